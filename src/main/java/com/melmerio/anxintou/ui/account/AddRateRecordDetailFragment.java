/*
 * Shows the details of one coupon. The coupon is an AddRate read from the hosting activity's
 * intent, and refreshView fills the title, source, expiry, minimum investment and minimum term
 * from format string resources. If the extra is missing or is not an AddRate, addRate stays null
 * and refreshView leaves every view untouched.
 */
package com.melmerio.anxintou.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.AddRate;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;

import java.io.Serializable;

import roboguice.inject.InjectView;

/**
 * 优惠券详情fragment
 * 
 */
public class AddRateRecordDetailFragment extends CrmBaseTitleBarLoadDataFragment {

	/**
	 * Extra key under which callers pass the AddRate. The same key is used for both coupon types.
	 */
	public static final String INTENT_KEY_ADDRATE = "cash";
	
	@InjectView(R.id.addRateTitleTextView)
	private TextView addRateTitleTextView;
	@InjectView(R.id.addRateExpireTextView)
	private TextView addRateExpireTextView;
	@InjectView(R.id.addRateTipMinLoanAmountTextView)
	private TextView addRateTipMinLoanAmountTextView;
	@InjectView(R.id.addRateTipMinLoanMonthTextView)
	private TextView addRateTipMinLoanMonthTextView;
	@InjectView(R.id.addRateSourceTextView)
	private TextView addRateSourceTextView;
	
	
	private AddRate addRate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_addrate_detail, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The coupon comes from the activity's intent, not from fragment arguments, so the caller
		// must put it on the launching intent.
		Serializable serializable = mActivity.getIntent().getSerializableExtra(INTENT_KEY_ADDRATE);
		if(serializable != null && serializable instanceof AddRate) {
			addRate = (AddRate) serializable;
		}
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("优惠券详情");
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
		if(addRate != null) {
			Resources resources = mActivity.getResources();
			String tvAddRateTitle = "";
			String tvMinLoanAmount = "";
			String tvMinLoanMonth = "";
			// A minimum term of 0 means the coupon has no term requirement. In that case the
			// alternate string is used, with no number filled in.
			if(addRate.getMinLoanMonthCountUse() != 0){
				tvMinLoanMonth = String.format(resources.getString(R.string.account_manage_addrate_minload_two), DecimalUtil.formatNumberNoPoint(addRate.getMinLoanMonthCountUse()));
			}else {
				tvMinLoanMonth = String.format(resources.getString(R.string.account_manage_addrate_minload_two_two));
			}
			// 类型 1 为现金券，2 为加息券
			if (addRate.getType() == 1) {
				// A cash coupon's title is its formatted amount plus the cash-coupon suffix. A
				// rate coupon's title is its formatted increase rate plus "%加息券".
				tvAddRateTitle = DecimalUtil.formatNumber(addRate.getAmount()) + "元现金券";
				tvMinLoanAmount = String.format(resources.getString(R.string.account_manage_addrate_crash_minload_one), DecimalUtil.formatNumberNoPoint(addRate.getMinInvest()));
			}else if (addRate.getType() == 2) {
				tvAddRateTitle = DecimalUtil.formatNumber(addRate.getIncreaseRate()) + "%加息券";
				tvMinLoanAmount = String.format(resources.getString(R.string.account_manage_addrate_addrate_minload_one), DecimalUtil.formatNumberNoPoint(addRate.getMinInvest()));
			}
			
			// For a type other than 1 or 2, the title and minimum-amount texts stay empty strings.
			addRateTitleTextView.setText(tvAddRateTitle);
			addRateSourceTextView.setText(String.format(resources.getString(R.string.account_manage_addrate_source), addRate.getTitle()));
			// The end time is inserted into the expiry text exactly as the model returns it.
			addRateExpireTextView.setText(String.format(resources.getString(R.string.account_manage_addrate_expire), addRate.getEndTime()));
			addRateTipMinLoanAmountTextView.setText(tvMinLoanAmount);
			addRateTipMinLoanMonthTextView.setText(tvMinLoanMonth);
		}
	}


	@Override
	public void refreshData() {
		
	}

}
