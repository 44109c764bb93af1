/*
 * Shows the signed-in user's invite statistics and lets them share a personal invite link.
 * initData copies two cached description blocks into fields: the reward rules text, and a JSON
 * object that can replace the default share title, content and image. refreshData asks the server
 * for invite info and fills the three counters. When the response carries a non-empty invite code,
 * it builds the share object from whatever title, content and image the fields hold at that
 * moment. The invite button shares only once that object exists, and onStop hides its dialog.
 */
package com.melmerio.anxintou.ui.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.share.ShareItem;
import com.daldelor.raf.util.DrawableUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.util.DialogUtil;
import com.melmerio.anxintou.util.share.ShareByUmeng;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 好友邀请
 *
 */
public class FriendInviteFragment extends CrmBaseTitleBarLoadDataFragment {

	/**
	 * Each key is both the primary key looked up under "loadBlockDesc" in initData and the block
	 * name passed to loadBlockDesc in refreshData.
	 */
	public static final String KEY_INVITE = "invited";
	public static final String KEY_REWARDS = "bonus";

	/**
	 * Reward rules shown by the title bar's right button; stays empty until a cached rewards block
	 * is found.
	 */
	private String details = "";
	// 已邀请
	@InjectView(R.id.inviteCountTextView)
	protected TextView mInviteCount;
	// 已返利
	@InjectView(R.id.rebatedTextView)
	protected TextView mRebatedTextView;
	// 待返利
	@InjectView(R.id.torebateTextView)
	protected TextView mTorebateTextView;
	// 邀请好友按钮
	@InjectView(R.id.inviteButton)
	protected ColorBlockButton mInviteButton;
	@InjectView(R.id.inviteBg)
	protected ImageView mInviteBg;

	/**
	 * Null until a response carries a non-empty invite code; the click handler and onStop both
	 * check for null before use.
	 */
	private ShareByUmeng share;
	private String mycode;

	/**
	 * Defaults that initData overrides only for the keys the cached invite JSON actually contains.
	 */
	private String shareContent = "易理财，北大系的安全投资平台，保险保障！";
	private String shareTitle = "送你100元，和我一起来挣钱！";
	private String shareImg = "http://share.example/p2pWechat/app/images/invite_packet.jpg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_friend_invite, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mInviteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the first successful response the share object does not exist yet, so a
				// click only shows a retry toast.
				if (share != null) {
					share.share();
				} else {
					ToastUtil.msgShow(mActivity, "分享失败，请稍后重试", Toast.LENGTH_SHORT);
				}
			}
		});
		init();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (share != null) {
			share.hideDialog();
		}
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("好友邀请");
	}

	@Override
	protected void setTitleBarLeftBtn() {

	}

	@Override
	protected void setTitleBarRightBtn() {
		mTitleBar.setRightButton("奖励细则", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // details is read at click time, so the dialog shows the latest text initData
                // loaded.
                DialogUtil.showIntroductionDialog(mActivity, "奖励细则", details);
            }
        });
	}

	@Override
	protected void initData() {
		try {
			// The rewards block is used as plain text, while the invite block below must parse as
			// a JSON object.
			CommonDetailCache commonDetailCache = cacheDaoHelper
					.getCommonDetailCacheByKeyPk(
							"loadBlockDesc", KEY_REWARDS);
			if (commonDetailCache != null) {
				details = commonDetailCache.getValue();
			}
			commonDetailCache = cacheDaoHelper.getCommonDetailCacheByKeyPk(
					"loadBlockDesc", KEY_INVITE);
			if (commonDetailCache != null) {
				// A parse failure jumps to the catch below, so the share fields keep their
				// defaults; details may already have been updated by then.
				JSONObject json = new JSONObject(
						commonDetailCache.getValue());
				if (json.has("name")) {
					shareTitle = json.getString("name");
				}
				if (json.has("content")) {
					shareContent = json.getString("content");
				}
				if (json.has("description")) {
					// The value is appended straight after the fixed host with no separator added,
					// so it must carry its own leading path.
					shareImg = "http://share.example"
							+ json.getString("description");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshView() {
		mInviteBg.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				DrawableUtil.fitWidth(mInviteBg)));
	}

	private String getShareUrl() {
		// Called only after mycode has been checked as non-empty; the link combines the user's
		// mobile id with that code.
		return "http://share.example/p2pWechat/app/myInviteToShare.html?mobile="
				+ user.getMobileid() + "&inviCode=" + mycode;
	}

	@Override
	public void refreshData() {
		addProgress();
		InterfaceManagerMain.getInviteFriendsInfo(mActivity, user.getUser_id(),
				new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {

					// { "myCode":"E0004A",
					// "hasGetAmount":"0",
					// "inviterUserNum":"0",
					// "waitAmount":"0" }
					@Override
					public void callback(Object t) {
						// Responses that are null, not a String or empty are ignored, and the
						// counters keep their previous text.
						if (t != null && t instanceof String
								&& !TextUtils.isEmpty((String) t)) {
							try {
								JSONObject jsonObject = new JSONObject((String) t);
								if (jsonObject.has("myCode")) {
									mycode = jsonObject.getString("myCode");
									if (!TextUtils.isEmpty(mycode)) {
										// Each successful refresh replaces the share object,
										// picking up any title, content or image changed since the
										// last one.
										share = new ShareByUmeng(
												mActivity,
												new ShareItem(shareTitle,
														shareContent, shareImg,
														getShareUrl()));
									}
								}
								if (jsonObject.has("inviterUserNum")) {
									// getInt also accepts numeric strings such as the "0" in the
									// sample above; a non-numeric value throws and leaves the
									// later counters unchanged.
									mInviteCount.setText(Integer.toString(jsonObject
											.getInt("inviterUserNum")));
								}
								if (jsonObject.has("hasGetAmount")) {
									mRebatedTextView.setText(Integer
											.toString(jsonObject
													.getInt("hasGetAmount")));
								}
								if (jsonObject.has("waitAmount")) {
									mTorebateTextView.setText(Integer
											.toString(jsonObject
													.getInt("waitAmount")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}), new RefreshErrorResponseHandler());
		// Both reloads are passed no handlers, so nothing here uses their results; this fragment
		// reads these blocks only from the cache, in initData.
		InterfaceManagerMain.loadBlockDesc(mActivity, KEY_REWARDS, null, null);
		InterfaceManagerMain.loadBlockDesc(mActivity, KEY_INVITE, null, null);
	}

}
