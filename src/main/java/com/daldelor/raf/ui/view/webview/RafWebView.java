/*
 * Builds a vertical layout with a horizontal progress bar above an AdvancedWebView, styled from
 * XML attributes. The nested chrome client drives the bar from page-load progress and shows
 * JavaScript alerts as a native dialog. The nested view client sends tel: and mailto: links to
 * other apps instead of loading them. Both clients are inner classes, so they reach the outer
 * progress bar and context.
 */
package com.daldelor.raf.ui.view.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.adorkable.iosdialog.AlertDialog;
import com.daldelor.raf.R;

public class RafWebView extends LinearLayout {

	private ProgressBar progressbar;
	private AdvancedWebView mWebView;

	public RafWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bar height defaults to 0 px when the attribute is absent; the typed array is recycled
		// only after all three reads.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewProcessBar);
		int height = typedArray.getDimensionPixelSize(
				R.styleable.WebViewProcessBar_wv_processbar_heigth, 0);
		Drawable progressDrawable = typedArray
				.getDrawable(R.styleable.WebViewProcessBar_wv_processbar_progressDrawable);
		Drawable indeterminateDrawable = typedArray
				.getDrawable(R.styleable.WebViewProcessBar_wv_processbar_indeterminateDrawable);
		typedArray.recycle();
		
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				height);
		progressbar.setLayoutParams(lp);
		progressbar.setMinimumHeight(height);
		if (progressDrawable != null) {
			progressbar.setProgressDrawable(progressDrawable);
		}
		// Unlike the progress drawable, the indeterminate drawable is set even when the attribute
		// is missing and the value is null.
		progressbar.setIndeterminateDrawable(indeterminateDrawable);
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(progressbar);
		mWebView = new AdvancedWebView(context);
		mWebView.setWebChromeClient(new RafWebChromeClient());
		mWebView.setWebViewClient(new RafWebViewClient());
		// Height 0 with weight 1 lets the web view take all the vertical space left under the bar.
		LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		webViewParams.weight = 1;
		
		mWebView.setLayoutParams(webViewParams);
		this.addView(mWebView);
	}

	public AdvancedWebView getWebView() {
		return mWebView;
	}

	public class RafWebChromeClient extends WebChromeClient{
		public RafWebChromeClient(){
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Reaching 100 hides the bar; any lower value shows it again, so a new page load
			// brings it back.
			if(newProgress == 100){
				progressbar.setVisibility(View.GONE);
			}
			else{
				if(progressbar.getVisibility() == View.GONE){
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			// The dialog cannot be cancelled, so its button is the only exit; that button confirms
			// the result and lets the page's script resume. Returning true tells the WebView the
			// alert was handled here.
			AlertDialog dlg = new AlertDialog(view.getContext()).builder().setMsg(message)
			.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					result.confirm();
				}
			}).setCancelable(false);
			
			dlg.show();
			
			return true;
		}
		
	}
	
	public class RafWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    // Stays true for tel: and mailto: so the WebView does not try to load those schemes
		    // itself. Other URLs take the default decision, which lets the WebView load them.
		    boolean ret = true;
		    
		    if (url.startsWith("tel:")) {  
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));  
				getContext().startActivity(intent);
			} else if (url.startsWith("mailto:")) {  
			    // Recipient, subject and body are split out of the mailto URI and passed on as
			    // send extras.
			    MailTo address = MailTo.parse(url);  
			    Intent intent = new Intent(Intent.ACTION_SEND); 
			    intent.setType("application/octet-stream");  
			    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address.getTo()});  
			    intent.putExtra(Intent.EXTRA_SUBJECT, address.getSubject());  
			    intent.putExtra(Intent.EXTRA_TEXT, address.getBody());  
			    getContext().startActivity(intent);  
			} else {  
				ret = super.shouldOverrideUrlLoading(view, url);  
			}  
		    
		    return ret;
		}
		
	}
}
