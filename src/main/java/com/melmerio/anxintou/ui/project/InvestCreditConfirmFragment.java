/*
 * Shows the confirmation page for investing a chosen amount in a credit-transfer item, then
 * submits the investment. The transfer id, project id and amount arrive as intent extras under the
 * keys InvestCreditFragment.saveData writes. Transfer details come either from a cached entry in
 * initData or from the network request in refreshData, and refreshView fills the labels from
 * creditDetail and mInvestAmount. A second request in refreshData fetches the amount actually
 * payable. The confirm button enters the base class save process, whose saveData hook posts the
 * investment and opens the returned URL in a web page.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.CreditDetail;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 方信宝转让，再投子页面
 */
public class InvestCreditConfirmFragment extends CrmBaseTitleBarSaveDataFragment {

	/**
	 * Each view below is injected by RoboGuice by its layout id.
	 */
	@InjectView(R.id.profitAnnuallyTv)
	private TextView profitAnnuallyTv;// 年化收益
	@InjectView(R.id.rebatePercentTv)
	private TextView rebatePercentTv;// 折让比例
	@InjectView(R.id.assignmentAmountTv)
	private TextView assignmentAmountTv;// 转让价值
	@InjectView(R.id.surplusTimeTv)
	private TextView surplusTimeTv;// 剩余时间
	@InjectView(R.id.investAmountTv)
	private TextView investAmountTv;// 投资金额
	@InjectView(R.id.realAmountTv)
	private TextView realAmountTv;// 实际支付金额
	@InjectView(R.id.confirmBtn)
	private ColorBlockButton confirmBtn;// 确定按钮

	private EditText focusView;
	private IProgress mProgress;
	/**
	 * Read from intent extras in onViewCreated; a missing extra leaves the field null.
	 */
	private String detailId;// 项目id
	/**
	 * The amount typed on the previous page, kept as a string and parsed only for display.
	 */
	private String mInvestAmount;// 投资金额
	private String id;// 转让id

	private CreditDetail creditDetail;
	/**
	 * Set from the totalAmount field of the getCreditRightValue reply; it is only used to fill
	 * realAmountTv.
	 */
	private String realAmount;// 实际支付金额

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_invest_credit_confirm, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgress = new ProgressDialogUtil(mActivity, false);

		// These keys match the Bundle that InvestCreditFragment.saveData builds.
		detailId = mActivity.getIntent().getStringExtra("detailIdKey");
		id = mActivity.getIntent().getStringExtra("idKey");
		mInvestAmount = mActivity.getIntent().getStringExtra(InvestCreditFragment.AMOUNT_KEY);

		// The extras are read before init, so the fields are already set when the base class setup
		// runs.
		init();

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定按钮
				saveDateProcess();
			}
		});

	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("投资确认");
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

		try {

			// The cache is keyed by the interface name and the transfer id, so each transfer has
			// its own cached JSON entry.
			CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk("GetCreditRightInf", id);

			if (commonCache != null) {

				// The cached value is JSON text, which fastjson maps onto CreditDetail.
				creditDetail = JSON.parseObject(commonCache.getValue(), CreditDetail.class);

				// MSG_WHAT_REFRSH_VIEW is sent only when a cached entry exists.
				mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
			}

		} catch (SQLException e) {
			// A database error is only logged; creditDetail keeps its previous value and no
			// refresh message is sent.
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	@Override
	protected void refreshView() {

		// The labels stay as they are until a CreditDetail has been loaded from the cache or the
		// network.
		if (creditDetail != null) {

			// The rate and discount are shown as received, with "%" appended; for example "8.5"
			// becomes "8.5%".
			profitAnnuallyTv.setText(creditDetail.getAnnualInterestRate() + "%");
			// The principal is parsed as a double before formatting; a non-numeric value throws
			// here.
			assignmentAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(creditDetail.getTradePrincipal())));
			rebatePercentTv.setText(creditDetail.getTradeDiscountRate() + "%");
			surplusTimeTv.setText(creditDetail.getDistanceTime());
			// mInvestAmount must be a numeric string here; a null or non-numeric extra throws
			// during parsing.
			investAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(mInvestAmount)));

		}
	}

	@Override
	public void refreshData() {
		addProgress();
		// Two requests run independently: transfer details go through the base class refresh
		// handlers, and the payable amount uses the handlers defined inline below.
		InterfaceManagerLoan.getCreditRightInf(mActivity, detailId, id, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());

		InterfaceManagerMain.getCreditRightValue(mActivity, mInvestAmount, id, new ISuccessResponseHandler<Object>() {
			@Override
			public void success(Object retObj) throws Exception {

				// Only a non-empty String reply is parsed; any other reply leaves realAmountTv
				// unchanged.
				if (retObj != null) {
					if (retObj instanceof String && !TextUtils.isEmpty((String) retObj)) {

						try {
							JSONObject json = new JSONObject((String) retObj);

							// A reply without totalAmount leaves both realAmount and its label
							// unchanged.
							if (json.has("totalAmount")) {
								realAmount = json.getString("totalAmount");
								realAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(realAmount)));
							}

						} catch (JSONException e) {
							// A malformed JSON reply is only printed, and the label keeps its
							// previous text.
							e.printStackTrace();
						}
					}
				}
			}
		}, new IErrorResponseHandler<String>() {

			@Override
			public void error(String retObj) throws Exception {
				ToastUtil.msgShow(mActivity, "实际金额获取失败，请稍后重试！", Toast.LENGTH_SHORT);

				// Finishing without setting a result leaves the result code as RESULT_CANCELED, so
				// InvestCreditFragment's onActivityResult does not close that page.
				mActivity.finish();
			}
		});

	}

	@Override
	protected void getDataFromView() {
	}

	@Override
	protected boolean validate() {

		// This page checks no input; the amount was already checked by
		// InvestCreditFragment.validate before this page opened.
		return true;
	}

	@Override
	protected void saveData() {

		addProgressSave();
		// The request sends the transfer id, project id, current user id and amount, and the
		// success callback receives the reply as a string.
		InterfaceManagerLoan.crInvest(mActivity, id, detailId, user.getUser_id(), mInvestAmount, new SaveSuccessCallbackResponseHandler(new ICallbackListener() {
			@Override
			public void callback(Object obj) {
				try {
					JSONObject json = new JSONObject((String) obj);

					// Only a reply with a url opens WebViewFragment, which gets the url along with
					// menu_default set to refresh; otherwise nothing happens.
					if (json.has("url")) {
						String url = json.getString("url");
						Map<String, Serializable> params = new HashMap<String, Serializable>();
						params.put("url", url);
						params.put("menu_default", "refresh");
						gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}), new SaveErrorResponseHandler());

	}

}
