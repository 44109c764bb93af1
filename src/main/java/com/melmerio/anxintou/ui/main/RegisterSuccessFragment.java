/*
 * Confirmation screen after sign-up that logs the new user in with the account and password passed
 * in the intent. The button calls InterfaceManagerMain.loginUser; on success, loginStateProcess
 * checks the cached user, stores the account and opens SetPatternLockActivity titled with the
 * user's real name. An OK result from that activity marks the session logged in, stores the sealed
 * password and opens the home activity. Other outcomes, and a failed login request, send the user
 * to LoginFragment with a toast and close this activity.
 */
package com.melmerio.anxintou.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;

import roboguice.inject.InjectView;

public class RegisterSuccessFragment extends CrmBaseTitleBarLoadDataFragment {

	@InjectView(R.id.investmentColorBlockButton)
	private ColorBlockButton mInvestmentColorBlockButton;
	@InjectView(R.id.phoneTipTextView)
	private TextView mPhoneTipTextView;

	private String account;
	private String pwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_register_success, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both values come from the bundle built by RegisterFragment; pwd is the plain password,
		// kept for the login request and for sealing later.
		account = mActivity.getIntent().getStringExtra("accountKey");
		pwd = mActivity.getIntent().getStringExtra("accountPwdKey");
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("注册成功");
	}

	@Override
	protected void setTitleBarLeftBtn() {
	}

	@Override
	protected void setTitleBarRightBtn() {
	}

	@Override
	protected void initData() {
																
	}

	@Override
	protected void refreshView() {
		
		// Appends the account directly, so a missing extra shows as the text "null".
		mPhoneTipTextView.setText("您的手机号" + account);
		
		mInvestmentColorBlockButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addProgressSave();
				InterfaceManagerMain.loginUser(mActivity, account, pwd,
						new SaveSuccessCallbackResponseHandler(new ICallbackListener() {
							@Override
							public void callback(Object obj) {
								loginStateProcess();
							}
						}), new SaveErrorResponseHandler());
			}
		});
	}

	@Override
	protected void saveDataFailed(String err) {
		gotoLoginFragment("请重新登录");
		LogUtil.e("NET", "保存失败", err);
	}

	@Override
	public void refreshData() {
													
	}

	/**
	 * Shows the given toast, opens LoginFragment in a container activity with "hideActionBar" set
	 * to true, then finishes the current activity.
	 */
	private void gotoLoginFragment(String toast) {
		ToastUtil.msgShow(mActivity, toast, Toast.LENGTH_SHORT);

		Bundle b = new Bundle();
		b.putBoolean("hideActionBar", true);
		gotoFragmentInFragmentContainerActivity(LoginFragment.class.getName(), b);

		mActivity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful NEED_RESULT only closes the host activity.
		if (requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK) {

			mActivity.finish();
		} else if (requestCode == PATTERN_RESULT
				&& resultCode == Activity.RESULT_OK) {

			SystemStatus.setLogined(mActivity, true);

			SharedPreferencesUtil.putSharePre(mActivity,
					"user_config","password", User.sealPassword(pwd));

			Bundle extras = new Bundle();
			// Reports LoginFragment's class name as the origin under "fromKey", not this
			// fragment's name.
			extras.putString("fromKey", LoginFragment.class.getName());
			ActivityUtil.gotoActivity(mActivity,
					HomeFragmentActivity.class,extras);
			BaseApplication.getInstance().finishAllActivity();
		}

		else {
			// Covers every case not matched above, for example the pattern lock screen returning
			// without RESULT_OK, by going back to the login screen.
			gotoLoginFragment("请重新登录");
		}
	}

	private void loginStateProcess() {
		boolean loginState = false;
		String loginTip = "用户账号错误，请与管理员联系";

			// The cached user stands in for login success; the callback's response object is
			// ignored.
			User user = User.getUserFromCache(mActivity);
			if (user != null) {
				loginState = true;
			}

		if (loginState) {
			SharedPreferencesUtil.putSharePre(mActivity,
					"user_config","mobileid", account);

			ToastUtil.msgShow(mActivity,"首次登录请设置手势密码",Toast.LENGTH_SHORT);

				Intent i = new Intent(mActivity, SetPatternLockActivity.class);
				Bundle b = new Bundle();
				// user is non-null here, because loginState is true only when the cache returned a
				// user.
				b.putString("titleKey", user.getUser_realname());
				i.putExtras(b);
				startActivityForResult(i, PATTERN_RESULT);
			} else {
				ToastUtil.msgShow(mActivity, loginTip, Toast.LENGTH_SHORT);
			}

	}
	
	/**
	 * Request code 1000, shared by startActivityForResult and onActivityResult.
	 */
	protected final int PATTERN_RESULT = 1000;
}
