/*
 * Lists the user's investment records under three status tabs and loads them from a loan interface
 * PAGE_SIZE rows at a time. A tab click sets a min/max status range and calls initProcess.
 * initData first fills rows from a cache keyed by that range, refreshData fetches page 1, and
 * loadMoreData fetches the next page while pages remain. recordList, currentPage, pageCount and
 * the status range are shared by these steps, so the range must be set before any load.
 * initDataMore appends a reply's rows and paging values, and refreshView or refreshViewMore push
 * recordList into the adapter.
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
import com.melmerio.anxintou.model.InvestList;
import com.melmerio.anxintou.model.InvestRecord;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录界面Fragment
 */
public class InvestRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {
	/**
	 * First part of the cache key read in initData; the second part is the status range.
	 */
	public final static String OPER_KEY = "GetInvesorsLoanRecord";
	//分页数据，每页显示多少条数据
    private final static int PAGE_SIZE = 5;
	private RafBaseAdapter mRecordAdapter;
	//请求返回结果
	private List<InvestRecord> recordList = new ArrayList<InvestRecord>();
	//当前第几页
	private int currentPage = 1;
	//总共多少页
	private int pageCount = 1;
	
	/**
	 * Number of the last chosen tab, 1 to 3, written by TabOnClickListener.
	 */
	private int type;
	/**
	 * Status bounds sent with each request and joined as "min-max" for the cache key, for example
	 * "300-400" for the first tab.
	 */
	private String minStatus;
	private String maxStatus;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnlyInitOnce = false;
	}

	@Override
	protected void setTitleBarTitles() {
		//设置头部名称
		super.setOnlyOneTitle("投资记录");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		//设置头部左侧按钮
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {
		
	}
	
	@Override
	protected RafBaseAdapter getAdapter() {
		//返回列表使用的Adapter
		mAdapter = mRecordAdapter;
		// mRecordAdapter is only built in init(), so this returns null if it is called earlier.
		return mAdapter;
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}
	
	@Override
	protected void loadMoreData() {
		addProgress();
        int newPageNumber = 1;
        //还有下一页时才加载新数据
        if(currentPage + 1 <= pageCount){
        	newPageNumber = currentPage + 1;
        	InterfaceManagerLoan.getInvesorsLoanRecord(mActivity, user.getUser_id(),
        			minStatus, maxStatus, newPageNumber, PAGE_SIZE, false, 
        			new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
        }else{
        	removeProgress();
        }
	}
	
	@Override
	protected void refreshViewMore() {
		//重新装载listview的数据
		mRecordAdapter.setList(recordList);
	}
	
	@Override
	protected void initDataMore() {
		//解析加载更多的网络请求结果
		if(retObject != null && retObject instanceof String && ((String)retObject).length() > 0){
			// Rows are appended, not replaced, so earlier pages stay in the list.
			String result = (String)retObject;
			InvestList investList = JSON.parseObject(result, new TypeReference<InvestList>(){});
			// The reply's own page values become the paging state, so the next loadMoreData
			// continues from the page the server reports.
			if(investList != null){
				//整个列表的数据
				recordList.addAll(investList.getDetail());
				//当前页面
				currentPage = investList.getCurrentPage();
				//整个列表应该是多少页
				pageCount = investList.getPageCount();
				
			}
		}
	}
	
	@Override
	protected void refreshView() {
		mRecordAdapter.setList(recordList);
		// Unlike refreshViewMore, this also re-attaches the adapter, which returns the ListView to
		// its top.
		mListView.setAdapter(mRecordAdapter);
	}

	@Override
	public void refreshData() {
		// A refresh always starts from page 1; later pages come only through loadMoreData.
		currentPage = 1;
		addProgress();
		InterfaceManagerLoan.getInvesorsLoanRecord(mActivity, user.getUser_id(), 
				minStatus, maxStatus, currentPage, PAGE_SIZE, true, 
				new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}

	@Override
	protected void initData() {
		// Clears the rows, then loads the cached page for the current range. MSG_WHAT_REFRSH_VIEW is sent
		// only when the cached value is non-empty. A database error is only logged and leaves the
		// list empty.
		if (recordList != null) {
			recordList.clear();
		}
		CommonDetailCache commonCache;
		try {
			commonCache = cacheDaoHelper
					.getCommonDetailCacheByKeyPk(OPER_KEY,minStatus + "-" + maxStatus);
			if (commonCache != null) {
				if (!TextUtils.isEmpty(commonCache.getValue())) {
					InvestList investList = JSON.parseObject(commonCache.getValue(), new TypeReference<InvestList>(){});
					if (investList != null) {
						recordList.addAll(investList.getDetail());
						currentPage = investList.getCurrentPage();
						pageCount = investList.getPageCount();
					}
					mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
				}
			}
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}
	
	@Override
	protected void init() {
		//设置标题名称数据源
		List<String> tabs = new ArrayList<String>();
		tabs.add("投标中");
		tabs.add("回款中");
		tabs.add("历史投资");
		//设置多重标签切换界面标签标题
		mMultipleTab.setTitles(tabs);
		//设置切换不同标签响应的点击事件
		List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		// The listener numbers follow the tab order, and each number selects one status range in
		// onClick.
		listeners.add(new TabOnClickListener(1));
		listeners.add(new TabOnClickListener(2));
		listeners.add(new TabOnClickListener(3));
		mMultipleTab.setTitlesOnclickListener(listeners);
		//设置PullToRefreshListView的刷新模式为两边都可拉
		mListMode = PullToRefreshBase.Mode.BOTH;
		mRecordAdapter = new InvestRecordAdapter();
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		type = 1;
		// Selects the first tab in code, so the status range is set before super.init runs.
		new TabOnClickListener(type).onClick(mMultipleTab);
		super.init();
	}
	
	/**
	 * 多重标签切换界面标签的点击事件
	 */
	private class TabOnClickListener implements View.OnClickListener {

		private int type = 1;

		private TabOnClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) 
		{
			//根据标签设置请求的状态区间
			InvestRecordListFragment.this.type = type;
			// There is no default branch: any other number keeps the previous range.
			switch (type) {
				case 1:
					minStatus = "300";
					maxStatus = "400";
					break;
				case 2:
					minStatus = "500";
					maxStatus = "550";
					break;
				case 3:
					minStatus = "560";
					maxStatus = "601";
					break;

			}
			initProcess();
		}
	}
	
	/**
	 * 投资记录
	 */
	class InvestRecordAdapter extends RafBaseAdapter<InvestRecord> {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_invest_record, position);
			TextView projectNameTv = holder.getView(R.id.projectNameTv);
			TextView amountTv = holder.getView(R.id.amountTv);
			TextView profitAnnuallyTv = holder.getView(R.id.profitAnnuallyTv);
			TextView investTimeTv = holder.getView(R.id.investTimeTv);
			TextView deadlineTv = holder.getView(R.id.deadlineTv);
			if (list != null) {
				InvestRecord item = list.get(position);
				projectNameTv.setText(item.getLoantitle());
				// The amount arrives as a string and is parsed as a double before formatting.
				amountTv.setText("￥"+DecimalUtil.formatNumber(Double.parseDouble(item.getInvestAmount())));
				profitAnnuallyTv.setText(item.getAnnualrate()+"%");
				investTimeTv.setText(item.getInvestTime());
				// Term count and unit are joined with no space between them.
				deadlineTv.setText(item.getTermCount()+item.getTermUnit());
			}
			return holder.getConvertView();
		}
	}

}
