/*
 * Base activity that locks the screen to portrait and installs the app's title bar in its
 * ActionBar, keeping the bar so fragments can reach it through getActivityActionBar.
 */
package com.melmerio.anxintou.ui.base;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.daldelor.raf.ui.base.BaseFragmentActivity;
import com.daldelor.raf.ui.base.IGetBaseActivity;
import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;

public abstract class CrmBaseFragmentActivity extends BaseFragmentActivity implements IGetBaseActivity {
	
	protected MultipleTitleBar mTitleBar;
	
	protected ActionBar mActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏显示
	}
	
	/**
	 * 初始化 actionBar
	 */
    @Override
    protected void initActionBar() {
    	mActionBar = getActionBar();
    	BaseActivityUtil.initActionBar(this, mActionBar);
	}

	@Override
	public ActionBar getActivityActionBar() {
		// Null until initActionBar has run, or if the activity has no action bar.
		return mActionBar;
	}
	
}
