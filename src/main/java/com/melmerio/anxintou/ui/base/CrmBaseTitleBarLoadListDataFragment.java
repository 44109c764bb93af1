/*
 * List variant: it inflates a common list layout and uses the pull-to-refresh list view as the
 * load progress indicator. Pulling down calls refreshData, and in BOTH mode pulling up calls
 * loadMoreData. When the load counter reaches zero, the reply is kept in retObject. Then
 * initDataProcess (reload) or initMoreDataProcess (append) builds data on the calling thread and
 * posts a view message handled on the main thread. Subclasses supply the adapter, the item click
 * listener and the data and view methods.
 */
package com.melmerio.anxintou.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldelor.raf.model.BaseDaoModel;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.listview.RafPullToRefreshListView;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.view.tab.MultipleTab;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import roboguice.inject.InjectView;

public abstract class CrmBaseTitleBarLoadListDataFragment<T extends BaseDaoModel> extends
        CrmBaseTitleBarLoadDataFragment {

    /**
     * Outside the base class's codes, so it reaches handleOtherMessage below.
     */
    protected static final int MSG_WHAT_REFRESH_VIEW_LOAD_MORE = 2002;
    protected static final int DATA_COUNT_PERPAGE = 10;
    public static final String DETAIL_ID_KEY = "detailIdKey";

    @InjectView(R.id.listView)
    protected RafPullToRefreshListView mListView;
    @InjectView(R.id.empty)
    protected ScrollView empty;
    @InjectView(R.id.emptyButton)
    protected ColorBlockButton emptyButton;
    @InjectView(R.id.emptyText)
    protected TextView emptyText;

    @InjectView(R.id.multipleTab) protected MultipleTab mMultipleTab;

    /**
     * Holds only the reply that brought the counter to zero; earlier replies in the same batch are
     * not kept.
     */
    protected Object retObject;
    protected RafBaseAdapter<T> mAdapter;

    protected List<T> mList;

    protected PullToRefreshBase.Mode mListMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setEmptyView(empty);
        // Replaces the title-bar indicator set by super, so load progress drives the list's own
        // refresh indicator while save progress still uses the dialog.
        mProgress = mListView;
        // Defaults applied after super; a subclass can change them by overriding onViewCreated,
        // calling super first, and then assigning new values.
        isOnlyInitOnce = true;
        isRefreshAfterSave = true;
        isFinishPageAfterSave = false;
        // Any mode other than PULL_FROM_START or BOTH gets no refresh listener in init.
        mListMode = PullToRefreshBase.Mode.PULL_FROM_START;
        emptyButton.setVisibility(View.GONE);
    }

    @Override
    protected void handleOtherMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_REFRESH_VIEW_LOAD_MORE:
                refreshViewMore();
                break;

            default:
                break;
        }
    }

    @Override
    protected void init() {
        // Runs from onStart after onViewCreated set mListMode. Adapter and listeners are set
        // before super.init starts the first load, so the first refreshView finds an adapter.
        mListView.setMode(mListMode);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(getOnItemClickListener());
        if (mListMode.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshData();
                }
            });
        } else if (mListMode.equals(PullToRefreshBase.Mode.BOTH)) {
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadMoreData();
                }
            });
        }
        super.init();
    }

    protected void initMoreDataProcess() {
        initDataMore();
        // Posted rather than called, so refreshViewMore runs on the main thread via
        // handleOtherMessage.
        mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_VIEW_LOAD_MORE);
    }

    protected abstract void loadMoreData();

    protected abstract void refreshViewMore();

    protected abstract void initDataMore();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    protected abstract RafBaseAdapter<T> getAdapter();

    protected int getLastItemIndex() {

        // Returns 0 before init creates the adapter; otherwise the adapter's item count, e.g. 20
        // after two pages of 10.
        return mAdapter == null ? 0 : mAdapter.getCount();

    }

    public class RefreshListSuccessResponseHandler implements ISuccessResponseHandler<Object> {

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            // retObject is written only at zero, then the full reload runs.
            if (processCounter.get() == 0) {
                retObject = retObj;
                initDataProcess();
            }
        }
    }

    public class RefreshListLoadMoreSuccessResponseHandler implements ISuccessResponseHandler<Object> {

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            // Same countdown, but the reply goes to initDataMore and refreshViewMore instead of a
            // full reload.
            if (processCounter.get() == 0) {
                retObject = retObj;
                initMoreDataProcess();
            }
        }
    }
}
