/*
 * Hosts a WebView that loads a URL passed in the fragment arguments and forwards a successful
 * login result to a registered CfCallback. The host must call setListener before the activity is
 * created. onActivityCreated then reads the "url" and "ua" arguments, parses the URL and posts
 * message 3 to a FragmentHandler. The handler calls loadWebView, which builds the WebView and
 * hands it to an AdvancedWebClient with the page URL, its host and the user agent. onDestroy tears
 * the WebView down if one was built.
 */
package com.valvalio.liblotto.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.valvalio.liblotto.R;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("ALL")
public class WebViewContentFragment extends Fragment {

    /**
     * Set from getActivity() in onActivityCreated and used as the WebView's context, so it is null
     * until then.
     */
    protected Activity mContext;

    private CfCallback   callback;
    private WebView      webView;

    private String pageUrl;
    private String userAgent;
    private URL    parsedUrl;

    /**
     * Holds the fragment weakly so a queued message does not keep it alive; if the fragment has
     * been collected, the message is dropped.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<WebViewContentFragment> fragment;

        FragmentHandler(WebViewContentFragment obj) {
            fragment = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WebViewContentFragment contentFragment = fragment.get();

            super.handleMessage(msg);

            switch (msg.what) {
                // Only this value triggers loading, and it must match the value sent at the end of
                // onActivityCreated.
                case 3:
                    if (contentFragment != null) {
                        contentFragment.loadWebView();
                    }
                    break;
            }
        }
    }

    /**
     * Relies on mContext, pageUrl, userAgent and parsedUrl from onActivityCreated; parsedUrl is
     * non-null here because the message is only sent after the URL parses.
     */
    private void loadWebView() {
        webView = new WebView(mContext);

        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                  ConstraintLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT and all four edges tied to the parent, the view fills its
        // ConstraintLayout parent.
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        webView.setLayoutParams(layoutParams);
        webView.setId(R.id.webview);
        // Starts invisible, so the page can load while nothing is shown.
        webView.setVisibility(View.INVISIBLE);

        AdvancedWebClient wc = new AdvancedWebClient(getContext(), webView, userAgent);

        wc.setListener(loginListener);
        // Only the host part of the parsed URL is passed alongside the full page URL.
        wc.initWebView(pageUrl, parsedUrl.getHost());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        mContext = getActivity();
        // The callback is checked first because loginListener calls it without a null check.
        if (callback == null) {
            Log.e("WebView", "Must set listener before dialog show");
            return;
        }
        if (args == null) {
            return;
        }

        // A missing "url" becomes an empty string, which the URL constructor rejects, so nothing
        // is loaded.
        pageUrl = args.getString("url", "");
        userAgent = args.getString("ua", "");

        FragmentHandler handler = new FragmentHandler(this);
        try {
            parsedUrl = new URL(pageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("WebView", "Error url : " + pageUrl);
            return;
        }

        handler.sendEmptyMessage(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null if loadWebView never ran, for example after a bad URL.
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Returns null until the queued message has been handled.
     */
    public WebView getWebView() {
        return webView;
    }

    /* Callback fired when login is ultimately successful */
    private final AdvancedWebClient.LoginSuccessListener loginListener =
            new AdvancedWebClient.LoginSuccessListener() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFail() {
                }
            };

    /* Result delivered when login succeeds */
    public interface CfCallback {
        void onSuccess(String result);
    }

    /**
     * Must be called before onActivityCreated, or loading is skipped with an error log.
     */
    public void setListener(CfCallback callback) {
        this.callback = callback;
    }
}
