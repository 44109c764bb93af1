/*
 * Drives the splash screen for a user already marked as logged in. If the launching intent sets
 * DIRECT_ENTER_KEY, it opens the home screen at once. Otherwise, after splashTimeOut milliseconds,
 * it sends an offline user to login or logs in again with the cached mobile id and password. A
 * successful login marks the user logged in, saves the credentials to "user_config" preferences
 * and opens HomeFragmentActivity; any failure opens LoginFragment. Every exit finishes the hosting
 * activity, so the splash is not left on the back stack.
 */
package com.melmerio.anxintou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.ui.main.LoginFragment;

public class SplashScreenEnterFragment extends CrmBaseFragment {

	/**
	 * Delay in milliseconds before the delayed runnable checks network state and picks login or
	 * re-login.
	 */
	private final int splashTimeOut = 500;
	private boolean isOnline = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash_screen, container, false);
	}

	@Override
	protected void initDaoHelper() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        super.setTag("已登录启动");
		// Read once when the view is created; the delayed runnable uses this value and does not
		// check the network again.
		isOnline = SystemStatus.isOnline(mActivity);
		boolean isDirectEnter = mActivity.getIntent().getBooleanExtra(SplashScreenFragmentContainerActivity.DIRECT_ENTER_KEY, false);

		if (isDirectEnter) {
			gotoHome(mActivity.getIntent().getExtras());
		} else {
			// Handler() binds to the current thread's looper, and onViewCreated runs on the main
			// thread, so the runnable also runs on the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isOnline) {
						gotoLoginFragment("无法连接，请检查网络");
					} else {
						relogin();
					}
				}
			}, splashTimeOut);
		}
	}

	private void relogin() {
		final User userAccount = User.getUserFromCache(getActivity());
		// Both mobile id and password must be present; otherwise no network call is made and the
		// user is sent to login.
		if (userAccount != null && !TextUtils.isEmpty(userAccount.getMobileid()) && !TextUtils.isEmpty(userAccount.getPassword())) {
			InterfaceManagerMain.loginUser(getActivity(), userAccount.getMobileid(), userAccount.getPassword(), new ISuccessResponseHandler<Object>() {
				@Override
				public void success(Object retObj) throws Exception {
					Intent thisIntent = mActivity.getIntent();
					// The launching intent's extras are forwarded so whatever data started the app
					// also reaches the home screen.
					Bundle extras = null;
					if (thisIntent != null)
						extras = thisIntent.getExtras();
					SystemStatus.setLogined(mActivity, true);
					SharedPreferencesUtil.putSharePre(mActivity, "user_config", "mobileid", userAccount.getMobileid());
					// Only the sealPassword form of the password is written to preferences.
					SharedPreferencesUtil.putSharePre(mActivity, "user_config", "password", User.sealPassword(userAccount.getPassword()));

					gotoHome(extras);
				}
			}, new IErrorResponseHandler<String>() {
				@Override
				public void error(String retObj) throws Exception {
					gotoLoginFragment("请重新登录");
				}
			});
		} else
			gotoLoginFragment("请重新登录");
	}

	private void gotoLoginFragment(String toast) {
		ToastUtil.msgShow(mActivity, toast, Toast.LENGTH_SHORT);
		Bundle extra = new Bundle();
		extra.putBoolean("hideActionBar", true);
		gotoFragmentInFragmentContainerActivity(LoginFragment.class.getName(), extra);
		mActivity.finish();
	}

	private void gotoHome(Bundle extras) {
		if (extras == null)
			extras = new Bundle();
        extras.putString ("fromKey",SplashScreenEnterFragment.class.getName ());
		ActivityUtil.gotoActivity(mActivity, HomeFragmentActivity.class, extras);
		mActivity.finish();
	}
}
