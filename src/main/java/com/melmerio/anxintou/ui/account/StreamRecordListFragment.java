/*
 * Shows the investor's fund movements as a single paged pull-to-refresh list grouped under
 * year-month headers. initData fills recordList from the local cache, and refreshData requests
 * page 1. loadMoreData requests the next page while currentPage is below pageCount, and
 * initDataMore appends each parsed JSON reply from retObject. The adapter marks each row as income
 * or expense by its trade type and shows a month header only where the month differs from the row
 * above.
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
import com.melmerio.anxintou.model.StreamList;
import com.melmerio.anxintou.model.StreamRecord;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StreamRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {
	public static final String OPER_KEY = "getInvestorMoneyRecord";
	/**
	 * Eight rows per page, used by both the first-page and the next-page request.
	 */
	private static final int PAGE_SIZE = 8;
	private List<StreamRecord> recordList = new ArrayList<StreamRecord>();
	private RafBaseAdapter mRecordAdapter;
	private int currentPage = 1;
	private int pageCount = 1;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnlyInitOnce = false;
	}
	
	@Override
	protected RafBaseAdapter getAdapter() {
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
		// Example: with pageCount 4 and currentPage 4 no request is made and the spinner is
		// removed straight away.
		if(currentPage + 1 <= pageCount ){
			//加载下一页
			InterfaceManagerMain.userMoneyRecordSearch(mActivity, android.R.attr.type, 1, user.getUser_id(), currentPage + 1, PAGE_SIZE,
					false, new RefreshListLoadMoreSuccessResponseHandler(), new RefreshErrorResponseHandler());
		}else{
			removeProgress();
		}
		
	}

	@Override
	protected void refreshViewMore() {
		mRecordAdapter.setList(recordList);
	}

	@Override
	protected void initDataMore() {
		if (retObject != null && retObject instanceof String&&((String)retObject).length()>0) {
			StreamList streamList  = JSON.parseObject((String)retObject, new TypeReference<StreamList>() {});
			if(streamList !=null){
				// Appends, so the list grows by one page for each successful load-more, while the
				// page counters are taken from the reply.
				recordList.addAll(streamList.getDetail());	
				//当前页数
				currentPage = streamList.getCurrentPage();
				//总页数
				pageCount = streamList.getPageCount();
				filterList();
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
		InterfaceManagerMain.userMoneyRecordSearch(mActivity, android.R.attr.type, 1, user.getUser_id(), currentPage, PAGE_SIZE,
				true, new RefreshListSuccessResponseHandler(), new RefreshErrorResponseHandler());
	}

	@Override
	protected void initData() {
		if (recordList != null) {
			// Emptied before reading the cache so that a repeated init does not duplicate rows.
			recordList.clear();
		}
		try {
			// Keyed by OPER_KEY and the text form of the same type constant that the server
			// requests pass.
			CommonDetailCache commonCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(OPER_KEY, Integer.toString(android.R.attr.type));
			if (commonCache != null && !TextUtils.isEmpty(commonCache.getValue())) {
				
				if (!TextUtils.isEmpty(commonCache.getValue())) {
					StreamList streamList  = JSON.parseObject(commonCache.getValue(), new TypeReference<StreamList>() {});
					if(streamList !=null){
						recordList.addAll(streamList.getDetail());	
						//当前页数
						currentPage = streamList.getCurrentPage();
						//总页数
						pageCount = streamList.getPageCount();
						filterList();
					}
				}
				// A redraw is requested whenever a cached value exists, even if it parses to null.
				mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
			}
		} catch (SQLException e) {
			LogUtil.e("DATABASE", "数据库错误", e);
		}
	}

	@Override
	protected void init() {
		mListMode = PullToRefreshBase.Mode.BOTH;
		mRecordAdapter = new StreamRecordAdapter();
		// This screen has no tabs, so the tab strip from the base layout is hidden.
		mMultipleTab.setVisibility(View.GONE);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		super.init();
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("资金流水");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {}
	
	@SuppressWarnings("unchecked")
	private void filterList() {
		
	}
	
	class StreamRecordAdapter extends RafBaseAdapter<StreamRecord> {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_fund_stream, position);
			CircleTextImageView budgetTypeTv = holder.getView(R.id.budgetTypeTv);
			TextView tradeYearMonthTv = holder.getView(R.id.tradeYearMonthTv);
			View tradeRecordDividerView= holder.getView(R.id.tradeRecordDividerView);
			TextView tradeTypeTv = holder.getView(R.id.tradeTypeTv);
			TextView view = holder.getView(R.id.tradeStatusTv);
			TextView tradeTimeTv = holder.getView(R.id.tradeTimeTv);
			TextView amountTv = holder.getView(R.id.amountTv);
			
			// Binding is skipped when the position is out of range or the row is null, which
			// leaves the recycled view's old content.
			if (list != null && position < list.size() && list.get(position)!=null) {
				boolean isShowTradeYearMonth = true;
				StreamRecord streamRecord = list.get(position);
				// The first row always gets a header. A later row hides it only when its non-null
				// year-month equals the row above, so a null value always starts a new header.
				if(position>0){
					StreamRecord previousRecord = list.get(position-1);
					if(streamRecord.getTradetimefmt() !=null &&streamRecord.getTradetimefmt().equals(previousRecord.getTradetimefmt())){
						isShowTradeYearMonth = false;
					}else{
						isShowTradeYearMonth = true;
					}
				}
				
				if(isShowTradeYearMonth){
					tradeYearMonthTv.setVisibility(View.VISIBLE);
                    // Header and divider are never shown together, because the divider only
                    // separates rows within the same month.
                    tradeRecordDividerView.setVisibility(View.GONE);
                    String tradeYearMonth = streamRecord.getTradetimefmt();
                    // A six-character value such as "201803" becomes "2018年03月", while any other
                    // length or null leaves just "年月".
                    boolean isYearMonth = tradeYearMonth != null && tradeYearMonth.length()==6;
                    String tradeYear = (isYearMonth?tradeYearMonth.substring(0, 4):"")+"年";
                    String tradeMonth = (isYearMonth?tradeYearMonth.substring(4, 6):"")+"月";
                    tradeYearMonthTv.setText(tradeYear+tradeMonth);
				}else{
					tradeYearMonthTv.setVisibility(View.GONE);
                    tradeRecordDividerView.setVisibility(View.VISIBLE);
				}

                tradeTypeTv.setText(streamRecord.getMtype());
                tradeTimeTv.setText(streamRecord.getTradetime());
				amountTv.setText("￥" + DecimalUtil.formatNumber(streamRecord.getVamount()));
                int color = getResources().getColor(R.color.colorPrimary);
				// Trade types below 1000 show as income, with a yellow circle and default amount
				// text. Types of 1000 and above show as expense, with the circle and the amount
				// both in the primary color.
				if(streamRecord.getTradetype()<1000){
					budgetTypeTv.setText("收");
					budgetTypeTv.setFillColor(getResources().getColor(R.color.circle_title_yellow));
					amountTv.setTextColor(getResources().getColor(R.color.default_text));
				}else{
					budgetTypeTv.setText("支");
					budgetTypeTv.setFillColor(color);
					amountTv.setTextColor(color);
				}
			}
			
			return holder.getConvertView();
		}
	}
}
