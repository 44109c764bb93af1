/*
 * Referral screen that shows the user's invite code, invite count and rebate amounts, with the
 * invite-record list embedded below as a child fragment. refreshData fetches the invite info and
 * stores the parsed JSON in inviteRecord. refreshView copies whichever expected keys are present
 * into the text views. The invite button finishes the host activity with RESULT_OK.
 */
package com.melmerio.anxintou.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;

import roboguice.inject.InjectView;

/**
 * 邀请记录
 * 
 */
public class InviteRecordFragment extends CrmBaseTitleBarLoadDataFragment {
	
	@InjectView(R.id.fragmentSubContainer)
	private LinearLayout fragmentSubContainer;
	@InjectView(R.id.inviteButton)
	protected ColorBlockButton mInviteButton;
	@InjectView(R.id.inviteCountTextView)
	protected TextView mInviteCount;
	@InjectView(R.id.rebatedTextView)
	protected TextView mRebatedTextView;
	@InjectView(R.id.torebateTextView)
	protected TextView mTorebateTextView;
	@InjectView(R.id.inviteCodeTv)
	protected TextView inviteCodeTv;

	/**
	 * Stays null until a non-empty response arrives; while it is null, refreshView changes
	 * nothing.
	 */
	private JSONObject inviteRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_invite_record, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The child list fragment makes its own request to the same invite-info interface and
		// reads only its "transactionList".
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.fragmentSubContainer,new InviteRecordListFragment())
				.commit();
		mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the activity that started this screen know the invite button was
                // pressed before this one closes.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        });
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("推荐好友");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}

	@Override
	protected void setTitleBarRightBtn() {

	}

	@Override
	protected void initData() 
    {
    	
	}

	@Override
	protected void refreshView() {
		// Each key is checked on its own, so a key missing from the reply leaves that view's
		// earlier text in place.
		if(inviteRecord != null)
		{
			if(inviteRecord.containsKey("myCode"))
			{
				inviteCodeTv.setText(inviteRecord.getString("myCode"));
			}
			if(inviteRecord.containsKey("inviterUserNum"))
			{
				mInviteCount.setText(Integer.toString(inviteRecord.getInteger("inviterUserNum")));
			}
			if(inviteRecord.containsKey("hasGetAmount"))
			{
				mRebatedTextView.setText(Integer.toString(inviteRecord.getInteger("hasGetAmount")));
			}
			if(inviteRecord.containsKey("waitAmount"))
			{
				mTorebateTextView.setText(Integer.toString(inviteRecord.getInteger("waitAmount")));
			}
		}
	}

	@Override
	public void refreshData() {
		addProgress();
		InterfaceManagerMain.getInviteFriendsInfo(mActivity, user.getUser_id(), new RefreshSuccessCallbackResponseHandler(new ICallbackListener()
		{
			@Override
			public void callback(Object obj) 
			{
				if(obj != null && obj instanceof String && !TextUtils.isEmpty((String)obj))
				{
					// The callback only stores the parsed object; the text views change later, in
					// refreshView.
					JSONObject json = JSON.parseObject((String)obj);
					inviteRecord = json;
				}
			}
		}), 
				new RefreshErrorResponseHandler());
	}


}
