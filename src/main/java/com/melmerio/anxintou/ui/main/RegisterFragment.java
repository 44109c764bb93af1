/*
 * Second step of sign-up: collects the password, its confirmation, an SMS code and an invite code
 * for an account number passed in the activity intent under "accountKey". The code button asks
 * InterfaceManagerRegister.getMessageCode to send a code to that account. The register button runs
 * saveDateProcess, whose getDataFromView, validate and saveData steps fill, check and submit the
 * four string fields. On success it opens RegisterSuccessFragment with the account and password,
 * then finishes every activity the application tracks.
 */
package com.melmerio.anxintou.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.button.ColorBlockCountButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;

import roboguice.inject.InjectView;

public class RegisterFragment extends CrmBaseTitleBarSaveDataFragment {
	@InjectView(R.id.pwdEditText)
	private EditText mPwdEditText;
	@InjectView(R.id.pwdConfirmEditText)
	private EditText mPwdConfirmEditText;
	@InjectView(R.id.verificationEditText)
	private EditText mVerificationEditText;
	@InjectView(R.id.inviteCodeEditText)
	private EditText mInviteCodeEditText;
	@InjectView(R.id.getVerificationColorBlockButton)
	private ColorBlockCountButton mGetVerificationColorBlockButton;
	@InjectView(R.id.registerColorBlockButton)
	private ColorBlockButton mRegisterColorBlockButton;

	private IProgress mProgress;
	private EditText focusView;

	/**
	 * Phone number from the previous step; it is null if the intent lacks "accountKey", and it is
	 * sent unchanged to both the code request and the registration.
	 */
	private String account;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_register, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mProgress = new ProgressDialogUtil(mActivity, false);
		init();

		// Read from the host activity's intent each time the view is created; both click listeners
		// below use it.
		account = mActivity.getIntent().getStringExtra("accountKey");
		
		mGetVerificationColorBlockButton.setGetAuthCodeBtnOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes null for both response handlers; this fragment does nothing with the
				// result.
				InterfaceManagerRegister.getMessageCode(mActivity, account, null, null);
			}
		});

		mRegisterColorBlockButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					saveDateProcess();
			}
		});
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("新用户注册");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refreshView() {}

	@Override
	public void refreshData() {}

	@Override
	protected void saveData() {
		// Shows the progress dialog before the registration request.
		addProgressSave();
		// The two empty strings and the argument order follow registerUser's parameter list;
		// account is the number from the intent, not a field on this screen.
		InterfaceManagerRegister
				.registerUser(
						mActivity,
						"",
						mPwd,
						account,
						mVerification,
						"",
						mInviteCode,
						new SaveSuccessCallbackResponseHandler(
								new ICallbackListener() {
									@Override
									public void callback(Object obj) {

										// Passes the account and the plain password on, so
										// RegisterSuccessFragment can log in without asking for
										// them again.
										Bundle b = new Bundle();
										b.putString("accountKey",account);
										b.putString("accountPwdKey",mPwd);
										gotoFragmentInFragmentContainerActivity(RegisterSuccessFragment.class.getName(),b);

										// Called after the success screen is requested, so that
										// screen is started before the tracked activities are
										// finished.
										BaseApplication.getInstance().finishAllActivity();

									}
								}), new SaveErrorResponseHandler());
	}

	@Override
	protected void getDataFromView() {
		// Values are taken without trimming; the invite code is optional and validate does not
		// check it.
		mPwd = mPwdEditText.getText().toString();
		mPwdConfirm = mPwdConfirmEditText.getText().toString();
		mVerification = mVerificationEditText.getText().toString();
		mInviteCode = mInviteCodeEditText.getText().toString();
	}

	@Override
	protected boolean validate() {
		boolean correct = true;
		// Checks run in this order: password, confirmation, code, then the match; the first
		// failure shows a centred toast and stops the rest. The match uses case-sensitive
		// String.equals, so "abc" against "ABC" fails.
		if (TextUtils.isEmpty(mPwd)) {
			ToastUtil.msgShowCenter(mActivity,
					getString(R.string.error_password_field_required),
					Toast.LENGTH_SHORT);
			focusView = mPwdEditText;
			correct = false;
		} else if (TextUtils.isEmpty(mPwdConfirm)) {
			ToastUtil.msgShowCenter(mActivity,
					getString(R.string.error_confirm_password_field_required),
					Toast.LENGTH_SHORT);
			focusView = mPwdConfirmEditText;
			correct = false;
		} else if (TextUtils.isEmpty(mVerification)) {
			ToastUtil.msgShowCenter(mActivity,
					getString(R.string.error_verification_field_required),
					Toast.LENGTH_SHORT);
			focusView = mVerificationEditText;
			correct = false;
		} else if (!mPwd.equals(mPwdConfirm)) {
			ToastUtil.msgShowCenter(mActivity,
					getString(R.string.error_disaffinity_password),
					Toast.LENGTH_SHORT);
			correct = false;
		} else {
			correct = true;
		}
		return correct;
	}

	/**
	 * Filled by getDataFromView before validate and saveData read them.
	 */
	private String mPwd;
	private String mPwdConfirm;
	private String mVerification;
	private String mInviteCode;
}
