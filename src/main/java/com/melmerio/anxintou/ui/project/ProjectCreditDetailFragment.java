/*
 * Shows the detail of a credit-transfer offer and lets a verified user go on to invest in it. Two
 * ids come from the host intent: detailId and id. initData fills creditDetail and the rules text
 * from the local cache and posts a view refresh when a cached detail exists. refreshData then
 * sends both network requests through the base refresh handlers. refreshView binds the detail
 * fields and enables the invest button only for status 100, where a tap either asks for real-name
 * verification or opens the invest screen.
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
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.CreditDetail;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.account.RealnameFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.DialogUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 债权转让详情
 *
 */
public class ProjectCreditDetailFragment extends CrmBaseTitleBarLoadDataFragment {

    /**
     * Intent extra key for the credit id; the same key is reused when forwarding the id to other
     * screens.
     */
    public static final String ID_KEY = "idKey";
    /**
     * Block-description key shared by the rules cache lookup and the loadBlockDesc request, so
     * both refer to the same entry.
     */
    public static final String KEY_PROJECT = "debtForEquity";
    /**
     * Cache key that, paired with id, locates the stored credit detail JSON.
     */
    public static final String OPER_KEY = "GetCreditRightInf";

    @InjectView(R.id.projectNameTv)
    private TextView projectNameTv;
    @InjectView(R.id.profitAnnuallyTv)
    private TextView profitAnnuallyTv;
    @InjectView(R.id.collateralCv)
    private CircleTextImageView collateralCv;
    @InjectView(R.id.insureCv)
    private CircleTextImageView insureCv;
    @InjectView(R.id.hasAssignmentedAmountTv)
    private TextView hasAssignmentedAmountTv;
    @InjectView(R.id.assignmentAmountTv)
    private TextView assignmentAmountTv;
    @InjectView(R.id.rebatePercentTv)
    private TextView rebatePercentTv;
    @InjectView(R.id.surplusTimeTv)
    private TextView surplusTimeTv;
    @InjectView(R.id.creditRulesTv)
    private TextView creditRulesTv;
    @InjectView(R.id.viewDetailLL)
    private LinearLayout viewDetailLL;
    @InjectView(R.id.viewAgreementlLL)
    private LinearLayout viewAgreementlLL;
    @InjectView(R.id.investBtn)
    private ColorBlockButton investBtn;

    private String detailId;
    private String id;
    /**
     * Filled from the cache in initData; refreshView does nothing while it is null.
     */
    private CreditDetail creditDetail;

    /**
     * Starts as an empty string so the rules dialog receives text rather than null before any
     * value is loaded.
     */
    private String rules = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_credit_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        detailId = mActivity.getIntent().getStringExtra("detailIdKey");
        id = mActivity.getIntent().getStringExtra(ID_KEY);
        init();
    }

    @Override
    protected void init() {
        super.init();
        creditRulesTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads rules at click time, so the dialog shows the latest stored value.
                DialogUtil.showIntroductionDialog(mActivity, "债权转让细则", rules);
            }
        });

        viewDetailLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards both ids under the same keys this fragment reads from its intent.
                Bundle b = new Bundle();
                b.putString("detailIdKey", detailId);
                b.putString(ID_KEY, id);
                gotoFragmentInFragmentContainerActivity(ProjectAllInfoFragment.class.getName(), b);
            }
        });

        viewAgreementlLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Web view parameters: the agreement page address, its title and a default menu
                // action.
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                params.put("url", "http://www.company.example/p2pWechat/app/aboutContractModelTransfer.html");
                params.put("title", "债权转让协议");
                params.put("menu_default", "refresh");
                gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
            }
        });
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("债权转让详情");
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
            CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(OPER_KEY, id);
            if (commonCache != null) {
                creditDetail = JSON.parseObject(commonCache.getValue(), CreditDetail.class);
                // A refresh is posted only when a cached detail exists, so a first visit shows
                // empty fields until the view is refreshed.
                mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
            }
            // This lookup runs even without a cached detail; its key pair matches the
            // loadBlockDesc request in refreshData.
            CommonDetailCache rulesCache = cacheDaoHelper.getCommonDetailCacheByKeyPk("loadBlockDesc", KEY_PROJECT);
            if (rulesCache != null) {
                rules = rulesCache.getValue();
            }
        } catch (SQLException e) {
            // An error in the first lookup also skips the rules lookup; both fields then keep
            // their earlier values.
            LogUtil.e("DATABASE", "数据库错误", e);
        }
    }

    @Override
    protected void refreshView() {
        if (creditDetail != null) {
            projectNameTv.setText(creditDetail.getTitle());
            // The rate string is shown as received, followed by a percent sign, with no number
            // formatting.
            profitAnnuallyTv.setText(creditDetail.getAnnualInterestRate() + "%");
            // The collateral badge is shown only when loanType is exactly "2"; insureCv is not
            // changed in this file.
            collateralCv.setVisibility("2".equals(creditDetail.getLoanType()) ? View.VISIBLE : View.GONE);
            // Amount strings are parsed to double and then formatted; a null or non-numeric string
            // makes Double.parseDouble throw.
            hasAssignmentedAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(creditDetail.getBiddingAmount())));
            assignmentAmountTv.setText("￥" + DecimalUtil.formatNumber(Double.parseDouble(creditDetail.getInvestleft())));
            rebatePercentTv.setText(creditDetail.getTradeDiscountRate() + "%");
            surplusTimeTv.setText(creditDetail.getDistanceTime());

            // Status arrives as a string and only 100 enables investing; a non-numeric status
            // throws NumberFormatException.
            if (Integer.parseInt(creditDetail.getStatus()) == 100) {
                investBtn.setBackgroundResource(R.drawable.btn_color_primary);
                investBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A user status of 2 counts as verified; any other value shows a tips
                        // dialog whose button opens the real-name screen.
                        if (user.getStatus() != 2) {
                            DialogUtil.showTipsMsgDialog(mActivity, "您还未进行实名认证！", "立即认证", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
                                }
                            });
                        } else {
                            Bundle b = new Bundle();
                            b.putString("detailIdKey", detailId);
                            b.putString(ID_KEY, id);
                            // Passes the remaining amount as the raw string, not the formatted
                            // text shown in assignmentAmountTv.
                            b.putString("InvestleftKey", creditDetail.getInvestleft());
                            gotoFragmentInFragmentContainerActivity(InvestCreditFragment.class.getName(), b);
                        }
                    }
                });
            } else {
                // Any other status gets the disabled background, and an earlier click listener is
                // removed.
                investBtn.setBackgroundResource(R.drawable.btn_color_disabled);
                investBtn.setOnClickListener(null);
            }
        }
    }

    @Override
    public void refreshData() {
        // addProgress is called once before each of the two requests, and each request gets its
        // own pair of base handlers.
        addProgress();
        InterfaceManagerLoan.getCreditRightInf(mActivity, detailId, id, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
        addProgress();
        InterfaceManagerMain.loadBlockDesc(mActivity, KEY_PROJECT, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
    }
}
