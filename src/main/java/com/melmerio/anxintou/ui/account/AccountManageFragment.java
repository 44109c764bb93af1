/*
 * Shows the account management screen, where the real-name verification row and the bank-card row
 * each switch between a finished state and a clickable state that leads to the next step.
 * refreshView builds both rows from the shared user object: it reads the status (2 means verified)
 * and the bind-card flag. refreshData sends two separate requests, one for user info and one for
 * bind-card state. Each request's success callback updates one field on the same user and saves it
 * to the cache. setBankBinded also reads the user's status when the row is clicked, so binding a
 * card is gated on verification.
 */
package com.melmerio.anxintou.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelor.raf.net.http.listener.ICallbackListener;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AccountManageFragment extends CrmBaseTitleBarLoadDataFragment {

	@InjectView(R.id.bankbindLayout)
	protected LinearLayout mBankbindLayout;
	@InjectView(R.id.bankViewLayout)
	protected LinearLayout mBankViewLayout;
	
	@InjectView(R.id.realnameMoreImageView)
	protected ImageView mRealnameMoreImageView;
	@InjectView(R.id.realnameValidatedTextView)
	protected TextView mRealnameValidatedTextView;
	@InjectView(R.id.realnameLayout)
	protected LinearLayout mRealnameLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_manage, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("账户管理");
	}

	@Override
	protected void setTitleBarLeftBtn() {
		super.setLeftBtnBack();
	}
	
	@Override
	protected void setTitleBarRightBtn() {
		
	}


	@Override
	protected void initData() {

	}

	@Override
	protected void refreshView() {
		// 状态 2 表示已实名认证
		setRealnameValidated(user.getStatus() == 2);
		// The bank rows come from the cached bind flag, which the bind-card request in refreshData
		// updates.
		setBankBinded(user.isBindCard());
	}

	@Override
	public void refreshData() {
		// A progress entry is added before each of the two requests, so two are added per refresh.
		addProgress();
		InterfaceManagerMain.getUserInf(mActivity, user.getUser_id(),
				new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
					@Override
					public void callback(Object retObj) {
						// Responses that are null, not a String or empty leave the user and the
						// cache unchanged.
						if (null != retObj && retObj instanceof String) {
							String respStr = (String) retObj;
							if (!TextUtils.isEmpty(respStr)) {
								try {
									JSONObject responseJSON = new JSONObject(respStr);
									// The status is written only when the key exists. If the value
									// is not an int, getInt throws and the catch below logs it, so
									// neither the user nor the cache is touched.
									if (responseJSON.has("status")) {
										int status = responseJSON.getInt("status");
										user.setStatus(status);
										// The user is saved right after the change, so the new
										// status survives a reload from the cache.
										User.saveUserToCache(mActivity, user);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}), new RefreshErrorResponseHandler());
		
		
		addProgress();
		InterfaceManagerMain.getUserBindCardState(mActivity, user.getUser_id(),
				new RefreshSuccessCallbackResponseHandler(new ICallbackListener() {
					@Override
					public void callback(Object retObj) {
						if (null != retObj && retObj instanceof String) {
							String respStr = (String) retObj;
							if (!TextUtils.isEmpty(respStr)) {
								try {
									JSONObject responseJSON = new JSONObject(respStr);
									// 返回包含 isBinded 字段时按其值(false 为未绑卡, 其他为已绑卡)
									if (responseJSON.has("isBinded")) {
										// A response without "isBinded" keeps whatever value the
										// cached user already had.
										user.setIsBindCard(responseJSON.optBoolean("isBinded", true));
										// The cache is written only inside the branch, so it is
										// saved only when the bind flag was actually reset.
										User.saveUserToCache(mActivity, user);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}), new RefreshErrorResponseHandler());
		
	}
	
	
	/**
	 * Called on every refreshView. The verified branch has to clear the listener, because a row
	 * that first drew as unverified keeps its click-through to RealnameFragment until the listener
	 * is replaced.
	 */
	private void setRealnameValidated(boolean validated) {
		if(validated) {
			mRealnameMoreImageView.setVisibility(View.GONE);
			mRealnameValidatedTextView.setVisibility(View.VISIBLE);
			mRealnameLayout.setOnClickListener(null);
		} else {
			mRealnameMoreImageView.setVisibility(View.VISIBLE);
			mRealnameValidatedTextView.setVisibility(View.GONE);
			
			mRealnameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
				}
			});
		}
	}
	
	/**
	 * Only one of the two layouts is visible at a time, and the visible one gets a listener for
	 * its target screen: view card when bound, bind card when not.
	 */
	private void setBankBinded(boolean isBinded) {
		if(isBinded) {
			mBankbindLayout.setVisibility(View.GONE);
			mBankViewLayout.setVisibility(View.VISIBLE);
			mBankViewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoFragmentInFragmentContainerActivity(ViewBankFragment.class.getName());
				}
			});
		} else {
			mBankbindLayout.setVisibility(View.VISIBLE);
			mBankViewLayout.setVisibility(View.GONE);
			mBankbindLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The status is read at click time, so a status refreshed by refreshData
					// counts here. An unverified user gets a dialog whose button goes to real-name
					// verification instead of binding.
					if(user.getStatus() != 2) {
						DialogUtil.showTipsMsgDialog(mActivity, "您还未进行实名认证！", "立即认证", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoFragmentInFragmentContainerActivity(RealnameFragment.class.getName());
							}
						});
					} else {
						gotoFragmentInFragmentContainerActivity(BindBankFragment.class.getName());
					}
				}
			});
			
		}
	}
	
}
