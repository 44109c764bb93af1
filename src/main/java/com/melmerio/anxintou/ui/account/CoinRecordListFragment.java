/*
 * Shows the user's gold-coin balance and coin history as a pull-to-refresh list, eight records per
 * page. initData reads the balance and first page from the cache under "getMyGoldCoinsInf" and
 * posts a redraw. refreshData requests page 1 again, and loadMoreData asks for the next page only
 * while currentPage is below pageCount. initDataMore appends each new page's records and takes the
 * paging numbers from the response. CoinAdapter draws earned and spent coins with different colour
 * and wording, and the rule label opens an explanatory web page.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.CoinList;
import com.melmerio.anxintou.model.CoinRecord;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 金币记录列表
 *
 */
public class CoinRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {

    @InjectView(R.id.balanceTv)
    protected TextView balanceTv;
    @InjectView(R.id.coinRuleTv)
    protected TextView coinRuleTv;

    /**
     * Set only from the cache in initData; pages loaded in initDataMore do not change it.
     */
    private double balance;

    private RafBaseAdapter mRecordAdapter;
    /**
     * Cleared or replaced in initData and appended to in initDataMore; both adapter setList calls
     * hand it over.
     */
    private List<CoinRecord> recordList = new ArrayList<>();

    /**
     * Page last received, counted from 1; currentPage 1 with pageCount 1 means loadMoreData sends
     * no request.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    private static final int PAGE_SIZE = 8;
    /**
     * Cache key read in initData; it matches the name of the request.
     */
    public static final String OPER_KEY = "getMyGoldCoinsInf";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base method still runs, but this fragment returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_account_coin_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isOnlyInitOnce = false;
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
    protected RafBaseAdapter getAdapter() {
        mAdapter = mRecordAdapter;
        return mAdapter;
    }

    @Override
    protected void loadMoreData() {
        // Progress is added first so the else branch can remove it when no page is left.
        addProgress();
        if (currentPage + 1 <= pageCount) {
            InterfaceManagerMain.getMyGoldCoinsInf(mActivity, user.getUser_id(), currentPage + 1, PAGE_SIZE, false,
                    new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
        } else {
            removeProgress();
        }
    }

    @Override
    protected void refreshViewMore() {
        mRecordAdapter.setList(recordList);
    }

    @Override
    protected void initDataMore() {
        if (retObject != null && retObject instanceof String && ((String) retObject).length() > 0) {
            // Unlike the coupon list, the response is parsed straight into CoinList with no "data"
            // wrapper.
            CoinList coinList = JSON.parseObject((String) retObject, new TypeReference<CoinList>() {
            });
            if (coinList != null) {
                currentPage = coinList.getCurrentPage();
                pageCount = coinList.getPageCount();
                // Each page's detail records go after those already shown.
                recordList.addAll(coinList.getDetail());
            }
        }
    }

    @Override
    protected void refreshView() {
        // Balance is prefixed with the yuan sign and formatted by DecimalUtil.
        balanceTv.setText("￥" + DecimalUtil.formatNumber(balance));
        mRecordAdapter.setList(recordList);
        mListView.setAdapter(mRecordAdapter);
    }

    @Override
    public void refreshData() {
        // 刷新数据
        currentPage = 1;
        addProgress();
        InterfaceManagerMain.getMyGoldCoinsInf(mActivity, user.getUser_id(), currentPage, PAGE_SIZE, true,
                new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
    }

    @Override
    protected void initData() {
        // Cleared first so an empty cache leaves no stale rows.
        if (recordList != null) {
            recordList.clear();
        }
        try {
            CommonCache commonCache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY);
            if (commonCache != null && !TextUtils.isEmpty(commonCache.getValue())) {
                // Only SQLException is caught; a parse failure from fastjson is not handled in
                // this method.
                CoinList coinList = JSON.parseObject(commonCache.getValue(), new TypeReference<CoinList>() {
                });
                balance = coinList.getBalance();
                // recordList becomes the cached page's own list, which initDataMore later appends
                // to.
                recordList = coinList.getDetail();
                currentPage = coinList.getCurrentPage();
                pageCount = coinList.getPageCount();
                mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
            }
        } catch (SQLException e) {
            LogUtil.e("DATABASE", "数据库错误", e);
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // No row click handling is given for this list.
        return null;
    }

    @Override
    protected void init() {
        // BOTH enables pull-down refresh and pull-up loading of more pages.
        mListMode = PullToRefreshBase.Mode.BOTH;
        mRecordAdapter = new CoinAdapter();
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.getRefreshableView().setSelector(android.R.color.transparent);

        coinRuleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coin rules in a web view titled 金币使用规则 with the refresh menu.
                Map<String, Serializable> maps = new HashMap<>();
                maps.put("url", "http://mp.coinsite.example/p2pWechat/app/interface/userCoinRegulation.html");
                maps.put("title", "金币使用规则");
                maps.put("menu_default", "refresh");
                gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), maps);
            }
        });
        // Mode, adapter and listener are set before super.init() so they are in place when it
        // runs.
        super.init();
    }

    /**
     * Row adapter using the outer fragment's mActivity and resources.
     */
    class CoinAdapter extends RafBaseAdapter<CoinRecord> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_coin_record, position);
            TextView amountTv = holder.getView(R.id.amountTv);
            TextView memoTv = holder.getView(R.id.memoTv);
            TextView invalidTimeTv = holder.getView(R.id.invalidTimeTv);

            if (list != null) {
                CoinRecord item = list.get(position);
                // Zero or positive amounts count as earned: amount, memo and expiry time shown in
                // the primary colour.
                if (item.getAmount() >= 0) {
                    amountTv.setText(DecimalUtil.formatNumber(item.getAmount()) + "元");
                    amountTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    memoTv.setText(item.getMemo());
                    memoTv.setTextColor(getResources().getColor(R.color.colorPrimary));

                    invalidTimeTv.setText(item.getInvalidTime() + "到期");
                } else {
                    amountTv.setText(DecimalUtil.formatNumber(Math.abs(item.getAmount())) + "元");
                    amountTv.setTextColor(getResources().getColor(R.color.text_green));

                    memoTv.setText("投资消费");
                    memoTv.setTextColor(getResources().getColor(R.color.text_green));

                    invalidTimeTv.setText(item.getConsumeTime() + "消费");
                }
            }

            // Returns the holder's view, which may be the recycled convertView.
            return holder.getConvertView();
        }
    }

}
