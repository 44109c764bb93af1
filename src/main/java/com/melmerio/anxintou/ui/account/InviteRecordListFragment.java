/*
 * Shows the reward rows from the invite-info response as a single list, with no tabs and no
 * pull-to-refresh. refreshData fetches the same invite info the parent fragment uses, copies each
 * element of "transactionList" into recordList and posts a refresh message. refreshView then hands
 * recordList to RedPacketAdapter, which shows a header only on the first row and fills each row
 * from keys p1 to p4. The paging and title-bar hooks are empty because this list has one page and
 * no title bar of its own.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.adapter.RafBaseAdapter;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadListDataFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录列表
 * 
 */
public class InviteRecordListFragment extends CrmBaseTitleBarLoadListDataFragment {
	private RafBaseAdapter mRecordAdapter;
	private List<JSONObject> recordList = new ArrayList<JSONObject>();
	private int type;
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnlyInitOnce = false;
		// The list and its empty view get the same background, so the card looks the same whether
		// or not there are rows.
		mListView.setBackgroundResource(R.drawable.friend_invite_items_bg);
		empty.setBackgroundResource(R.drawable.friend_invite_items_bg);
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
		
	}

	@Override
	protected void refreshViewMore() {
		
	}
	
	@Override
	protected void initDataMore() {
		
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
	protected void initData() 
    {
    	
	}

	@Override
	protected void init() {
		
		// Tabs are hidden because this list has a single data source.
		mMultipleTab.setVisibility(View.GONE);
		// With both pull directions disabled, the empty loadMoreData hook is not reached through
		// pulling.
		mListMode = PullToRefreshBase.Mode.DISABLED;
		// The adapter is created before super.init, so getAdapter returns it instead of null from
		// that point on.
		mRecordAdapter = new RedPacketAdapter();
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		super.init();
	}

	@Override
	protected void refreshView() {
		mRecordAdapter.setList(recordList);
		mListView.setAdapter(mRecordAdapter);
	}

	@Override
	public void refreshData() {
		addProgress();
		// Only "transactionList" is read. Rows are replaced, and MSG_WHAT_REFRSH_VIEW is sent, only when
		// that key exists; otherwise the old rows stay.
		InterfaceManagerMain.getInviteFriendsInfo(mActivity, user.getUser_id(), new RefreshSuccessCallbackResponseHandler(new ICallbackListener()
		{
			@Override
			public void callback(Object obj) 
			{
				if(obj != null && obj instanceof String && !TextUtils.isEmpty((String)obj))
				{
					JSONObject json = JSON.parseObject((String)obj);
					if(json.containsKey("transactionList"))
					{
						recordList.clear();
						JSONArray array = json.getJSONArray("transactionList");
						// For example, a 3-element array gives exactly 3 rows, because the old
						// rows were cleared just before.
						for(int i=0;i<array.size();i++)
						{
							recordList.add(array.getJSONObject(i));
						}
						mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
					}
					
				}
			}
		}), 
				new RefreshErrorResponseHandler());
		
	}
	
	
	
	
	/**
	 * 邀请好友奖励记录
	 */
	class RedPacketAdapter extends RafBaseAdapter<JSONObject> {
		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.list_item_invite_record,
	                position);
	        LinearLayout titleLL = holder.getView(R.id.titleLL);
	        TextView invitedNameTv = holder.getView(R.id.invitedNameTv);
	        TextView inviteTimeTv = holder.getView(R.id.inviteTimeTv);
	        TextView statusTv = holder.getView(R.id.statusTv);
	        TextView profitTimeTv = holder.getView(R.id.profitTimeTv);
	        
	        if (list != null) {
	        	// Only the first row shows the column header. Every other row must set it to GONE,
	        	// because recycled views may still have it visible.
	        	if(position == 0)
	        	{
	        		titleLL.setVisibility(View.VISIBLE);
	        	}else
	        	{
	        		titleLL.setVisibility(View.GONE);
	        	}
	           	// Rows are JSON objects taken as they came from the response, with no model class
	           	// in between.
	           	JSONObject item = list.get(position);
	        	// Keys p1 to p4 are each optional. A missing key shows nothing, not the text that the
	        	// recycled view held.
	        	invitedNameTv.setText("");
	        	inviteTimeTv.setText("");
	        	statusTv.setText("");
	        	profitTimeTv.setText("");
	        	if(item.containsKey("p1"))
	        	{
	        		invitedNameTv.setText(item.getString("p1"));
	        	}
	        	if(item.containsKey("p2"))
	        	{
	        		inviteTimeTv.setText(item.getString("p2"));
	        	}
	        	if(item.containsKey("p3"))
	        	{
	        		statusTv.setText(item.getString("p3"));
	        	}
	        	if(item.containsKey("p4"))
	        	{
	        		profitTimeTv.setText(item.getString("p4"));
	        	}
	        }
	        return holder.getConvertView();
	    }
	    
	}
	
}
