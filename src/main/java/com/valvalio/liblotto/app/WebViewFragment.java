package com.valvalio.liblotto.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.valvalio.liblotto.R;

/*   Generic fragment for handling results from HTML stored in a HTML document/string.
     Media content is exclusively in a string.
*/
public class WebViewFragment extends Fragment {

    /** Content URL */
    protected String mUrl;

    /** WebView of the fragment. */
    protected WebView mWebView;

    /** Is WebView created and ready for use? */
    protected boolean mIsWebViewAvailable;

    /**
     * Creates a new instance of WebViewFragment.
     *
     * @param url The content url to load.
     */

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setUrl(url);
        return fragment;
    }

    /**
     * Loads a webpage into a WebView.
     * Do not use for in-memory HTML strings. Use showHtml(String) instead.
     * @param url The url of the webpage to load.
     * @see #showHtml(String)
     */

    public void loadUrl(String url) {
        if (mIsWebViewAvailable) {
            getWebView().loadUrl(url);
        }
        else {
            Log.w("WebViewFragment", "WebView cannot be found. Check the view and " +
                    "fragment have been loaded.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system made anew has only its arguments.
        if (getArguments() != null) mUrl = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        // A view made anew replaces the one made before.
        if (mWebView != null) mWebView.destroy();
        mWebView = view.findViewById(R.id.webviewtool);
        // Cleared again in onDestroyView, so later load calls only log a warning instead of using
        // a detached view.
        mIsWebViewAvailable = true;

        return view;
    }

    @Override
    public void onResume() {
        ResultsActivity activity = ((ResultsActivity)getActivity());

        activity.progressBar.setVisibility(View.GONE);
        // Reloads mUrl on every resume, not only on first display.
        loadUrl(mUrl);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed here rather than in onDestroyView. The field is nulled so a
        // second call skips it.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    /**
     * Shows an in-memory HTML string in the WebView.
     *
     * @param html HTML to show in the WebView.
     */

    public void showHtml(String html) {
        if (mIsWebViewAvailable) {
            // The asset base URL lets relative links in the HTML resolve to files in the app's
            // assets.
            getWebView().loadDataWithBaseURL("file:///android_asset/", html, "text/html",
                    "UTF-8", null);
        }
        else {
            Log.w("WebViewFragment", "WebView cannot be found. Check the view and " +
                    "fragment have been loaded.");
        }
    }

    /** Kept in the arguments too, so a fragment made anew loads it again. */
    public void setUrl(String url) {
        mUrl = url;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putString("url", url);
    }

    private WebView getWebView() {
        // Returns null once the view is destroyed; callers check mIsWebViewAvailable before using
        // it.
        return mIsWebViewAvailable ? mWebView : null;
    }
}
