/*
 * Routes a tapped push notification: it reads the notification's extra JSON and, when that JSON
 * has type "url" and a "url" field, opens the url in a web-view fragment hosted by
 * FragmentContainerActivity. Any other payload goes to gotoWithoutJump, which shows the splash
 * screen only if the app is not running, then closes. When the app is not running, the web view is
 * started for a result, and onActivityResult then opens the splash screen once the web view
 * returns RESULT_OK.
 */
package com.melmerio.anxintou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.util.ActivityUtil;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;

/**
 * Handles a tapped push notification: opens the pushed url in a web view,
 * or falls back to the splash screen when the app isn't running.
 */
public class PushActivity extends RoboActivity { 

	public static final String EXTRA_KEY = "extra_key";
	
	public static final int WEBVIEW_REQUEST_CODE = 10000;
	
	private String extra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty extra means the push carried no payload, and jump treats both the same
		// way.
		extra = this.getIntent().getStringExtra(
    			JPushInterface.EXTRA_EXTRA);
    	jump();
	}
	
	private void jump() {
		try {
			if (TextUtils.isEmpty(extra)) {
				gotoWithoutJump();
			} else {
				JSONObject json = new JSONObject(extra);
				// Example: {"type":"url","url":"..."} opens the web view, while type "text" or a
				// missing "url" key falls back to gotoWithoutJump.
				if (json == null || !json.has("type")
						|| !"url".equals(json.getString("type"))
						|| !json.has("url")) {
					gotoWithoutJump();
				}else {
					Intent i = new Intent(this, FragmentContainerActivity.class);
					i.putExtra("FRAGMENT_NAME", WebViewFragment.class.getName());
					i.putExtra("url", json.getString("url"));
					i.putExtra("menu_default", "refresh");
					if(BaseApplication.getInstance().isRunning()){
						startActivity(i);
						finish();
					}else {
						// This activity stays alive here so that onActivityResult can send the
						// user on to the splash screen afterwards.
						startActivityForResult(i, WEBVIEW_REQUEST_CODE);
					}
				}
				
			}
		} catch (JSONException e) {
		}
	}
	
	private void gotoWithoutJump(){
		if (!BaseApplication.getInstance().isRunning()) {
			ActivityUtil.gotoActivity(this, SplashScreenFragmentContainerActivity.class);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the web view leads to the splash screen, with directEnter set when
		// logged in; other results take the default path and this activity stays open.
		if (WEBVIEW_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			Bundle extras = new Bundle();
			if (SystemStatus.isLogined(this)) {
				extras.putBoolean("directEnter", true);
			}
			ActivityUtil.gotoActivity(this, SplashScreenFragmentContainerActivity.class, extras);	
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
