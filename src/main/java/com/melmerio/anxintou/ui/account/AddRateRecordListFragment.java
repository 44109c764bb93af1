/*
 * Shows the user's interest-rate coupons as a pull-to-refresh list, five per page. initData first
 * loads the rule text and the first page from the local cache and posts MSG_WHAT_REFRSH_VIEW so
 * refreshView binds the list. refreshData then requests the rule block and page 1 from the server,
 * and loadMoreData requests the next page only while currentPage is below pageCount. initDataMore
 * appends each loaded page to recordList and takes the paging numbers from the response, so the
 * next request number follows the server. Tapping a row opens a detail screen for that coupon.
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
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.AddRate;
import com.melmerio.anxintou.model.AddRateList;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.adapter.AddRateAdapter;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.melmerio.anxintou.util.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 加息券列表
 *
 */
public class AddRateRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {
    @InjectView(R.id.addRateRuleTv)
    private TextView addRateRuleTv;

    /**
     * Created in init and handed to the base class through getAdapter.
     */
    private RafBaseAdapter mRecordAdapter;
    /**
     * Backing list for every setList call; initData clears it or replaces it with the cached page,
     * and initDataMore appends to it.
     */
    private List<AddRate> recordList = new ArrayList<>();

    /**
     * Page last received, counted from 1. With currentPage 2 and pageCount 3, loadMoreData asks
     * for page 3; with 3 and 3 it only removes the progress indicator.
     */
    private int currentPage = 1;
    private int pageCount = 1;
    private static final int PAGE_SIZE = 5;
    private String couponRuleTip;
    /**
     * Cache key read in initData; it matches the name of the list request.
     */
    public static final String OPER_KEY = "loadMyCoupons";
    /**
     * Used both to request the rule block in refreshData and to read it back from the
     * "loadBlockDesc" cache in initData.
     */
    public static final String KEY_COUPON_RULE = "couponRule";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base method still runs, but the view it returns is replaced by this fragment's own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_account_addrate_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isOnlyInitOnce = false;
        // This list has no tabs, so the inherited tab strip is hidden.
        mMultipleTab.setVisibility(View.GONE);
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
        // Also stored in mAdapter, which the row click listener casts to AddRateAdapter.
        mAdapter = mRecordAdapter;
        return mAdapter;
    }

    @Override
    protected void loadMoreData() {
        // Progress is added before the check so that the else branch can take it away again when
        // no page is left.
        addProgress();
        if (currentPage + 1 <= pageCount) {
            // Asks for the page after the last one received, answered through the load-more
            // success handler.
            InterfaceManagerMain.loadMyCoupons(mActivity, user.getUser_id(), currentPage + 1, PAGE_SIZE, null, false,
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
        // Only a non-empty String response is parsed; anything else leaves the list and paging
        // unchanged.
        if (retObject != null && retObject instanceof String && ((String) retObject).length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject((String) retObject);
                // The page sits under a "data" key whose value is itself JSON text; an absent or
                // empty "data" drops the page.
                if (jsonObject != null && jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                    AddRateList addRateList = JSON.parseObject(jsonObject.getString("data"), new TypeReference<AddRateList>() {
                    });
                    if (addRateList != null) {
                        // Paging comes from the response instead of being incremented locally.
                        currentPage = addRateList.getCurrentPage();
                        pageCount = addRateList.getPageCount();
                        recordList.addAll(addRateList.getVoList());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void refreshView() {
        mRecordAdapter.setList(recordList);
        mListView.setAdapter(mRecordAdapter);
        addRateRuleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // couponRuleTip is read when the label is tapped, not when the listener is set, so
                // the current rule text is shown.
                DialogUtil.showIntroductionDialog(mActivity, "优惠券规则", couponRuleTip);
            }
        });
    }

    @Override
    public void refreshData() {
        addProgress();
        // Two requests go out, the rule text first and then page 1 of the list, each with its own
        // addProgress.
        InterfaceManagerMain.loadBlockDesc(mActivity, KEY_COUPON_RULE, new RefreshSuccessResponseHandler(),
                new RefreshErrorResponseHandler());

        // 刷新数据
        currentPage = 1;
        // currentPage is reset to 1 so paging restarts from the first page after a pull-down
        // refresh.
        addProgress();
        InterfaceManagerMain.loadMyCoupons(mActivity, user.getUser_id(), currentPage, PAGE_SIZE, null, true,
                new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
    }

    @Override
    protected void initData() {
        try {
            // If this read fails the error is only printed and couponRuleTip keeps its previous
            // value.
            CommonDetailCache cache = cacheDaoHelper.getCommonDetailCacheByKeyPk("loadBlockDesc",
                    KEY_COUPON_RULE);
            if (cache != null) {
                couponRuleTip = cache.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared first so that a missing or empty cache leaves an empty list rather than stale
        // rows.
        if (recordList != null) {
            recordList.clear();
        }
        try {
            CommonCache commonCache = cacheDaoHelper.getCommonCacheByKey(OPER_KEY);
            if (commonCache != null && !TextUtils.isEmpty(commonCache.getValue())) {
                JSONObject jsonObject = new JSONObject(commonCache.getValue());
                if (jsonObject != null && jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                    AddRateList addRateList = JSON.parseObject(jsonObject.getString("data"), new TypeReference<AddRateList>() {
                    });
                    // Replaces recordList with the cached page's own list, so later appends in
                    // initDataMore go into that list.
                    recordList = addRateList.getVoList();
                    currentPage = addRateList.getCurrentPage();
                    pageCount = addRateList.getPageCount();
                    // Redraw is requested only after cached data has been put in place.
                    mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
                }
            }
        } catch (SQLException e) {
            LogUtil.e("DATABASE", "数据库错误", e);
        } catch (JSONException e) {
            LogUtil.e("DATA", "数据错误", e);
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((AddRateAdapter) mAdapter).setSelectIndex(-1);
                // Positions are offset by one from recordList: tapping position 1 opens
                // recordList.get(0).
                if (position - 1 < recordList.size()) {
                    AddRate addRate = recordList.get(position - 1);
                    if (addRate != null) {
                        Map<String, Serializable> maps = new HashMap<String, Serializable>();
                        // The coupon is passed to the detail fragment under the key "cash".
                        maps.put("cash", addRate);
                        gotoFragmentInFragmentContainerActivity(AddRateRecordDetailFragment.class.getName(), maps);
                    }
                }
            }
        };
    }

    @Override
    protected void init() {
        // BOTH enables pull-down refresh as well as pull-up loading of more pages.
        mListMode = PullToRefreshBase.Mode.BOTH;
        // Mode and adapter are set before super.init() so they are in place when it runs.
        mRecordAdapter = new AddRateAdapter(mActivity);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.getRefreshableView().setSelector(android.R.color.transparent);
        super.init();
    }

}
