/*
 * WebView that installs its own WebViewClient at construction and keeps it there. setWebViewClient
 * is overridden to store the caller's client instead, and each page event goes first to the
 * Listener and then to that stored client. Downloads go only to the Listener. Timers pause and
 * resume along with the view, and onDestroy tears it down.
 */
package com.daldelor.raf.ui.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page events to one Listener, while a WebViewClient set on it still gets
 * them too; it pauses, resumes and ends with its fragment.
 */
public class AdvancedWebView extends WebView {

	public interface Listener {
		void onPageStarted(String url, Bitmap favicon);

		void onPageFinished(String url);

		void onPageError(int errorCode, String description, String failingUrl);

		void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

		void onExternalPageRequest(String url);
	}

	private Listener mListener;

	private WebViewClient mCustomWebViewClient;

	public AdvancedWebView(Context context) {
		super(context);
		init();
	}

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is called directly because this class's setWebViewClient only stores a client. The
		// wrapper stays the real client for the view's lifetime.
		super.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mListener != null) {
					mListener.onPageStarted(url, favicon);
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mListener != null) {
					mListener.onPageFinished(url);
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onPageFinished(view, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only main-frame errors reach the Listener, so a failing subresource does not
				// report the whole page as broken; the stored client still sees every error.
				if (mListener != null && request.isForMainFrame()) {
					mListener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
				}
				if (mCustomWebViewClient != null) {
					mCustomWebViewClient.onReceivedError(view, request, error);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no stored client, false lets the WebView load the url itself.
				return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
			}
		});
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (mListener != null) {
					mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
				}
			}
		});
	}

	/**
	 * The fragment is the page's host; listener hears its events.
	 */
	public void setListener(Fragment fragment, Listener listener) {
		// This replaces any earlier listener; null silences the events.
		mListener = listener;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		mCustomWebViewClient = client;
	}

	@Override
	public void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
		resumeTimers();
	}

	@Override
	public void onPause() {
		pauseTimers();
		super.onPause();
	}

	public void onDestroy() {
		// Children are removed before destroy; the view must not be used after this call.
		removeAllViews();
		destroy();
	}

	/**
	 * Results for the page (a chosen file) come back here; this view starts no such activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
