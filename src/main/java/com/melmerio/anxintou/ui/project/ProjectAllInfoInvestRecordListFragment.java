/*
 * Lists the people who invested in one project as a paged, pull-to-refresh list. refreshData
 * reloads from page 1 and loadMoreData asks for the next page only while the server-reported
 * pageCount allows it. Each response goes through a CallbackListener that updates currentPage and
 * pageCount and adds rows to the shared investRecords list. refreshView binds that list to a
 * single lazily built adapter. The tab strip inherited from the base list fragment is hidden
 * because this list sits under another fragment's tabs.
 */
package com.melmerio.anxintou.ui.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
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
 * 项目明细-投资记录
 */
public class ProjectAllInfoInvestRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {
	
	private String detailId;
	/**
	 * Rows collected across all loaded pages. The list is cleared only on a first-page load.
	 */
	private List<JSONObject> investRecords = new ArrayList<JSONObject>();
	private static final int PAGE_SIZE = 15;
	/**
	 * Last page the server confirmed. It changes only when a response arrives, so a failed
	 * load-more asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Total page count reported by the server. It starts at 1, which allows no load-more until a
	 * response says otherwise.
	 */
	private int pageCount = 1;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnlyInitOnce = false;
		mMultipleTab.setVisibility(View.GONE);
		detailId = mActivity.getIntent().getStringExtra("detailIdKey");
	}
	

	@Override
	protected RafBaseAdapter getAdapter() {
		// One adapter is created and reused for every later call.
		if (mAdapter == null) {
			mAdapter = new InvestRecordAdapter();
		}
		return mAdapter;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	@Override
	public void refreshData() {
		addProgress();
		// The page is reset before the request, and CallbackListener(true) also clears the old
		// rows when the response arrives.
		currentPage = 1;
		InterfaceManagerLoan.getLoanInvestorRecord(mActivity, detailId, currentPage, PAGE_SIZE, new RefreshSuccessCallbackResponseHandler(new CallbackListener(true)), new RefreshErrorResponseHandler());
	}
	
	@Override
	protected void loadMoreData() {
		addProgress();
		// The next page is requested only if it exists. For example, with currentPage 2 and
		// pageCount 3 page 3 is fetched, and at page 3 the progress indicator is simply removed.
		if (currentPage + 1 <= pageCount) {
			InterfaceManagerLoan.getLoanInvestorRecord(mActivity, detailId, currentPage + 1, PAGE_SIZE, new RefreshSuccessCallbackResponseHandler(new CallbackListener(false)), new RefreshErrorResponseHandler());
		} else {
			removeProgress();
		}
	}


	@Override
	protected void refreshViewMore() {
		// Only the adapter data changes here. refreshView also attaches the adapter to the list.
		mAdapter.setList(investRecords);	
	}


	@Override
	protected void initDataMore() {
		// A refresh is posted only once rows exist, so an empty list shows nothing until data
		// arrives.
		if (investRecords.size() > 0) {
			mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
		}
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
	protected void initData() {
		if (investRecords.size() > 0) {
			mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
		}
	}
	
	@Override
	protected void init() {
		// Mode BOTH lets the list be pulled from both its start and its end. These settings are
		// assigned before super.init() runs.
		mListMode = PullToRefreshBase.Mode.BOTH;
		// A zero divider and a transparent selector draw the rows with no separator lines and no
		// press highlight.
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		super.init();
	}

	@Override
	protected void refreshView() {
		mAdapter.setList(investRecords);
		mListView.setAdapter(mAdapter);
	}
	
	class InvestRecordAdapter extends RafBaseAdapter<JSONObject> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// convertView is ignored and a new row is inflated on every call.
			view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_project_invest_plan, parent, false);
			
			TextView investorNicknameTv = (TextView) view.findViewById(R.id.investorNicknameTv);
			TextView investAmountTv = (TextView) view.findViewById(R.id.investAmountTv);
			TextView investTimeTv = (TextView) view.findViewById(R.id.investTimeTv);
			LinearLayout titleLL = (LinearLayout) view.findViewById(R.id.titleLL);
			
			// Only the first row shows the column header. Other rows keep whatever visibility the
			// layout declares for titleLL.
			if (position == 0) {
				titleLL.setVisibility(View.VISIBLE);
			}
			if (investRecords != null && investRecords.size() > position) {
				JSONObject json = list.get(position);
				try {
					if (json.has("investorNickname")) {
						investorNicknameTv.setText(json.getString("investorNickname"));
					}
					if (json.has("investAmount")) {
						// investAmount must parse as a number, because only JSONException is
						// caught.
						investAmountTv.setText(DecimalUtil.formatNumber(Double.parseDouble(json.getString("investAmount"))));
					}
					if (json.has("investTime")) {
						investTimeTv.setText(json.getString("investTime"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return view;
		}
	}
	
	/**
	 * Merges one page of the server response into investRecords. isInit chooses whether to replace
	 * or append.
	 */
	class CallbackListener implements ICallbackListener {

		private boolean isInit;
		
		private CallbackListener(boolean isInit) {
			this.isInit = isInit;
		}
		
		@Override
		public void callback(Object obj) {
			if (obj != null && obj instanceof String && !TextUtils.isEmpty((String)obj)) {
				try {
					// The list is cleared before parsing, so a malformed first-page response
					// leaves the list empty.
					if (isInit) investRecords.clear();
					JSONObject jobj = new JSONObject((String) obj);
					if (jobj != null) {
						if (jobj.has("pageCount")) {
							pageCount = jobj.getInt("pageCount");
						}
						if (jobj.has("currentPage")) {
							currentPage = jobj.getInt("currentPage");
						}
						// Rows are appended in server order. For example, 15 rows from page 1 plus
						// 7 from page 2 give 22 entries.
						if (jobj.has("detail")) {
							JSONArray json = jobj.getJSONArray("detail");
							for (int i = 0; i < json.length(); i++) {
								investRecords.add(json.getJSONObject(i));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
