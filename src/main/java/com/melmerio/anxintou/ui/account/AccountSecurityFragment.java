/*
 * Runs the security settings screen: a row that opens the pay-password change page in a
 * WebViewFragment, a switch that stores the pattern-lock on/off flag through SystemStatus, and a
 * row for changing the pattern. Changing the pattern takes two steps. ConfirmPatternLockActivity
 * is started for a result. Only on RESULT_OK does onActivityResult launch SetPatternLockActivity.
 * The remaining load-data hooks are empty.
 */
package com.melmerio.anxintou.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class AccountSecurityFragment extends CrmBaseTitleBarLoadDataFragment {

	@InjectView(R.id.pwdResetLayout)
	protected LinearLayout mPwdResetLayout;
	
	@InjectView(R.id.pattenLockSetLayout)
	protected LinearLayout pattenLockSetLayout;
	
	@InjectView(R.id.patternLockSwitch)
	protected ToggleButton patterLockSwitch;
	
	
	/**
	 * Request code that ties the confirm activity's result back to onActivityResult.
	 */
	private static final int PATTERN_LOCK_RESULT = 1000;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_security, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();

		mPwdResetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				// The "url" and "menu_default" entries are handed to WebViewFragment as its launch
				// parameters.
				params.put("url", "https://mp.p2p-app.example/p2pWechat/app/interface/userPayPasswordModify.html");
				params.put("menu_default", "refresh");
				gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
			}
		});
		
		pattenLockSetLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent authIntent = new Intent(mActivity, ConfirmPatternLockActivity.class);
				// Both pattern activities get the user's real name under "titleKey".
				authIntent.putExtra("titleKey", user.getUser_realname());
				startActivityForResult(authIntent, PATTERN_LOCK_RESULT);
			}
		});
		
		// The switch is set from the stored flag before the listener is attached. Otherwise
		// setChecked would fire the listener and write the same value straight back.
		patterLockSwitch.setChecked(SystemStatus.isPatterLockOn(mActivity));
		patterLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SystemStatus.setPatterLockOn(mActivity,isChecked);
			}
		});
		
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled confirmation, or any other request code, goes to super. The set-pattern
		// activity is started without a result, so nothing comes back here from it.
		if(requestCode == PATTERN_LOCK_RESULT && resultCode == Activity.RESULT_OK) {
			Intent setIntent = new Intent(mActivity, SetPatternLockActivity.class);
			setIntent.putExtra("titleKey", user.getUser_realname());
			mActivity.startActivity(setIntent);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("安全设置");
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
		
	}


	@Override
	public void refreshData() {
		
	}
}
