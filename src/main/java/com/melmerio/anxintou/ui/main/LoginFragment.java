/*
 * Login screen. It goes full screen and clears the push alias and tags, prefills the account from
 * the cached user, and resets the logged-in flag and the stored pattern lock. It also links to the
 * forget-password and register flows. A sign-in from the button or the keyboard action posts the
 * account and password via InterfaceManagerMain.loginUser; if a cached user then exists, the
 * account is saved and SetPatternLockActivity opens for a result. An OK result marks the app
 * logged in, stores the sealed password, opens HomeFragmentActivity and finishes all activities.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;

import java.util.Set;

import roboguice.inject.InjectView;

public class LoginFragment extends CrmBaseTitleBarSaveDataFragment
{
	@InjectView(R.id.accountEditText)
	private EditText mAccountEditText;
	@InjectView(R.id.passwordEditText)
	private EditText mPasswordEditText;
	@InjectView(R.id.forgetPasswordTextView)
	private TextView mforgetPasswordTextView;
	@InjectView(R.id.registerTextView)
	private TextView mRegisterTextView;
	@InjectView(R.id.signInColorBlockButton)
	private ColorBlockButton mSignInColorBlockButton;
	@InjectView(R.id.canelTextView)
	private TextView canelTextView;

	private IProgress mProgress;
	private String mAccount;
	private String mPassword;
	private EditText focusView;
	/**
	 * Request code for the pattern-lock activity, with the same value as in ForgetSuccessFragment.
	 * It is checked after NEED_RESULT in onActivityResult.
	 */
	protected final int PATTERN_RESULT = 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_login, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置全屏
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 清除存储的 tag alias
		JPushInterface.setAliasAndTags(mActivity, "", null,
				new TagAliasCallback() {
					// The outcome of clearing the alias and tags is ignored, so a failure is
					// neither reported nor retried.
					@Override
					public void gotResult(int responseCode, String alias,
							Set<String> tags) {
					}
				});

		mProgress = new ProgressDialogUtil(mActivity, false);
		init();

		// Cleared after init(); this screen ends its own activities in onActivityResult and
		// through the cancel button.
		isFinishPageAfterSave = false;
		
		canelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the host activity without logging in or saving anything.
				mActivity.finish();
			}
		});
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		// The logo is shown as a left button with a null listener.
		mTitleBar.setLeftButton(R.drawable.main_logo, "", null);
	}

	@Override
	protected void setTitleBarRightBtn() {

	}

	/**
	 * Left empty, which replaces the inherited behaviour with nothing.
	 */
	@Override
	protected void initDaoHelper() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike ForgetSuccessFragment, any other result goes to the superclass here instead of
		// redirecting.
		if (requestCode == NEED_RESULT
				&& resultCode == Activity.RESULT_OK) {
			mActivity.finish();
		} else if (requestCode == PATTERN_RESULT
				&& resultCode == Activity.RESULT_OK) {
			// The password stored is mPassword, the value taken by the last getDataFromView, which
			// is what was submitted. It is sealed with User.sealPassword before saving.
			SystemStatus.setLogined(mActivity, true);
			// 存储用户密码
			SharedPreferencesUtil
					.putSharePre(
							mActivity,
							"user_config",
							"password",
							User.sealPassword(mPassword));

			Bundle extras = new Bundle();
			extras.putString("fromKey", LoginFragment.class.getName());

			ActivityUtil.gotoActivity(mActivity, HomeFragmentActivity.class,
					extras);
			BaseApplication.getInstance().finishAllActivity();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initData() {
		// The account field is prefilled only when a cached user has a non-empty mobile id;
		// otherwise the field is left untouched.
		User user = User.getUserFromCache(mActivity);
		if (user != null) {
			if (!TextUtils.isEmpty(user.getMobileid())) {
				mAccountEditText.setText(user.getMobileid());
			}
		}
	}

	@Override
	protected void refreshView() {
		// Each time this runs, the logged-in flag is cleared and the stored pattern is set to "".
		// A pattern from an earlier login therefore no longer applies after the user returns here.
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
				gotoFragmentInFragmentContainerActivity(RegisterVerificationFragment.class.getName());
			}
		});

		mPasswordEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id,
					KeyEvent keyEvent) {
				// A hardware Enter comes as a key down and a key up; only the down signs in.
				if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					saveDateProcess();
				}
				// Returning true consumes every editor action, including the key up that does not
				// sign in, so no default handling follows.
				return true;
			}
		});
		// IME_ACTION_GO makes the soft keyboard show a Go key, which reaches the listener above
		// with a null key event.
		mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

		mSignInColorBlockButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDateProcess();
			}
		});

		mAccountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change to the account clears the password, so a typed password is never
				// submitted with a different account. Clearing the password does not fire this
				// watcher, because it is attached only to the account field.
				if (!TextUtils.isEmpty(mPasswordEditText.getText())) {
					mPasswordEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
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
		addProgressSave();
		// The success listener is reached only through SaveSuccessCallbackResponseHandler;
		// failures go to SaveErrorResponseHandler.
		InterfaceManagerMain.loginUser(mActivity, mAccount, mPassword,
				new SaveSuccessCallbackResponseHandler(
						new ICallbackListener() {
							@Override
							public void callback(Object o) {
								loginStateProcess();
							}
						}), new SaveErrorResponseHandler());

	}

	@Override
	protected void getDataFromView() {
		// Values are taken untrimmed; validate and onActivityResult both rely on these copies.
		mAccount = mAccountEditText.getText().toString();
		mPassword = mPasswordEditText.getText().toString();
	}

	@Override
	protected boolean validate() {
		// The password is checked before the account, so when both are empty only the password
		// toast appears.
		boolean correct = true;
		if (TextUtils.isEmpty(mPassword)) {
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_password_field_required), Toast.LENGTH_SHORT);
			focusView = mPasswordEditText;
			correct = false;
		} else if (TextUtils.isEmpty(mAccount)) {
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_account_field_required), Toast.LENGTH_SHORT);
			focusView = mAccountEditText;
			correct = false;
		}

		return correct;
	}

	/**
	 * 
	 * 登录成功后处理数据
	 */
	private void loginStateProcess() {
		// Success is decided by the cache, not by the response: the user must be cached for the
		// login to count. If not, the "account error" toast is shown and nothing is stored.
		boolean loginState = false;
		String loginTip = "用户账号错误，请与管理员联系";
		User user = User.getUserFromCache(mActivity);
		if (user != null) {
			loginState = true;
		}
		if (loginState) {
			// 存储登录账号(手机号)
			if (user != null) {
				 // This inner check always passes here, since loginState is true only when user is
				 // non-null.
				 SharedPreferencesUtil.putSharePre(mActivity,
				 "user_config",
				 "mobileid",
				 mAccount);
			}

			// 首次登陆，需设置手势密码，设置完成后才能进入主页
			ToastUtil.msgShow(mActivity, "首次登录请设置手势密码", Toast.LENGTH_SHORT);
			Intent i = new Intent(mActivity, SetPatternLockActivity.class);
			i.putExtra(
					"titleKey",
					user.getUser_realname());
			// The real name becomes the pattern screen's title. The result returns to
			// onActivityResult under PATTERN_RESULT.
			startActivityForResult(i, PATTERN_RESULT);
		} else {
			ToastUtil.msgShow(mActivity, loginTip, Toast.LENGTH_SHORT);
		}
	}

	
	
}
