/*
 * Shows the logged-in user's account summary and a speed-dial menu of account pages. The summary
 * amounts come from an InvestorAccountSearch that initData reads from the local cache under the
 * key investorAccountSearch. refreshView writes those amounts, together with a greeting, into the
 * text views. refreshData starts three server requests with the user id, and two of them update
 * the user's status and bank-card flag and write the user back to cache. userState checks those
 * two values when the withdraw or recharge menu entry is tapped, so the check uses whatever the
 * user object holds at tap time.
 */
package com.melmerio.anxintou.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.speeddial.SpeedDialAdapter;
import com.daldelor.raf.ui.view.speeddial.SpeedDialView;
import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.InvestorAccountSearch;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 我的账户界面
 */
public class MyAccountFragment extends CrmBaseTitleBarLoadDataFragment {
    /**
     * Menu view filled in onViewCreated with the items from initSpeedView; its title is cleared
     * there.
     */
    @InjectView(R.id.speeddialView)
    private SpeedDialView mSpeedDialView;

    /**
     * Shows total earnings, written by refreshView with the yuan sign and a space in front.
     */
    @InjectView(R.id.profitTextView)
    protected TextView mProfitTextView;

    /**
     * This view and the three after it show total assets, cash, earned money and repaying-loan
     * earnings from investorAccountSearch, formatted by DecimalUtil with no currency sign.
     */
    @InjectView(R.id.assetsTotalTextView)
    protected TextView mAssetsTotalTextView;

    @InjectView(R.id.availableBalanceView)
    protected TextView mAvailableBalanceView;

    @InjectView(R.id.obtainProfitTextView)
    protected TextView mObtainProfitTextView;

    @InjectView(R.id.toobtainProfitView)
    protected TextView mToobtainProfitView;

    /**
     * Greeting line, set to "hi," followed by the real name or the nickname.
     */
    @InjectView(R.id.userAccountTextView)
    protected TextView userAccountTextView;

    /**
     * The same list object is handed to SpeedDialAdapter, so the adapter sees exactly this order,
     * including one null entry.
     */
    private List<MenuItem> mMenuItems;
    /**
     * 速拨菜单适配器
     */
    private SpeedDialAdapter mSpeedDialAdapter;

    /**
     * 账户总览
     */
    private InvestorAccountSearch investorAccountSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        mSpeedDialView.setTitle("");
        // The items are rebuilt on each view creation, so a recreated view gets fresh listeners
        // and a fresh adapter.
        mMenuItems = initSpeedView();
        mSpeedDialAdapter = new SpeedDialAdapter(mActivity, mMenuItems);
        mSpeedDialView.setAdapter(mSpeedDialAdapter);
    }

    /**
     * 初始化SpeedView菜单项
     */
    private List<MenuItem> initSpeedView() {
        // Nine entries are built in a fixed order: invest record, fund stream, return plan, invite
        // record, red packet, account manage, withdraw, a null slot, then recharge. Every non-null
        // entry except invite record opens its page through
        // gotoFragmentInFragmentContainerActivity, and withdraw and recharge must first pass
        // userState.
        List<MenuItem> items = new ArrayList<MenuItem>();
        Resources res = mActivity.getResources();
        items.add(new MenuItem(res.getString(R.string.account_invest_record),
                R.drawable.account_invest_record, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(InvestRecordListFragment.class.getName());
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_fund_stream),
                R.drawable.account_fund_stream, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(StreamRecordListFragment.class.getName());
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_return_plan),
                R.drawable.account_return_plan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(ReturnPlanListFragment.class.getName());
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_invite_record),
                R.drawable.account_invite_record, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FragmentContainerActivity.class);
                intent.putExtra("FRAGMENT_NAME", InviteRecordFragment.class.getName());
                // This is the only entry started for a result, and it goes through mActivity, so
                // request code INVITE_RECORD_PAGE comes back to the activity's onActivityResult, not to this
                // fragment.
                mActivity.startActivityForResult(intent, HomeFragmentActivity.INVITE_RECORD_PAGE);
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_my_red_packet),
                R.drawable.account_my_red_packet, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(RedPacketRecordFragment.class.getName());
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_account_manage),
                R.drawable.account_account_manage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(AccountManageFragment.class.getName());
            }
        }));
        items.add(new MenuItem(res.getString(R.string.account_withdraw),
                R.drawable.account_withdraw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens withdrawal only when userState returns true; otherwise userState has
                // already shown a prompt dialog and nothing else happens on this tap.
                if(userState()){
                    gotoFragmentInFragmentContainerActivity(WithdrawFragment.class.getName());
                }
            }
        }));
        // Index 7 is null, between withdraw and recharge; the adapter receives the list with this
        // null as is, so code reading mMenuItems cannot assume every element is non-null.
        items.add(null);
        items.add(new MenuItem(res.getString(R.string.account_recharge),
                R.drawable.account_recharge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as withdraw: status 2 and a bound card are both required before the
                // recharge page opens.
                if(userState()){
                    gotoFragmentInFragmentContainerActivity(RechargeFragment.class.getName());
                }
            }
        }));
        return items;
    }

    @Override
    protected void setTitleBarTitles() {
        super.setOnlyOneTitle("我的账户");
    }

    /**
     * Left empty, so this screen adds no left title-bar button.
     */
    @Override
    protected void setTitleBarLeftBtn() {
    }

    @Override
    protected void setTitleBarRightBtn() {
        // The right title-bar button opens the account settings page.
        mTitleBar.setRightButton(R.drawable.account_account_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragmentInFragmentContainerActivity(AccountSettingFragment.class.getName());
            }
        });
    }

    @Override
    protected void initData() {
        try {
            // The cached summary is read synchronously; a missing entry leaves
            // investorAccountSearch null, and refreshView then skips the amounts.
            CommonCache cache = this.cacheDaoHelper.getCommonCacheByKey("investorAccountSearch");
            if(cache != null) {
                this.investorAccountSearch = JSON.parseObject(cache.getValue(), InvestorAccountSearch.class);
            }
        } catch (Exception e) {
            // Any failure in the cache read or the fastjson parse is only logged, and the field
            // keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshView() {
        // The greeting falls back to the nickname when the real name is null or empty; for
        // example, real name "" and nickname "abc" give "hi,abc".
        String name = user.getUser_realname();
        if(TextUtils.isEmpty(name)){
            name = user.getUser_nickname();
        }
        userAccountTextView.setText("hi,"+name);
        // Without a cached summary, the five amount views keep whatever text they already hold.
        if(investorAccountSearch != null) {
            mProfitTextView.setText("￥ " + DecimalUtil.formatNumber(investorAccountSearch.getTotalEarnMoney()));
            this.mAssetsTotalTextView.setText(DecimalUtil.formatNumber(this.investorAccountSearch.getTotalAssets()));
            this.mAvailableBalanceView.setText(DecimalUtil.formatNumber(this.investorAccountSearch.getCash()));
            this.mObtainProfitTextView.setText(DecimalUtil.formatNumber(this.investorAccountSearch.getMoneyEarned()));
            this.mToobtainProfitView.setText(DecimalUtil.formatNumber(this.investorAccountSearch.getRepayingLoanEarning()));
        }
    }

    @Override
    public void refreshData() {
        // One progress indicator is added before the three requests start; the second and third
        // requests pass null as their error handler.
        addProgress();
        // The summary request is handled by the base-class refresh handlers.
        InterfaceManagerMain.investorAccountSearch(mActivity, this.user.getUser_id(), new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
        InterfaceManagerMain.getUserInf(mActivity, this.user.getUser_id(),new ISuccessResponseHandler<Object>() {

            @Override
            public void success(Object retObj) throws Exception {
                // Only a non-empty String body is parsed; any other result type is ignored.
                if(retObj!=null&&retObj instanceof String&&!TextUtils.isEmpty((String)retObj)){
                    try {
                        JSONObject json = new JSONObject((String)retObj);
                        // userState compares status with 2, so updating it and saving the user to
                        // cache lets the withdraw and recharge gates see the new value.
                        if(json.has("status")){
                            user.setStatus(json.getInt("status"));
                            User.saveUserToCache(mActivity, user);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a status that cannot be read as an int, is logged and
                        // leaves the user unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }, null);
        // A response containing the isBinded key sets the card flag from its value (false: not
        // bound; any other value: bound) and writes the user to cache. Without the key the flag is
        // left as it was.
        InterfaceManagerMain.getUserBindCardState(mActivity, this.user.getUser_id(), new ISuccessResponseHandler<Object>() {

            @Override
            public void success(Object retObj) throws Exception {
                if(retObj!=null&&retObj instanceof String&&!TextUtils.isEmpty((String)retObj)){
                    try {
                        JSONObject json = new JSONObject((String)retObj);
                        if(json.has("isBinded")){
                            user.setIsBindCard(json.optBoolean("isBinded", true));
                            User.saveUserToCache(mActivity, user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }
    /**
     * Returns true only when status is 2 and a bank card is bound. The checks run in order, so
     * status 1 shows the real-name prompt even when a card is bound, and status 2 without a card
     * shows the bind-card prompt. Each prompt's button opens the matching page.
     */
    private boolean userState(){
        boolean ret = false;
        if(user.getStatus()!=2){
			DialogUtil.showTipsMsgDialog(mActivity, "您还未进行实名认证！", "立即认证",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
				}
			});
        }else if(!user.isBindCard()){
			DialogUtil.showTipsMsgDialog(mActivity, "您还未绑定银行卡！", "立即绑定",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoFragmentInFragmentContainerActivity(BindBankFragment.class.getName());
				}
			});
        }else{
            ret = true;
        }
        return ret;
    }

}
