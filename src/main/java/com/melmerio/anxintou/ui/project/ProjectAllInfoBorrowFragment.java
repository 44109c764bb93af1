/*
 * Shows the loan-information tab of a project's details. initData fills loanDetail from a locally
 * cached JSON copy keyed by the project id, and refreshData asks the server for the same detail
 * through the base class's refresh handlers. refreshView copies loanDetail into the injected text
 * views and does nothing while loanDetail is still null. detailId must be read in onViewCreated
 * before init() runs, since both the cache lookup and the request use it.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.LoanDetail;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;

import java.sql.SQLException;

import roboguice.inject.InjectView;

/**
 * 项目明细-借款信息
 */
public class ProjectAllInfoBorrowFragment extends CrmBaseTitleBarLoadDataFragment {

	/**
	 * Project id read from the launching activity's intent. It is null when the "detailIdKey"
	 * extra is absent.
	 */
	private String detailId;
	@InjectView(R.id.projectDespriptionTv)
	private TextView projectDespriptionTv;
	@InjectView(R.id.thisAmountTv)
	private TextView thisAmountTv;
	@InjectView(R.id.borrowDeadlineTv)
	private TextView borrowDeadlineTv;
	@InjectView(R.id.profitAnnuallyTv)
	private TextView profitAnnuallyTv;
	@InjectView(R.id.borrowUsageTv)
	private TextView borrowUsageTv;
	@InjectView(R.id.returnTypeTv)
	private TextView returnTypeTv;
	@InjectView(R.id.borrowTypeTv)
	private TextView borrowTypeTv;
	@InjectView(R.id.bidDeadlineTv)
	private TextView bidDeadlineTv;
	@InjectView(R.id.houseInfoLL)
	private LinearLayout houseInfoLL;
	@InjectView(R.id.houseInfoTv)
	private TextView houseInfoTv;
	
	/**
	 * Parsed loan detail shared by initData and refreshView. It stays null until a cache hit.
	 */
	private LoanDetail loanDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_allinfo_borrow, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read before init() so that initData and refreshData already have the id.
		detailId = mActivity.getIntent().getStringExtra("detailIdKey");
		init();
	}

	@Override
	protected void setTitleBarTitles() {
	}

	@Override
	protected void setTitleBarLeftBtn() {
	}

	@Override
	protected void setTitleBarRightBtn() {
	}
	
	@Override
	protected void initData() {
		try {
			// The cache is keyed by the request name plus the project id. A miss leaves loanDetail
			// null and posts no refresh, so the views keep their layout defaults.
			CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk("GetLoanDetail", detailId);
			if (commonCache != null) {
				loanDetail = JSON.parseObject(commonCache.getValue(), LoanDetail.class);
				mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
			}
		} catch (SQLException e) {
			// A database error is only logged, and the screen waits for refreshData instead.
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}
	
	@Override
	protected void refreshView() {
		if (loanDetail != null) {
			// The two ideographic spaces indent the paragraph in the Chinese text layout.
			projectDespriptionTv.setText("　　" + loanDetail.getDescription());
			// The amount arrives as a string and must parse as a number, or parseDouble throws.
			thisAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(loanDetail.getAmount())));
			// Count and unit are joined with no separator; for example 12 and 月 show as 12月.
			borrowDeadlineTv.setText(loanDetail.getTermcount() + loanDetail.getTermUnit());
			profitAnnuallyTv.setText(loanDetail.getAnnualrate() + "%");
			borrowUsageTv.setText(loanDetail.getBorrowtype());
			// Repayment codes 1, 2 and 3 become Chinese labels: periodic interest with principal
			// at maturity, lump-sum principal and interest, and equal instalments. Any other value
			// is shown as it arrived.
			String returnType = loanDetail.getRepayType();
			if ("1".equals(returnType)) {
				returnType = "按期付款，到期还本";
			} else if ("2".equals(returnType)) {
				returnType = "一次性还本付息";
			} else if ("3".equals(returnType)) {
				returnType = "等额本息";
			}
			returnTypeTv.setText(returnType);
			borrowTypeTv.setText(loanDetail.getLoanTypeCHN());
			bidDeadlineTv.setText(loanDetail.getOpenEndTime());
			// The mortgage block appears only when the house flag is exactly "1". Otherwise the
			// whole block is hidden rather than left empty.
			if ("1".equals(loanDetail.getHouse())) {
				houseInfoLL.setVisibility(View.VISIBLE);
				// Address, floor area in square metres and price in units of ten thousand yuan are
				// spliced into a fixed Chinese sentence.
				String s = "　　借款人提供" + loanDetail.getHouseAdress() + loanDetail.getAreaOfStructure() + "平米房产足值抵押，该房产市值约" + loanDetail.getTotalPrice() + "万元，经专业评估所评估，评估值为" + loanDetail.getTotalPrice() + "万元，产权清晰，手续齐全。拟抵押自有房产向银行及相关债权人申请贷款。";
				houseInfoTv.setText(s);
			} else {
				houseInfoLL.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void refreshData() {
		// The progress indicator is shown before the request, and the base class's response
		// handlers run after it.
		addProgress();
		InterfaceManagerLoan.getLoanDetail(mActivity, detailId, user.getUser_id(), new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}
}
