/*
 * Shows a user's cash-collection schedule as a paged pull-to-refresh list with two tabs, pending
 * and already collected, chosen through type. A tab click stores its index in type and restarts
 * loading. initData first fills recordList from the local cache for that type, refreshData asks
 * the server for page 1, and loadMoreData asks for the next page. Server replies arrive as a JSON
 * string in retObject, which initDataMore parses and appends while updating currentPage and
 * pageCount. The adapter is created in init and reads recordList through setList.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.util.DecimalUtil;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.ReturnList;
import com.melmerio.anxintou.model.ReturnRecord;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReturnPlanListFragment extends CrmBaseTitleBarLoadListDataFragment {
	public static final String OPER_KEY = "getUserCashCollectionPhase";
	/**
	 * Rows per server page, used by both the first-page and the next-page request.
	 */
	private static final int PAGE_SIZE = 5;
	//0 待回款明细、1 已回款明细
	private int type;
	private List<ReturnRecord> recordList = new ArrayList<ReturnRecord>();
	private RafBaseAdapter mRecordAdapter;
	/**
	 * Both page counters come from the last parsed reply, and loadMoreData compares them to decide
	 * whether another page exists.
	 */
	private int currentPage = 1;
	private int pageCount = 1;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnlyInitOnce = false;
	}
	
	@Override
	protected RafBaseAdapter getAdapter() {
		// Returns the adapter built in init, so a call before init yields null.
		mAdapter = mRecordAdapter;
		return mAdapter;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	@Override
	protected void loadMoreData() {
		addProgress();
		// Example: after page 2 of 3 it requests page 3, and once currentPage equals pageCount
		// nothing is sent and the spinner is removed at once.
		if(currentPage + 1 <= pageCount ){
			//加载下一页
			InterfaceManagerMain.getUserCashCollectionPhase(mActivity, type, user.getUser_id(), currentPage + 1, PAGE_SIZE,
					false, new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
		}else{
			removeProgress();
		}
		
	}

	@Override
	protected void refreshViewMore() {
		// Only rebinds the grown list to the existing adapter, whereas refreshView also
		// re-attaches the adapter to the list view.
		mRecordAdapter.setList(recordList);
	}

	@Override
	protected void initDataMore() {
		// Anything other than a non-empty String in retObject leaves the rows and page counters
		// untouched.
		if (retObject != null && retObject instanceof String&&((String)retObject).length()>0) {
			ReturnList returnList  = JSON.parseObject((String)retObject, new TypeReference<ReturnList>() {});
			if(returnList !=null){
				// Appends rather than replaces, so each parsed page extends the rows already held.
				recordList.addAll(returnList.getDetail());	
				//当前页数
				currentPage = returnList.getCurrentPage();
				//总页数
				pageCount = returnList.getPageCount();
			}
		}
	}

	@Override
	protected void refreshView() {
		mRecordAdapter.setList(recordList);
		mListView.setAdapter(mRecordAdapter);
	}

	@Override
	public void refreshData() {
		// Resets to the first page so later loadMoreData calls count forward from it.
		currentPage = 1 ;
		addProgress();
		InterfaceManagerMain.getUserCashCollectionPhase(mActivity, type, user.getUser_id(), currentPage, PAGE_SIZE,
				true, new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}

	@Override
	protected void initData() {
		if (recordList != null) {
			// Cleared first so that switching tabs does not mix rows of the two types.
			recordList.clear();
		}
		try {
			// The cache entry is keyed by OPER_KEY plus the tab type as text, for example "0" for
			// the pending tab.
			CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(OPER_KEY, Integer.toString(type));
			if (commonCache != null && !TextUtils.isEmpty(commonCache.getValue())) {
				ReturnList returnList  = JSON.parseObject(commonCache.getValue(), new TypeReference<ReturnList>() {});
				if(returnList !=null){
					recordList.addAll(returnList.getDetail());	
					//当前页数
					currentPage = returnList.getCurrentPage();
					//总页数
					pageCount = returnList.getPageCount();
				}
				// A redraw is requested only when a cached value exists; with no cache this method
				// requests none.
				mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
			}
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	@Override
	protected void init() {
		List<String> tabs = new ArrayList<String>();
		tabs.add("待回款明细");
		tabs.add("已回款明细");
		mMultipleTab.setTitles(tabs);
		List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		listeners.add(new TabOnClickListener(0));
		listeners.add(new TabOnClickListener(1));
		mMultipleTab.setTitlesOnclickListener(listeners);
		mListMode = PullToRefreshBase.Mode.BOTH;
		mRecordAdapter = new ReturnRecordAdapter();
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		type = 0;
		
		// Starts on the first tab by invoking its listener directly, so type is set and loading
		// begins before the base init runs.
		new TabOnClickListener(type).onClick(mMultipleTab);
		super.init();
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("回款计划");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {}
	
	private class TabOnClickListener implements View.OnClickListener {
		
		private int type = 0;
		private TabOnClickListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// Writes the tab index into the fragment's type, which both the requests and the cache
			// key read, then restarts loading through initProcess.
			ReturnPlanListFragment.this.type = this.type;
			initProcess();
		}
	}
	
	class ReturnRecordAdapter extends RafBaseAdapter<ReturnRecord> {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_return_record, position);
			TextView returnTimeTv = holder.getView(R.id.returnTimeTv);
			TextView projectNameTv = holder.getView(R.id.projectNameTv);
			TextView returnTimesTv = holder.getView(R.id.returnTimesTv);
			TextView receivableCapitalInterestTv = holder.getView(R.id.receivableCapitalInterestTv);
			TextView receivableCapitalTv = holder.getView(R.id.receivableCapitalTv);
			TextView receivableInterestTv = holder.getView(R.id.receivableInterestTv);
			
			if (list != null) {
				ReturnRecord rr = list.get(position);
				returnTimeTv.setText(rr.getDueDate());
				projectNameTv.setText(rr.getTitle());
				returnTimesTv.setText(rr.getPeriodTime());
				// Amounts arrive as strings and are parsed before formatting, so a non-numeric
				// value throws NumberFormatException and a null one throws NullPointerException.
				receivableCapitalInterestTv.setText(DecimalUtil.formatNumber(Double.parseDouble(rr.getPlannedTermAmount())));
				receivableCapitalTv.setText(DecimalUtil.formatNumber(Double.parseDouble(rr.getPlannedTermPrincipal())));
				receivableInterestTv.setText(DecimalUtil.formatNumber(Double.parseDouble(rr.getPlannedTermInterest())));
			}
			return holder.getConvertView();
		}
	}
}
