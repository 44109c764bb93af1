/*
 * Collects the amount a user wants to invest in a credit-transfer item and checks it before
 * opening InvestCreditConfirmFragment. The project id, transfer id and remaining investable amount
 * arrive as intent extras. refreshData fetches the user's info and records the cash balance, along
 * with a flag for whether it arrived. refreshView shows both figures and wires the invest button
 * to the base class save process. The validate hook checks the amount against the balance, the
 * remaining amount and a step of 100, and the saveData hook opens the confirm page for a result; a
 * RESULT_OK from that page closes this one too.
 */
package com.melmerio.anxintou.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 方信宝转让标投资
 */
public class InvestCreditFragment extends CrmBaseTitleBarSaveDataFragment {

	@InjectView(R.id.availableAmountTv)
	private TextView availableAmountTv;// 我的可用金额
	@InjectView(R.id.investLeftAmountTv)
	private TextView investLeftAmountTv;// 剩余可投资金额
	@InjectView(R.id.investAmountEt)
	private EditText investAmountEt;// 投资金额
	@InjectView(R.id.investBtn)
	private ColorBlockButton investBtn;// 投资按钮

	private EditText focusView;
	private String detailId;// 项目id
	private String id;// 转让id
	private String investAmount;// 投资金额
	private String investLeft;// 剩余可投资金额
	/**
	 * Meaningful only while isShowAmount is true; otherwise it holds an old value or 0.
	 */
	private double availableAmount;// 可用余额
	private boolean isShowAmount = false;// 是否获取成功可用余额

	/**
	 * InvestCreditConfirmFragment reads the amount with this same constant.
	 */
	public static final String AMOUNT_KEY = "amountKey";

	/**
	 * Intent extra key for the remaining investable amount read in onViewCreated.
	 */
	public static final String INVEST_LEFT_KEY = "InvestleftKey";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_credit_invest, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgress = new ProgressDialogUtil(mActivity, false);

		detailId = mActivity.getIntent().getStringExtra("detailIdKey");
		id = mActivity.getIntent().getStringExtra("idKey");
		// Kept as a string and parsed separately in refreshView and validate.
		investLeft = mActivity.getIntent().getStringExtra(INVEST_LEFT_KEY);

		init();
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("项目投资");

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
	protected void refreshView() {

		// The balance label stays blank until a cash value has been received.
		availableAmountTv.setText(isShowAmount ? DecimalUtil.formatNumber((float) availableAmount) : "");

		try {
			// An unparseable remaining amount leaves the label unchanged; the exception is only
			// printed.
			investLeftAmountTv.setText(DecimalUtil.formatNumber(Double.parseDouble(investLeft)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// The listener is set on every refresh, replacing the previous one.
		investBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 投资点击事件
				saveDateProcess();
			}
		});

	}

	@Override
	public void refreshData() {
		addProgress();

		// The flag is cleared before the request, so validate refuses any amount until a fresh
		// balance arrives. It is set again only when the reply holds a cash field.
		isShowAmount = false;
		InterfaceManagerMain.getUserInf(mActivity, user.getUser_id(), new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
			@Override
			public void callback(Object obj) {

				if (obj != null) {
					if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
						try {
							JSONObject json = new JSONObject((String) obj);

							if (json.has("cash")) {
								isShowAmount = true;
								availableAmount = json.getDouble("cash");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}), new RefreshErrorResponseHandler());

	}

	@Override
	protected void getDataFromView() {

		// The raw field text is taken as typed, with no trimming.
		investAmount = investAmountEt.getText().toString();
	}

	@Override
	protected boolean validate() {

		// The checks run in a fixed order and only the first failure shows its toast; on any
		// failure focusView points to the amount field.
		boolean correct = true;

		double amount = 0;
		double investleft = 0;

		// Both strings are parsed first, so a non-numeric amount or remaining amount stops here
		// with the format error.
		try {
			amount = Double.parseDouble(investAmount);
			investleft = Double.parseDouble(investLeft);
		} catch (NumberFormatException e) {
			ToastUtil.msgShowCenter(mActivity, "金额格式错误", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			return false;
		}

		if (TextUtils.isEmpty(investAmount)) {
			ToastUtil.msgShowCenter(mActivity, "金额不能为空", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (!isShowAmount) {
			ToastUtil.msgShowCenter(mActivity, "可用余额获取失败，请重试", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount > availableAmount) {
			ToastUtil.msgShowCenter(mActivity, "金额大于账户余额", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount > investleft) {
			ToastUtil.msgShowCenter(mActivity, "金额大于剩余可购金额", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount % 100 != 0) {
			ToastUtil.msgShowCenter(mActivity, "金额必须为100的整数倍", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount <= 0) {
			ToastUtil.msgShowCenter(mActivity, "金额必须大于0", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		}

		return correct;
	}

	@Override
	protected void saveData() {

		// These keys match what InvestCreditConfirmFragment reads from its intent.
		Bundle b = new Bundle();
		b.putString("detailIdKey", detailId);// 项目id
		b.putString(AMOUNT_KEY, investAmount);// 投资金额
		b.putString("idKey", id);//转让的id

		// Opened for a result, so the result comes back through onActivityResult below.
		gotoFragmentInFragmentContainerActivityForResult(InvestCreditConfirmFragment.class.getName(), b);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code NEED_RESULT with RESULT_OK closes this page as well; any other result goes to the
		// base class.
		if (requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK) {
			mActivity.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
