/*
 * First step of the password reset, with no network call. The user types an account and the
 * characters shown in a CheckView image. validate joins the characters the view returned and
 * compares them with the input. On a match, saveData opens ForgetFragment with the account under
 * "accountKey".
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

import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.check.CheckView;

import roboguice.inject.InjectView;

public class ForgetVerificationFragment extends CrmBaseTitleBarSaveDataFragment
{
	@InjectView(R.id.accountEditText)
	private EditText mAccountEditText;
	@InjectView(R.id.vcEditText)
	private EditText mVcEditText;
	@InjectView(R.id.checkView)
	private CheckView checkView;
	@InjectView(R.id.nextColorBlockButton)
	private ColorBlockButton mNextColorBlockButton;

	private IProgress mProgress;
	private String mAccount;
	private String mVerification;
	private EditText focusView;
	/**
	 * Holds the characters returned by the latest getValidataAndSetImage call. Each call replaces
	 * the array, so only the most recent image's characters are accepted.
	 */
	private String[] res = new String[4];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main_forget_verification, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mProgress = new ProgressDialogUtil(mActivity, false);
		mNextColorBlockButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveDateProcess();
			}
		});

		// The first image is drawn when the view is created. Each tap on the view draws a new one
		// and makes the previous characters invalid.
		res = checkView.getValidataAndSetImage();
		checkView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				res = checkView.getValidataAndSetImage();
			}
		});

		init();
	}

	@Override
	protected void setTitleBarTitles()
	{
		super.setOnlyOneTitle("忘记密码");
	}

	@Override
	protected void setTitleBarLeftBtn()
	{
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn()
	{
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void refreshView()
	{
	}

	@Override
	public void refreshData()
	{
	}

	@Override
	protected void saveData()
	{
		// Only the account is passed on; the verified characters are not forwarded.
		Bundle b = new Bundle();
		b.putString("accountKey", mAccount);
		gotoFragmentInFragmentContainerActivity(ForgetFragment.class.getName(), b);
	}

	@Override
	protected void getDataFromView()
	{
		mAccount = mAccountEditText.getText().toString();
		mVerification = mVcEditText.getText().toString();
	}

	@Override
	protected boolean validate()
	{
		boolean correct = true;
		// The characters are concatenated in order, so {"a","B","3","x"} gives "aB3x". If res is
		// null, the expected text is "" and any non-empty input fails the match below.
		String valicode = "";
		if (res != null)
			for (String c : res)
			{
				valicode += c;
			}
		if (TextUtils.isEmpty(mAccount))
		{
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_account_field_required), Toast.LENGTH_SHORT);
			focusView = mAccountEditText;
			correct = false;
		}
		else if (TextUtils.isEmpty(mVerification))
		{
			ToastUtil.msgShowCenter(mActivity, getString(R.string.error_verification_field_required),
					Toast.LENGTH_SHORT);
			focusView = mVcEditText;
			correct = false;
		}
		else if (!mVerification.equals(valicode))
		{
			ToastUtil.msgShowCenter(mActivity, "验证码错误", Toast.LENGTH_SHORT);
			focusView = mVcEditText;
			correct = false;
		}

		return correct;
	}
}
