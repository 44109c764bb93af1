/*
 * Shows the confirmation screen for investing a given amount in one loan, lets the user apply a
 * rate coupon and reward coins, and submits the investment. The loan id and amount arrive as
 * intent extras. initData loads a cached loan detail for refreshView to fill the labels, while
 * refreshData requests the detail, the available coupons and coins, and the expected profit.
 * Network callbacks store counts and amounts in fields and post showAddRate or showRewardCoin to
 * the UI thread. The coupon picker and InputRewardCoinActivity return their choices through
 * onActivityResult, which updates addrateId, addRateCrash or coinAmount and recomputes the amount
 * due; saveData sends those choices and opens the returned URL in a web view.
 */
package com.melmerio.anxintou.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.LoanDetail;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarSaveDataFragment;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 投资确认页
 */
public class InvestConfirmFragment extends CrmBaseTitleBarSaveDataFragment {
    
    // 选择加息券
    private static final int SELECT_ADDRATE_MSG = 10000;
    /**
     * Request code for InputRewardCoinActivity, told apart from SELECT_ADDRATE_MSG in
     * onActivityResult.
     */
    private static final int INPUT_REWARDCOIN_MSG = 10001;
    
    @InjectView(R.id.profitAnnuallyTv)
    private TextView profitAnnuallyTv;
    
    @InjectView(R.id.projectScaleTv)
    private TextView projectScaleTv;
    
    @InjectView(R.id.availableAmountTv)
    private TextView availableAmountTv;
    
    @InjectView(R.id.rewardCoinLayout)
    private LinearLayout rewardCoinLayout;
    // 金币
    @InjectView(R.id.rewardCoinTitleTextView)
    private TextView rewardCoinTitleTextView;
    
    // 金币
    @InjectView(R.id.rewardCoinStatusTextView)
    private TextView rewardCoinStatusTextView;
    
    @InjectView(R.id.addRateLayout)
    private LinearLayout addRateLayout;
    
    // 加息券
    @InjectView(R.id.addRateTitleTextView)
    private TextView addRateTitleTextView;
    
    // 加息券状态
    @InjectView(R.id.addRateStatusTextView)
    private TextView addRateStatusTextView;
    
    // 不允许使用加息券
    @InjectView(R.id.addRateNotAllowTextView)
    private TextView addRateNotAllowTextView;
    
    @InjectView(R.id.expectProfitTv)
    private TextView expectProfitTv;
    
    @InjectView(R.id.financingDeadlineTv)
    private TextView financingDeadlineTv;
    
    @InjectView(R.id.investAmountTv)
    private TextView investAmountTv;
    
    @InjectView(R.id.realAmountTv)
    private TextView realAmountTv;
    
    @InjectView(R.id.confirmBtn)
    private ColorBlockButton confirmBtn;
    
    /**
     * Loan detail parsed from the cache; the show methods and refreshData read its permission
     * flags, which are the string "1" when allowed.
     */
    private LoanDetail loanDetail;
    private String detailId;
    
    /**
     * Investment amount as passed in the intent, kept as text; caculateRealAmount parses it as an
     * integer and the other readers parse it as a double.
     */
    private String mInvestAmount;
    
    // 加息券ID
    private Integer addrateId;
    // 加息券的数量
    private int addRateCount;
    // 加息券的减免值
    private double addRateCrash;
    
    /**
     * Raw voList text from the coupon response, passed unchanged to the picker under
     * intentKeyAddRate.
     */
    private String addRateTickets;
    // 可用的金币数量
    private double availbleGoldCoin;
    // 使用的金币数量
    private double coinAmount;
    
    private IProgress mProgress;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_invest_confirm, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = new ProgressDialogUtil(mActivity, false);
        // Either extra is null when absent; mInvestAmount is later parsed as a number in several
        // places.
        detailId = mActivity.getIntent().getStringExtra("detailIdKey");
        mInvestAmount = mActivity.getIntent().getStringExtra("amountKey");
        init();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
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
            // The cache entry is keyed by the request name and the loan id; a hit is parsed with
            // fastjson and a view refresh message is sent to mHandler.
            CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(
                    "GetLoanDetail", detailId);
            // 判断是否存在缓存
            if (commonCache != null) {
                loanDetail = JSON.parseObject(commonCache.getValue(),
                        LoanDetail.class);
                mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
            }
        } catch (SQLException e) {
            LogUtil.e("DATABASE", "数据库错误", e);
        }
    }
    
    @Override
    protected void refreshView() {
        if (null != loanDetail) {
            profitAnnuallyTv.setText(loanDetail.getAnnualrate()+ "%");
            // Amount and remaining amount arrive as strings and are parsed here, so a non-numeric
            // value throws.
            projectScaleTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(loanDetail .getAmount())));
            availableAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(loanDetail.getInvestleft())));
            financingDeadlineTv.setText(loanDetail.getTermcount() + loanDetail.getTermUnit());
            investAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(mInvestAmount)));
            
            showRewardCoin();
            showAddRate();
        }
    }
    
    /**
     * The amount due is the invested amount minus coins minus a cash coupon, computed in float:
     * 5000 with 30 coins and a 10 元 coupon shows 4960. mInvestAmount must be a whole number,
     * because "5000.5" or null makes parseInt throw, and the label then keeps its previous text.
     */
    private void caculateRealAmount() {
    	try {
			int invest = Integer.parseInt(mInvestAmount);
			float amount = invest;
			//实际到账= 投资金额-加息券减免-金币
			amount = (float) ((float) (amount - coinAmount) - addRateCrash);
			realAmountTv.setText("￥" + DecimalUtil.formatNumber(amount));
		} catch (NumberFormatException e) {
		}
    }

    private EditText focusView;
    
    private void showAddRate() {
        if ("1".equals(loanDetail.getCanUseCoupon())) {
            addRateNotAllowTextView.setVisibility(View.GONE);
            if (addRateCount > 0) {
                // The badge is attached to the coupon title and shows the count; its margin is the
                // title's width plus the inner content margin.
                BadgeView badge = new BadgeView(mActivity, addRateTitleTextView);
                badge.setBadgeMargin(addRateTitleTextView.getWidth()
                        + (int) getResources().getDimension(R.dimen.margin_content_inside));
                badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_tiny));
                badge.setBadgePosition(6);
                badge.setBadgeBackgroundColor(getResources().getColor(R.color.colorPrimary));
                badge.setTextHiddenEmpty(addRateCount + "张可用");
                // A coupon already chosen keeps its label.
                if (addrateId == null) {
                    addRateStatusTextView.setText("未使用");
                }
                addRateLayout.setBackgroundResource(R.drawable.view_click_item_background);
                
                // The picker gets the raw coupon list and the current choice, which is null when
                // no coupon is chosen.
                addRateLayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("intentKeyAddRate", addRateTickets);
                        params.put("intentKeyAddRateId", addrateId);
                        gotoFragmentInActivityForResult(FragmentContainerActivity.class, SelectAddRateListFragment.class.getName(),
                                SELECT_ADDRATE_MSG, params);
                    }
                });
            } else {
                // Coupons are allowed but none are available, so the row is no longer clickable.
                addRateStatusTextView.setText("无可用");
                addRateLayout.setOnClickListener(null);
            }
        } else {
            // Coupons are not allowed for this loan: the status is cleared and the not-allowed
            // note is shown.
            addRateStatusTextView.setText("");
            addRateNotAllowTextView.setVisibility(View.VISIBLE);
            addRateLayout.setOnClickListener(null);
        }
    }
    
    private void showRewardCoin() {
        // 标是否允许使用金币 1：允许 0：不允许
        if ("1".equals(loanDetail.getCanUseGoldCoins()) && availbleGoldCoin > 0) {
            if (coinAmount > 0) {
                rewardCoinStatusTextView.setText(DecimalUtil.formatNumber(coinAmount) + "元");
                rewardCoinStatusTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                rewardCoinStatusTextView.setText("未使用");
                rewardCoinStatusTextView.setTextColor(getResources().getColor(R.color.default_text_title));
            }
            rewardCoinLayout.setBackgroundResource(R.drawable.view_click_item_background);
            rewardCoinLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, InputRewardCoinActivity.class);
                    intent.putExtra(InputRewardCoinActivity.AVAILBLE_COIN_INTENT_KEY, availbleGoldCoin);
                    // The amount is passed as a double for InputRewardCoinActivity's 1% default
                    // and limit, and coinAmount is passed as the last input so a reopened screen
                    // starts from it.
                    intent.putExtra(InputRewardCoinActivity.INVEST_AMOUNT_INTENT_KEY, Double.parseDouble(mInvestAmount));
                    intent.putExtra(InputRewardCoinActivity.LAST_INPUT_COIN_INTENT_KEY, coinAmount);
                    startActivityForResult(intent, INPUT_REWARDCOIN_MSG);
                }
            });
            // Both branches recompute the amount due, since this runs both after a coin result and
            // after the coin balance arrives.
            caculateRealAmount();
        } else {
            rewardCoinStatusTextView.setText("无可用");
            rewardCoinLayout.setOnClickListener(null);
            caculateRealAmount();
        }
    }
    
    @Override
    public void refreshData() { 
        // The coupon and coin requests need loanDetail, for example from the cache in initData;
        // without it they are not sent. The permission flags read here are the ones from before
        // this detail request returns.
        addProgress();
        
        InterfaceManagerLoan.getLoanDetail(mActivity, detailId, user.getUser_id(),
                new RefreshSuccessResponseHandler() , new RefreshErrorResponseHandler());
        
        // 加载加息券列表
        if (loanDetail != null && "1".equals(loanDetail.getCanUseCoupon())) {
            // The coupon count and list are stored in fields; showAddRate touches views, so it is
            // posted with runOnUiThread.
            InterfaceManagerMain.loadAvailableCoupon(mActivity,
                    user.getUser_id(), mInvestAmount, loanDetail.getLoanid(),
                    new ISuccessResponseHandler<Object>() {

                        @Override
                        public void success(Object retObj) throws Exception {
                            try {
                                if (retObj != null && retObj instanceof String) {
                                    JSONObject json = new JSONObject(
                                            (String) retObj);
                                    if (json.has("count")) {
                                        // Missing keys leave earlier values in place, and a
                                        // response that is not a String is ignored.
                                        addRateCount = json.getInt("count");
                                    }
                                    if (json.has("voList")) {
                                        addRateTickets = json
                                                .getString("voList");
                                    }
                                    mActivity
                                            .runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    showAddRate();
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
        }
        
        // 加载积分金币数量
        if (loanDetail != null && "1".equals(loanDetail.getCanUseGoldCoins())) {
            InterfaceManagerMain.getGoldCoinsAvailableAmountForLoan(mActivity,
                    user.getUser_id(), mInvestAmount,
                    new ISuccessResponseHandler<Object>() {
                        
                        @Override
                        public void success(Object retObj) throws Exception {
                            try {
                                if (retObj != null
                                        && retObj instanceof String) {
                                    JSONObject json = new JSONObject(
                                            (String) retObj);
                                    if (json.has("goldCoinsAvailableAmount")) {
                                        // The balance stays at its earlier value, 0 at first,
                                        // until a response carries this key.
                                        availbleGoldCoin = json.getDouble("goldCoinsAvailableAmount");
                                    }
                                    mActivity
                                            .runOnUiThread(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    showRewardCoin();
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                    }, null);
        }
        // The profit request is sent at once and does not wait for the detail, coupon or coin
        // responses.
        refreshBenefitPlan();
    }
    
    /**
     * 查询投资的收益
     */
    private void refreshBenefitPlan() {
        // Sends the current addrateId, which is null when no coupon is chosen; onActivityResult
        // calls this again after each coupon choice.
        InterfaceManagerLoan.getInvestorBenefitPlan(mActivity, detailId, mInvestAmount,
                addrateId, new ISuccessResponseHandler<Object>() {

                    @Override
                    public void success(Object retObj) throws Exception {
                        // 预期总收益
                        if (retObj != null && retObj instanceof String
                                && !TextUtils.isEmpty((String) retObj)) {
                            try {
                                final JSONObject json = new JSONObject(
                                        (String) retObj);
                                // The label is set only when the response has P2PExpected, and it
                                // shows the AllExpected value; json is final so the posted
                                // Runnable can read it.
                                if (json.has("P2PExpected")) {
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
												expectProfitTv.setText("￥"
														+ json.getString("AllExpected"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }
    
    @Override
    protected void getDataFromView() {
    }
    
    @Override
    protected boolean validate() {
        // No checks are made before saving; the coin amount was already checked by
        // InputRewardCoinActivity.
        return true;
    }
    
    @Override
    protected void saveData() {
        addProgressSave();
        
        // Coins are sent as Double.toString text, so 30 coins go as "30.0"; an unchosen coupon is
        // sent as null.
        InterfaceManagerLoan.loanInvest(mActivity, detailId, mInvestAmount,
                user.getUser_id(), Double.toString(coinAmount), addrateId,
                new SaveSuccessCallbackResponseHandler(new ICallbackListener() {

                    @Override
                    public void callback(Object obj) {
                        try {
                            JSONObject json = new JSONObject((String) obj);
                            // A response without url does nothing further; otherwise the URL opens
                            // in a WebViewFragment with the refresh menu.
                            if (json.has("url")) {
                                String url = json.getString("url");
                                Map<String, Serializable> params = new HashMap<String, Serializable>();
                                params.put("url", url);
                                params.put("menu_default",
                                        "refresh");
                                gotoFragmentInFragmentContainerActivity(
                                        WebViewFragment.class.getName(), params);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }), new SaveErrorResponseHandler());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, including a coin screen closed with its close button,
        // leave the current choices unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_ADDRATE_MSG) { // 设置加息券信息
                // Resetting first means a cleared choice, which returns no id, drops the previous
                // coupon's discount.
                addRateCrash = 0;
                addrateId = null;
                Serializable addRateIdExtra = data
                        .getSerializableExtra("intentKeyAddRateId");
                if (addRateIdExtra != null) {
                    addrateId = (Integer) addRateIdExtra;
                    float value = data.getFloatExtra(
                            "intentKeyAddRateValue", 0);
                    int type = data.getIntExtra(
                            "intentKeyAddRateType", 0);
                    String valueText = DecimalUtil.formatNumber(value);
                    if (!TextUtils.isEmpty(valueText)) {
                        // Type 1 is a cash coupon, shown with the 元 suffix and subtracted from the
                        // amount due; type 2 raises the rate, is shown as a percent and is not
                        // subtracted. Any other type keeps the id but leaves the label as it was.
                        if (type == 1) {
                            addRateStatusTextView.setText(valueText + "元");
                            addRateCrash = value;
                        } else if (type == 2) {
                            addRateStatusTextView.setText("加息" + valueText + "%");
                        }
                        addRateStatusTextView.setTextColor(mActivity
                                .getResources().getColor(
                                        R.color.colorPrimary));
                    }
                } else {
                    addRateStatusTextView.setText("未使用");
                    addRateStatusTextView.setTextColor(mActivity.
                    		getResources().getColor(R.color.default_text_title));
                }
                caculateRealAmount();
                // Asks for the profit again with the new addrateId.
                refreshBenefitPlan();
            } else if (requestCode == INPUT_REWARDCOIN_MSG) {
                // Defaults to 0 if the extra is absent; showRewardCoin then redraws the row and
                // the amount due.
                coinAmount = data.getDoubleExtra(InputRewardCoinActivity.INPUT_COIN_INTENT_KEY, 0);
                showRewardCoin();
            }
        }
    }
    
}
