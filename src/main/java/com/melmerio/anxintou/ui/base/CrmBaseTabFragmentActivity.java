/*
 * Tab-host base activity with the same portrait lock and title bar setup as the plain fragment
 * activity, plus an initDaoHelper hook that subclasses fill in.
 */
package com.melmerio.anxintou.ui.base;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.daldelor.raf.ui.base.BaseTabHostFragmentActivity;
import com.daldelor.raf.ui.base.IGetBaseActivity;
import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;

public abstract class CrmBaseTabFragmentActivity extends BaseTabHostFragmentActivity implements IGetBaseActivity {

    protected MultipleTitleBar mTitleBar;

    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏显示
        // The hook runs after super.onCreate in every onCreate; the default body does nothing.
        initDaoHelper();
    }

    /**
     * 初始化数据访问助手<br>
     */
    protected void initDaoHelper() {
        
    }
    
    @Override
    public ActionBar getActivityActionBar() {
        // Null until initActionBar has run.
        return mActionBar;
    }

    /**
     * 初始化 actionBar
     */
    @Override
    protected void initActionBar() {
        mActionBar = getActionBar();
        BaseActivityUtil.initActionBar(this, mActionBar);
    }

}
