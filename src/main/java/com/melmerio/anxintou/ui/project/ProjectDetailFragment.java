/*
 * Shows one loan project and lets the user start an investment in it. initData looks up a cached
 * LoanDetail JSON by OPER_KEY and detailId and posts a refresh message to mHandler when it finds
 * one. refreshData asks InterfaceManagerLoan.getLoanDetail for the same project, using handlers
 * from the base class. refreshView copies the LoanDetail into the labels and sets the invest
 * button's listener, background and optional countdown. Each edit of the amount box requests the
 * expected benefit and fills two labels from the reply. detailId comes from the hosting activity's
 * intent and is passed to every request and screen opened here.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockCountTimeButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.util.DateUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.LoanDetail;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.account.RealnameFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.DialogUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Only initData assigns the private loanDetail, so refreshView changes nothing until a cached
 * detail has been parsed.
 */
public class ProjectDetailFragment extends CrmBaseTitleBarSaveDataFragment {

	/**
	 * 获取贷款项目详情
	 */
	public static final String OPER_KEY = "GetLoanDetail";

	/**
	 * 预期收益
	 */
	public static final String OPER_KEY_EXCEPT = "getInvestorBenefitPlan";

	@InjectView(R.id.projectNameTv)
	private TextView projectNameTv;// 项目名称

	@InjectView(R.id.profitAnnuallyTv)
	private TextView profitAnnuallyTv;// 年化收益

	@InjectView(R.id.collateralCv)
	private CircleTextImageView collateralCv;// 担保

	@InjectView(R.id.projectScaleTv)
	private TextView projectScaleTv;// 项目规模

	@InjectView(R.id.availableAmountTv)
	private TextView availableAmountTv;// 可投金额

	@InjectView(R.id.financingDeadlineTv)
	private TextView financingDeadlineTv;// 融资期限

	@InjectView(R.id.viewDetailLL)
	private LinearLayout viewDetailLL;

	@InjectView(R.id.insureCv)
	private CircleTextImageView insureCv;// 保险

	@InjectView(R.id.expectProfitTv)
	private TextView expectProfitTv;// 预期收益

	@InjectView(R.id.startAmountTv)
	private TextView startAmountTv;// 起投金额

	@InjectView(R.id.maxAmountTv)
	private TextView maxAmountTv;// 最多可投

	@InjectView(R.id.viewAgreementlLL)
	private LinearLayout viewAgreementlLL;

	@InjectView(R.id.investBtn)
	private ColorBlockCountTimeButton investBtn;// 投资按钮

	@InjectView(R.id.investAmountEt)
	private EditText investAmountEt;// 投资金额

	@InjectView(R.id.openTimeTv)
	private TextView openTimeTv;// 开放时间

	@InjectView(R.id.openTimeWeekTv)
	private TextView openTimeWeekTv;// 星期X

	@InjectView(R.id.openTimeLayout)
	private RelativeLayout openTimeLayout;// 开放时间RelativeLayout

	@InjectView(R.id.uponDepositTv)
	private TextView uponDepositTv;

	private LoanDetail loanDetail;

	private String detailId;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7)
	 * maps to index 6.
	 */
	private static final String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private String mInvestAmount;

	private EditText focusView;
	
	private IProgress mProgress;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout,
		// which keeps the amount box in view.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return inflater.inflate(R.layout.fragment_project_detail, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Read before init, because the listeners, the cache lookup and the request all use it;
		// getStringExtra gives null when the extra is absent.
		detailId = mActivity.getIntent().getStringExtra("detailIdKey");

		init();
	}

	@Override
	protected void init() {

		super.init();

		viewDetailLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				Bundle b = new Bundle();
				b.putString("detailIdKey", detailId);
				// Passes the id under the same key this fragment reads, so the opened screen can
				// load the same project.
				gotoFragmentInFragmentContainerActivity(ProjectAllInfoFragment.class.getName(), b);
			}
		});

		viewAgreementlLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				Map<String, Serializable> param = new HashMap<String, Serializable>();
				// The web view takes its page, title and menu mode from these three keys.
				param.put("url", "http://mp.app.example/p2pWechat/app/aboutContractModel.html");
				param.put("title", "投资协议");
				param.put("menu_default", "refresh");
				gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), param);
			}
		});

		investAmountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				// Runs after every change, so typing 1000 sends four requests, for 1, 10, 100 and
				// 1000; the text is sent as typed, including when it is empty.
				InterfaceManagerLoan.getInvestorBenefitPlan(mActivity, detailId, s.toString(), null, new SaveSuccessCallbackResponseHandler(new ICallbackListener() {

					@Override
					public void callback(final Object obj) {

						// Only a non-empty String reply is parsed; any other reply leaves both
						// labels unchanged.
						if (obj != null && obj instanceof String && !TextUtils.isEmpty((String) obj)) {

							try {
								JSONObject json = new JSONObject((String) obj);
								// getString throws when a key is absent, so a reply without
								// AllExpected updates neither label, and a reply without mtb
								// updates only the first.
								expectProfitTv.setText(json.getString("AllExpected"));
								uponDepositTv.setText(json.getString("mtb"));
							}
							catch (JSONException e) {

								e.printStackTrace();
							}
						}

					}
				}), null);
			}
		});
	}

	@Override
	protected void setTitleBarTitles() {

		super.setOnlyOneTitle("直投项目详情");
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
			CommonDetailCache loanDetailCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(OPER_KEY, detailId);

			if (loanDetailCache != null) {
				loanDetail = JSON.parseObject(loanDetailCache.getValue(), LoanDetail.class);
				// Posts the message only on a cache hit; on a miss or a database error nothing is
				// posted.
				mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
			}

		}
		catch (SQLException e) {

			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	@Override
	protected void refreshView() {

		if (loanDetail != null) {
			projectNameTv.setText(loanDetail.getTitle());
			// Appends a percent sign to the rate text, so "8.5" is shown as "8.5%".
			profitAnnuallyTv.setText(loanDetail.getAnnualrate() + "%");
			// The collateral badge is shown only when the loan type is "2".
			collateralCv.setVisibility("2".equals(loanDetail.getLoanType()) ? View.VISIBLE : View.GONE);
			// The amount strings must be numeric, because parseDouble and parseFloat throw on null
			// or non-numeric text, and that ends refreshView before the remaining labels are set.
			projectScaleTv.setText(DecimalUtil.formatNumber(Double.parseDouble(loanDetail.getAmount())) + "元");
			availableAmountTv.setText(DecimalUtil.formatNumberNoCommar(Float.parseFloat(loanDetail.getInvestleft())));
			// Joins the term count and the unit text with no separator.
			financingDeadlineTv.setText(loanDetail.getTermcount() + loanDetail.getTermUnit());
			startAmountTv.setText(DecimalUtil.formatNumberNoCommar(Float.parseFloat(loanDetail.getMinInvestAmount())));
			maxAmountTv.setText(DecimalUtil.formatNumberNoCommar(Float.parseFloat(loanDetail.getMaxInvestAmount())));

			// The status must be an integer string; it decides below whether investing is allowed.
			int status = Integer.parseInt(loanDetail.getStatus());

			// Only a status from 300 to 399 gets the invest click listener. Any other status gets
			// the disabled background and loses an earlier listener.
			if (status >= 300 && status < 400) {
				//投资中
				investBtn.setBackgroundResource(R.drawable.btn_color_primary);
				investBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {

						// Any user status other than 2 gets a tips dialog whose button opens
						// RealnameFragment, and the invest screen is not opened.
						if (user.getStatus() != 2) {
							DialogUtil.showTipsMsgDialog(mActivity, "您还未进行实名认证！", "立即认证", new View.OnClickListener() {

								@Override
								public void onClick(final View v) {

									//点击事件
									gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
								}
							});


						}
						else {
							Bundle b = new Bundle();
							b.putString("detailIdKey", detailId);
							// Hands InvestFragment the remaining amount as its raw string and the
							// whole LoanDetail as a Serializable.
							b.putString("InvestleftKey", loanDetail.getInvestleft());
							b.putSerializable("loanDetailKey", loanDetail);
							gotoFragmentInFragmentContainerActivity(InvestFragment.class.getName(), b);
						}

					}
				});
			}
			else {

				investBtn.setBackgroundResource(R.drawable.btn_color_disabled);
				investBtn.setOnClickListener(null);
			}

			// Countdown "1" shows the opening time and keeps the button locked until its timer
			// ends.
			if ("1".equals(loanDetail.getCountdown())) {
				// 开放时间
				openTimeLayout.setVisibility(View.VISIBLE);
				openTimeTv.setText(loanDetail.getOpenTime());
				Date openTimeDate = DateUtil.strToDateChina(loanDetail.getOpenTime(), "yyyy-MM-dd HH:mm");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(openTimeDate);
				// DAY_OF_WEEK runs from 1 to 7, so subtracting one gives a weekDays index, for
				// example Wednesday 4 gives index 3.
				int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (week < 0) {
					week = 0;
				}
				openTimeWeekTv.setText(weekDays[week]);
				// The button stays unclickable while the countdown runs, and it shows the disabled
				// drawable during that time.
				investBtn.setClickableStarted(false);
				investBtn.setDisabledResource(R.drawable.btn_color_disabled);
				// If any of the three counts is not a number, the catch swallows the error and
				// setDeadline is skipped.
				try {
					// 倒计时（秒）
					long countH = Long.parseLong(loanDetail.getCountH());
					long countM = Long.parseLong(loanDetail.getCountM());
					long countS = Long.parseLong(loanDetail.getCountS());
					// For example, 1 h, 2 m and 3 s give 3600 + 120 + 3 = 3723 s, which is passed
					// as 3723000 ms.
					long deadline = countH * 60 * 60 + countM * 60 + countS;
					investBtn.setDeadline(deadline * 1000);
				}
				catch (Exception e) {

				}

				// When the timer ends, the primary background is restored and the opening time is
				// hidden; the click listener chosen from the status above stays in place.
				investBtn.setOnFinishListener(new ColorBlockCountTimeButton.OnFinishListener() {

					@Override
					public void onFinish() {

						investBtn.setBackgroundResource(R.drawable.btn_color_primary);
						openTimeLayout.setVisibility(View.GONE);

					}
				});
			}
			else {
				// 开放时间
				openTimeLayout.setVisibility(View.GONE);
				// Stops any countdown started by an earlier refresh, in case the loan no longer
				// has the countdown flag.
				investBtn.stopCountdown();
			}
		}

	}

	@Override
	public void refreshData() {
		// Shows progress before the request is sent.
		addProgress();

		InterfaceManagerLoan.getLoanDetail(mActivity, detailId, user.getUser_id(), new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}

	@Override
	protected void saveData() {


	}

	@Override
	protected void getDataFromView() {

		// Keeps the amount as typed, with no trimming or numeric check.
		mInvestAmount = investAmountEt.getText().toString();
	}

	@Override
	protected boolean validate() {

		// Always passes, whatever the amount box holds.
		return true;

	}
}
