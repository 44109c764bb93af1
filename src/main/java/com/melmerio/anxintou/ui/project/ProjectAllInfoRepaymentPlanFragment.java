/*
 * Shows a loan's repayment schedule as a list with pull-to-refresh turned off, one row per JSON
 * object in the repayment-plan response for the detail id taken from the host activity's intent.
 * refreshData sends the request with RefreshSuccessCallbackResponseHandler wrapping a callback
 * that clears and refills the repaymentPlans field. refreshView passes that same field to the
 * adapter and reattaches the adapter to the list view. There is no paging, so the load-more hooks
 * and the row click listener are left empty.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.util.DecimalUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款安排
 *
 */
public class ProjectAllInfoRepaymentPlanFragment extends CrmBaseTitleBarLoadListDataFragment {

    private String detailId;
    /**
     * Shared state: the network callback clears and refills it, refreshView hands it to the
     * adapter, and getView checks its size before binding a row.
     */
    private List<JSONObject> repaymentPlans = new ArrayList<JSONObject>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, so it overrides whatever value the base class assigned
        // during that call.
        isOnlyInitOnce = false;
        mMultipleTab.setVisibility(View.GONE);
        // Read from the host activity's intent, not from fragment arguments; it is null if the
        // extra is absent, and it is sent as is by every refreshData call.
        detailId = mActivity.getIntent().getStringExtra("detailIdKey");
    }

    @Override
    protected RafBaseAdapter getAdapter() {
        // Created once on first request and reused, so refreshView always rebinds the same adapter
        // instance.
        if (mAdapter == null) {
            mAdapter = new RepaymentPlanAdapter();
        }
        return mAdapter;
    }

    /**
     * The plan is fetched in one request with no page parameters, so there is nothing further to
     * load.
     */
    @Override
    protected void refreshViewMore() {

    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // Rows are display only, so no click listener is supplied.
        return null;
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void initDataMore() {

    }

    @Override
    protected void initData() {
        // MSG_WHAT_REFRSH_VIEW is posted only when rows from an earlier load are held; an empty list posts
        // nothing.
        if (repaymentPlans.size() > 0) {
            mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
        }
    }

    @Override
    protected void init() {
        // Set before super.init() so the base setup runs with pull-to-refresh disabled.
        mListMode = PullToRefreshBase.Mode.DISABLED;
        // No divider and a transparent selector, because rows are not clickable and need no press
        // highlight.
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.getRefreshableView().setSelector(android.R.color.transparent);
        super.init();
    }

    @Override
    protected void refreshView() {
        // setAdapter is called again on every refresh, which rebinds all rows from the current
        // list.
        mAdapter.setList(repaymentPlans);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void refreshData() {
        addProgress();
        InterfaceManagerLoan.getLoanRepaymentPlan(mActivity, detailId, new CrmBaseTitleBarLoadDataFragment.RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
            @Override
            public void callback(Object o) {
                // Only a non-empty String body is parsed; null, another type or an empty string
                // leaves the previous rows in place.
                if (o != null && o instanceof String && !TextUtils.isEmpty((String) o)) {
                    try {
                        // Cleared before parsing, so a failure partway keeps only the rows added
                        // so far; for example, a three-element array whose second entry is not an
                        // object leaves one row.
                        repaymentPlans.clear();
                        JSONArray json = new JSONArray((String)o);
                        for (int i = 0; i < json.length(); i++) {
                            repaymentPlans.add(json.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }), new CrmBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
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

    /**
     * Binds one repayment-plan JSONObject per row through a ViewHolder that recycles the row
     * layout.
     */
    class RepaymentPlanAdapter extends RafBaseAdapter<JSONObject> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_project_repayment_plan, position);
            TextView dueDateTv = holder.getView(R.id.dueDateTv);
            TextView repaidAmountTv = holder.getView(R.id.repaidAmountTv);
            TextView plannedTermAmountTv = holder.getView(R.id.plannedTermAmountTv);
            LinearLayout titleLL = holder.getView(R.id.titleLL);
            // The header block inside the row layout is shown for the first row only.
            titleLL.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Rows past the end of repaymentPlans are returned without binding, keeping whatever
            // text the recycled view held.
            if(repaymentPlans != null && repaymentPlans.size() > position) {
                JSONObject json = list.get(position);
                try {
                    // Each field is set only when its key is present, so a missing key leaves the
                    // recycled view's earlier text.
                    if (json.has("dueDate")) {
                        dueDateTv.setText(json.getString("dueDate"));
                    }
                    if (json.has("repaidAmount")) {
                        // Amounts arrive as strings and are parsed to double before DecimalUtil
                        // formats them; a non-numeric string throws NumberFormatException, which
                        // is not a JSONException and so leaves getView.
                        repaidAmountTv.setText(DecimalUtil.formatNumber(Double.parseDouble(json.getString("repaidAmount"))));
                    }
                    if (json.has("plannedTermAmount")) {
                        plannedTermAmountTv.setText(DecimalUtil.formatNumber(Double.parseDouble(json.getString("plannedTermAmount"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return holder.getConvertView();
        }
    }
}
