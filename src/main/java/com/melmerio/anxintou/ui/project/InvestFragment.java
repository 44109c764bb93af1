/*
 * Collects the amount to invest in a loan project and checks it against the user's balance and the
 * project's limits before opening InvestConfirmFragment. The project id, remaining amount and a
 * LoanDetail arrive as intent extras. The minimum, maximum and already-invested amounts are parsed
 * from the LoanDetail once, in onViewCreated. refreshData asks for the user's info and keeps the
 * cash balance, with a flag for whether it arrived, and refreshView shows the balance and the
 * minimum. The validate hook checks the typed amount step by step, the saveData hook opens the
 * confirm page for a result, and a RESULT_OK closes this page as well.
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
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.LoanDetail;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 投资首页
 */
public class InvestFragment extends CrmBaseTitleBarSaveDataFragment {
	@InjectView(R.id.availableAmountTv)
	private TextView availableAmountTv;//我的可用金额
	@InjectView(R.id.startAmountTv)
	private TextView startAmountTv;//起投金额
	@InjectView(R.id.investAmountEt)
	private EditText investAmountEt;//投资金额
	@InjectView(R.id.investBtn)
	private ColorBlockButton investBtn;//投资按钮

	private EditText focusView;
	private String detailId;//项目id
	private String investAmount;//投资金额
	/**
	 * Meaningful only while isShowAmount is true.
	 */
	private double availableAmount;//可用余额
	
	private String investLeft;//剩余可投资金额
	/**
	 * These three stay 0 when there is no LoanDetail extra or parsing fails. With maxInvestAmount
	 * at 0, validate refuses every positive amount.
	 */
	private double minInvestAmount;//最小投资金额
	private double maxInvestAmount;//最大投资金额
	private double hasInvestAmount;//已投金额
		
	private LoanDetail loanDetail;
	private boolean isShowAmount = false;//是否获取成功可用余额
	
	public static final String AMOUNT_KEY = "amountKey";

	public static final String INVEST_LEFT_KEY = "InvestleftKey";
	/**
	 * Intent extra key for the serialized LoanDetail read in onViewCreated.
	 */
	public static final String LOAN_DETAIL_KEY = "loanDetailKey";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_invest, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		detailId = mActivity.getIntent().getStringExtra("detailIdKey");//项目ID
		investLeft = mActivity.getIntent().getStringExtra(INVEST_LEFT_KEY);//剩余可购金额
		
		
		Serializable ser = mActivity.getIntent().getSerializableExtra(LOAN_DETAIL_KEY);
		// An extra of any other type is ignored, so the limits stay 0.
		if(ser != null && ser instanceof LoanDetail){
			loanDetail = (LoanDetail) ser;
			// The values are parsed in order, so a failure on the maximum keeps the parsed minimum
			// and leaves the maximum and already-invested amount at 0.
			try{
				minInvestAmount = Double.parseDouble(loanDetail.getMinInvestAmount());
				maxInvestAmount = Double.parseDouble(loanDetail.getMaxInvestAmount());
				hasInvestAmount = Double.parseDouble(loanDetail.getHasInvestAmount());
			}catch(Exception e){
				LogUtil.e("DATA", "Error",e);
			}

		}
		init();
		// The dialog is stored on mContext and then read back, so this fragment and mContext hold
		// the same instance.
		mContext.setProgress(new ProgressDialogUtil(mActivity));
		mProgress = mContext.getProgress();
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
		availableAmountTv.setText(isShowAmount ? DecimalUtil.formatNumber((float)availableAmount):"");
		// The starting amount label shows the minimum parsed from the LoanDetail, or 0 if none was
		// parsed.
		startAmountTv.setText(DecimalUtil.formatNumber((float)minInvestAmount));
		
		investBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//投资点击事件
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
	protected void saveData() {
		
		Bundle b = new Bundle();
		b.putString("detailIdKey", detailId);//项目id
		// Only the project id and amount are passed, under keys the confirm page reads.
		b.putString(AMOUNT_KEY, investAmount);//投资金额
		
		// Opened for a result, so the result comes back through onActivityResult below.
		gotoFragmentInFragmentContainerActivityForResult(InvestConfirmFragment.class.getName(), b);
		
	}

	@Override
	protected void getDataFromView() {
		
		investAmount = investAmountEt.getText().toString();
	}

	@Override
	protected boolean validate() {

		// The checks run in a fixed order and only the first failure shows its toast. The loan
		// limits are checked last.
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
			ToastUtil.msgShowCenter(mActivity, "金额大于可用金额", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount > investleft) {
			ToastUtil.msgShowCenter(mActivity, "金额大于可投金额", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else  if (amount % 100 != 0) {
			ToastUtil.msgShowCenter(mActivity, "金额必须为100的整数倍", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if (amount <= 0) {
			ToastUtil.msgShowCenter(mActivity, "金额必须大于0", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		} else if(amount < minInvestAmount){
			ToastUtil.msgShowCenter(mActivity, "金额必须大于起投金额", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		}else if(amount > maxInvestAmount){
			ToastUtil.msgShowCenter(mActivity, "投资金额超过投资上限", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		}else if(amount + hasInvestAmount > maxInvestAmount){
			ToastUtil.msgShowCenter(mActivity, "您最多还可投资" + DecimalUtil.formatNumber(maxInvestAmount - hasInvestAmount) + "元", Toast.LENGTH_SHORT);
			focusView = investAmountEt;
			correct = false;
		}

		return correct;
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
