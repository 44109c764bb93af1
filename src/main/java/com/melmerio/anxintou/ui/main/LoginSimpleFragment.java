/*
 * Runs the login screen: the sign-in button and the keyboard Go action both call saveDateProcess,
 * whose saveData step sends the credentials through InterfaceManagerMain.loginUser. On success,
 * loginStateProcess checks that a user is now cached, stores the account under "user_config" and
 * opens SetPatternLockActivity with request code PATTERN_RESULT. When that activity returns
 * RESULT_OK, onActivityResult marks the session logged in, stores the sealed password, opens
 * HomeFragmentActivity and finishes the tracked activities. mAccount and mPassword hold the state
 * these steps share: getDataFromView fills them, validate checks them, and saveData and
 * onActivityResult read them later.
 */
package com.melmerio.anxintou.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.DisplayUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;

import roboguice.inject.InjectView;

public class LoginSimpleFragment extends CrmBaseTitleBarSaveDataFragment {
	private IProgress mProgress;
	/**
	 * Extra key put in the bundle for HomeFragmentActivity; its value is this class's name,
	 * marking the screen the user came from.
	 */
	public static final String FROM_KEY = "fromKey";
	@InjectView(R.id.accountEditText)
	private EditText mAccountEditText;
	@InjectView(R.id.passwordEditText)
	private EditText mPasswordEditText;
	@InjectView(R.id.signInColorBlockButton)
	private ColorBlockButton mSignInColorBlockButton;
	@InjectView(R.id.forgetPasswordTextView)
	private TextView mforgetPasswordTextView;
	@InjectView(R.id.registerTextView)
	private TextView mRegisterTextView;
	/**
	 * Set by validate to the empty field that caused the failure.
	 */
	private EditText focusView;
	/**
	 * Password text copied from the field by getDataFromView; it is still needed after the
	 * request, because onActivityResult seals and stores it once the pattern lock is set.
	 */
	private String mPassword;
	private String mAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTitleBar.setBackgroud(android.R.color.white);
		mTitleBar.setDividerLineStyle(DisplayUtil.dip2px(mActivity, 1.0f),
				R.color.line_gray_border_background);
		mProgress = new ProgressDialogUtil(mActivity, false);
		init();
		// Assigned after init(), so any value set during init() is replaced.
		isFinishPageAfterSave = false;
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		mTitleBar.setLeftButton(R.drawable.main_logo, "", null);
	}

	@Override
	protected void initDaoHelper() {
	}

	@Override
	protected void setTitleBarRightBtn() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NEED_RESULT comes from the base class; a successful result for it only closes the host
		// activity.
		if (requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK) {

			mActivity.finish();
		} else if (requestCode == PATTERN_RESULT
				&& resultCode == Activity.RESULT_OK) {

			// Reached only after the login succeeded and the pattern lock activity returned OK, so
			// the session is flagged as logged in only at this point.
			SystemStatus.setLogined(mActivity, true);

			// Stores User.sealPassword(mPassword) rather than the raw text, so mPassword must
			// still hold the value typed at login.
			SharedPreferencesUtil.putSharePre(mActivity,
					"user_config", "password", User.sealPassword(mPassword));

			Bundle extras = new Bundle();
			extras.putString(FROM_KEY, LoginSimpleFragment.class.getName());
			ActivityUtil.gotoActivity(mActivity,
					HomeFragmentActivity.class, extras);
			// Called after gotoActivity, so the home screen is launched before the activities
			// tracked by the application are finished.
			BaseApplication.getInstance().finishAllActivity();
		}else {
			// Any other request code, or a result other than OK, is handed to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initData() {
		// Pre-fills the account with the cached user's mobile id; a missing user or an empty id
		// leaves the field untouched.
		User user = User.getUserFromCache(mActivity);
		if (user != null && !TextUtils.isEmpty(user.getMobileid()))
			mAccountEditText.setText(user.getMobileid());
	}

	@Override
	protected void refreshView() {

		// Each refresh marks the app logged out and blanks the stored pattern lock, so a new
		// gesture must be set after this login.
		SystemStatus.setLogined(mActivity, false);
		SharedPreferencesUtil.putSharePre(mActivity,
				"user_config_pattern",
				"pattern_lock", "");

		mforgetPasswordTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragmentInFragmentContainerActivity(ForgetVerificationFragment.class.getName());
			}
		});

		mRegisterTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragmentInFragmentContainerActivity(
						RegisterVerificationFragment.class.getName());
			}
		});

		mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Handles both the custom R.id.login action id and IME_ACTION_GO, which is set as
				// the keyboard action just below; returning true consumes the event.
				if (id == R.id.login || id == EditorInfo.IME_ACTION_GO) {
					saveDateProcess();
					return true;
				}
				return false;
			}
		});

		mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		// sign in button
		mSignInColorBlockButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				saveDateProcess();
			}
		});

		mAccountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the account wipes a filled-in password, so a password typed for one
				// account is not kept for another.
				if (!TextUtils.isEmpty(mPasswordEditText.getText())) {
					mPasswordEditText.setText("");
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void refreshData() {
	}

	@Override
	protected void saveData() {
		// Shows the progress dialog before the request; the base-class success and error handlers
		// wrap the callback.
		addProgressSave();
		InterfaceManagerMain.loginUser(mActivity,
				mAccount, mPassword,
				new SaveSuccessCallbackResponseHandler(new ICallbackListener() {
					@Override
					public void callback(Object obj) {

						loginStateProcess();
					}
				}),
				new SaveErrorResponseHandler());
	}

	@Override
	protected void getDataFromView() {
		// Reads both fields without trimming, so whitespace-only input passes the emptiness checks
		// in validate.
		mAccount = mAccountEditText.getText().toString();
		mPassword = mPasswordEditText.getText().toString();
	}

	@Override
	protected boolean validate() {
		// Checks the password before the account, so when both are empty only the password toast
		// appears and focusView points at the password field.
		boolean correct = true;
		if (TextUtils.isEmpty(mPassword)) {
			ToastUtil
					.msgShow(mActivity,
							getString(R.string.error_password_field_required),
							Toast.LENGTH_SHORT);
			focusView = mPasswordEditText;
			correct = false;
		} else if (TextUtils.isEmpty(mAccount)) {
			ToastUtil
					.msgShow(mActivity,
							getString(R.string.error_account_field_required),
							Toast.LENGTH_SHORT);
			focusView = mAccountEditText;
			correct = false;
		}
		return correct;
	}

	/**
	 * Request code 1000, passed to startActivityForResult in loginStateProcess and matched in
	 * onActivityResult.
	 */
	protected final int PATTERN_RESULT = 1000;

	/**
	 * Called from the login success callback; the cached User serves as the sign that login
	 * succeeded, because the response object is not read here.
	 */
	private void loginStateProcess() {
		boolean loginState = false;
		String loginTip = "用户账号错误，请与管理员联系";

		User user = User.getUserFromCache(mActivity);
		// A null cache is treated as a bad account: only the error toast is shown and the pattern
		// lock screen is not opened.
		if (user != null) {
			loginState = true;
		}

		if (loginState) {
			// Saves the typed account, not the cached user's mobile id, under "mobileid" in
			// "user_config".
			SharedPreferencesUtil.putSharePre(mActivity,
					"user_config",
					"mobileid", mAccount);

			ToastUtil.msgShow(mActivity,"首次登录请设置手势密码",Toast.LENGTH_SHORT);

			Intent i = new Intent(mActivity, SetPatternLockActivity.class);
			// Uses the fragment's startActivityForResult, so the result comes back to this
			// fragment's onActivityResult.
			startActivityForResult(i, PATTERN_RESULT);
		} else {
			ToastUtil.msgShow(mActivity, loginTip, Toast.LENGTH_SHORT);
		}
	}
}
