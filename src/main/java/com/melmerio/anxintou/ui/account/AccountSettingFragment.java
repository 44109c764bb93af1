/*
 * Runs the personal settings screen. It has a push notification switch backed by JPush, navigation
 * rows for security, about, contact and suggestions, a cache row that shows and clears the cached
 * data, and a logout row. cacheSize is the state shared by initDataCacheSize, which measures the
 * cache, and refreshViewCacheSize, which shows it and binds the clear action. Both run again after
 * every clear. Logout tears down the session, marks the app as logged out, and restarts the task
 * at the splash screen.
 */
package com.melmerio.anxintou.ui.account;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.BaseHttpManager;
import com.daldelor.raf.net.http.BaseRafHttpManager;
import com.daldelor.raf.util.CacheUtil;
import com.daldelor.raf.util.FileUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.net.InterfaceManagerMain;
import com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity;
import com.melmerio.anxintou.ui.base.CrmBaseTitleBarLoadDataFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 个人设置Fragment
 * 
 */
public class AccountSettingFragment extends CrmBaseTitleBarLoadDataFragment {
	
	@InjectView(R.id.notificationSwitch)
	protected ToggleButton notificationSwitch;
	
	@InjectView(R.id.suggestLayout)
	protected LinearLayout suggestLayout;
	
	@InjectView(R.id.acoutusLayout)
	protected LinearLayout acoutusLayout;
	
	@InjectView(R.id.contactusLayout)
	protected LinearLayout contactusLayout;
	
	@InjectView(R.id.cacheLayout)
	protected LinearLayout cacheLayout;
	
	@InjectView(R.id.cacheSizeTextView)
	protected TextView cacheSizeTextView;
	
	@InjectView(R.id.pushLayout)
	protected LinearLayout pushLayout;
	
	@InjectView(R.id.securityLayout)
	protected LinearLayout securityLayout;
	
	@InjectView(R.id.logoutLayout)
	protected LinearLayout logoutLayout;
	
	/**
	 * Last measured cache size. refreshViewCacheSize treats zero or less as no cache.
	 */
	private long cacheSize;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_setting, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		initDataCacheSize();
		
		// Turning the switch off stops JPush delivery and turning it on resumes it. refreshView
		// sets the switch from JPush's own stopped state.
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(!isChecked) {
					JPushInterface.stopPush(mActivity);
				} else {
					JPushInterface.resumePush(mActivity);
				}
			}
		});
	
		
		securityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragmentInFragmentContainerActivity(AccountSecurityFragment.class.getName());
			}
		});
		
		acoutusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				params.put("url", "https://mp.p2p-app.example/p2pWechat/app/about.html");
				params.put("menu_default", "refresh");
				gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
			}
		});
		
		
		contactusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				params.put("url", "https://mp.p2p-app.example/p2pWechat/app/aboutContact.html");
				params.put("menu_default", "refresh");
				gotoFragmentInFragmentContainerActivity(WebViewFragment.class.getName(), params);
			}
		});
		
		
		suggestLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragmentInFragmentContainerActivity(SuggestionFragment.class.getName());
			}
		});
		
		// Teardown runs in order: server logout with no handlers (its result is ignored),
		// analytics sign-off, cancelling every pending HTTP request, destroying all DAO helpers,
		// then clearing both logged-in flags before the restart.
		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				InterfaceManagerMain.logout(mActivity, user.getUser_id(), null, null);
				MobclickAgent.onProfileSignOff();
				BaseHttpManager.getInstance(BaseRafHttpManager.class).cancelAll();
				DaoHelperManager.destoryDaoHelperAll();
				
				SystemStatus.setLogined(mActivity, false);
				Intent startIntent = new Intent(getActivity().getApplicationContext(), SplashScreenFragmentContainerActivity.class);
				ComponentName componentName = startIntent.getComponent();
				// makeRestartActivityTask builds an intent that clears the current task and starts
				// the splash activity as its root, so back navigation can't reach the screens that
				// were open while logged in.
				Intent mainIntent = Intent.makeRestartActivityTask(componentName);
				//SharedPreferences重置
				SharedPreferencesUtil.putSharePre(mActivity, "app_config", "isLogined", false);
				
				startActivity(mainIntent);
				
				// Finishing also ends the hosting activity in case it outlives the task reset.
				mActivity.finish();
			}
		});
		
	}

	@Override
	protected void setTitleBarTitles() {
		super.setOnlyOneTitle("个人设置");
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
		// The switch mirrors JPush's real state, not a stored preference.
		notificationSwitch.setChecked(!JPushInterface.isPushStopped(mActivity));
		refreshViewCacheSize();
	}


	@Override
	public void refreshData() {
		
	}
	

	
	private void initDataCacheSize() {
		cacheSize = CacheUtil.getCacheSize(mActivity);
	}
	
	private void refreshViewCacheSize() {
		// With a positive size, the row shows the formatted size and clears the cache on click.
		// Otherwise it shows "无缓存" and the listener is removed, so a later click does nothing.
		if(cacheSize > 0) {
			cacheSizeTextView.setText(FileUtil.FormetFileSize(cacheSize));
			cacheLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The freed amount is the old size minus a fresh measurement. For example,
					// 5000000 before and 200000 after gives 4800000, which is formatted into the
					// toast.
					long oldCacheSize = cacheSize;
					CacheUtil.clearCache(mActivity);
					initDataCacheSize();
					long differSize = oldCacheSize - cacheSize;
					String sizeStr = FileUtil.FormetFileSize(differSize);
					ToastUtil.msgShow(mActivity, "清除缓存" + sizeStr, Toast.LENGTH_SHORT);
					// Redraws the row from the new size, either binding a fresh clear listener or
					// switching to the no-cache state.
					refreshViewCacheSize();
				}
			});
		} else {
			cacheSizeTextView.setText("无缓存");
			cacheLayout.setOnClickListener(null);
		}
	}
	

}
