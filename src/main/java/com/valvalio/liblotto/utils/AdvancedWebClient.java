/*
 * Loads a page in a WebView with JavaScript and DOM storage on and all cookies cleared, then on
 * the first finished load reads the whole document's HTML through a script and hands it, unescaped
 * and flattened, to a LoginSuccessListener. Callers must call setListener before initWebView,
 * which throws otherwise; initWebView also records which URL's errors count. An error on that URL
 * stops loading, clears the fetched flag and reports onFail at most once per instance, since
 * failReported is set here and never cleared.
 */
package com.valvalio.liblotto.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

import org.apache.commons.text.StringEscapeUtils;

public class AdvancedWebClient extends WebViewClient
{
	/**
	 * Outcome callbacks: onSuccess receives the cleaned page HTML, onFail fires on a load error
	 * for the watched URL.
	 */
	public interface LoginSuccessListener
	{
		void onSuccess(String html);
		void onFail();
	}


	private final String userAgent;
	/**
	 * Held weakly so the client does not keep the Context alive; initWebView throws if it has
	 * already been collected.
	 */
	private final WeakReference<Context> contextRef;
	private final WebView webView;
	private LoginSuccessListener listener;
	/**
	 * Set when a failure is reported, so repeated error callbacks produce a single onFail.
	 */
	private boolean failReported;
	/**
	 * Guards onPageFinished so HTML is fetched only for the first finished page, until an error
	 * clears it again.
	 */
	private boolean contentFetched;
	/**
	 * Only errors whose failing URL equals this string are acted on; set from postUrl in
	 * initWebView or through setUrl.
	 */
	private String url;


	public AdvancedWebClient(Context context, WebView webView, String userAgent)
	{
		failReported = false;
		contentFetched = false;

		contextRef = new WeakReference<>(context);
		this.webView = webView;
		this.userAgent = userAgent;
	}


	/**
	 * The page script returns a Java-style escaped string, so it is unescaped first. Newlines and
	 * tabs are then removed and &nbsp; becomes a plain space before the listener gets it.
	 */
	private void deliverHtml(String html)
	{
		Log.d("HTML", html);
		html = StringEscapeUtils.unescapeJava(html).replace("\n", "").replace("\t", "").replace("&nbsp;", " ");
		listener.onSuccess(html);
	}


	private synchronized void setFailReported(boolean val)
	{
		failReported = val;
	}


	private synchronized void setContentFetched(boolean val)
	{
		contentFetched = val;
	}


	@SuppressWarnings("deprecation")
	public void initWebView(String urlS, String postUrl)
	{
		if (listener == null)
			throw new RuntimeException("must set listener");

		if (contextRef.get() == null)
			throw new RuntimeException("mContext not find");

		// Errors are matched against postUrl rather than urlS, so only failures on postUrl lead to
		// onFail.
		url = postUrl;

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUserAgentString(userAgent);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		// The database path sits under the app's private files directory, e.g.
		// <filesDir>/webcache.
		String appCacheDir = contextRef.get().getFilesDir().getAbsolutePath() + "/webcache";
		Log.e("WebView", "cacheDirPath=" + appCacheDir);
		settings.setDatabasePath(appCacheDir);

		Log.e("WebView", "H5--->" + postUrl);

		// The client is attached before loadUrl so its callbacks see this load.
		webView.setWebViewClient(this);
		// Cookies are removed before loading so the page starts without an earlier session; API 21
		// and later use the asynchronous removeAllCookies, older releases the deprecated call.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			cookieManager.removeAllCookies(null);
		else
			cookieManager.removeAllCookie();

		webView.loadUrl(urlS);
	}


	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		if (!contentFetched)
		{
			setContentFetched(true);

			// Loading is stopped and the DOM read as it stands; the script wraps the html
			// element's innerHTML back in html tags, and its result string goes to deliverHtml.
			webView.stopLoading();
			webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
					this::deliverHtml);
		}
	}


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);

		// Errors for subresources or other pages are ignored; only the watched URL counts.
		if (!request.getUrl().toString().equals(url))
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			Log.e("AWC", "WebError: " + error.getErrorCode());

		webView.stopLoading();
		// Clearing the flag lets a later onPageFinished fetch the HTML again, e.g. after the page
		// is reloaded.
		setContentFetched(false);

		if (!failReported)
		{
			setFailReported(true);
			listener.onFail();
		}
	}


	/**
	 * Deprecated overload used by older platforms; same handling as the request-based one,
	 * comparing failingUrl with url.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);

		if (!failingUrl.equals(url))
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			Log.e("AWC", "WebError: " + errorCode);

		webView.stopLoading();
		setContentFetched(false);

		if (!failReported)
		{
			setFailReported(true);
			listener.onFail();
		}
	}


	public void setListener(LoginSuccessListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Replaces the watched URL; a later initWebView call overwrites it with its postUrl.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		return super.shouldOverrideUrlLoading(view, request);
	}
}
