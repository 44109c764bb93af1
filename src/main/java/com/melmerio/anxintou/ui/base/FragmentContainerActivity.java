/*
 * Hosts one CrmBaseFragment chosen by class name from the launching intent. It can hide the title
 * and action bar, creates the fragment by reflection on first creation, and reuses the restored
 * one after recreation. Key presses go to the fragment first.
 */
package com.melmerio.anxintou.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.daldelor.raf.ui.view.progress.IProgress;
import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.view.statusbar.StatusBarUtil;

public class FragmentContainerActivity extends CrmBaseFragmentActivity {

    protected IProgress mProgress;
    protected CrmBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView, so the
        // flag is read first.
        boolean hideActionBar = getIntent().getBooleanExtra("hideActionBar", false);
        if (hideActionBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_container);
        // The action bar is hidden only after content is set, and only if one exists.
        if (hideActionBar && getActionBar() != null) {
            getActionBar().hide();
        }
        // Expects the fully qualified name of a CrmBaseFragment subclass with a public no-argument
        // constructor. If it is empty, the container stays empty. On recreation the fragment
        // manager has restored it already.
        String fragmentName = getIntent().getStringExtra("FRAGMENT_NAME");
        if (savedInstanceState != null)
            fragment = (CrmBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        else if (!TextUtils.isEmpty(fragmentName))
            gotoFragment(fragmentName);
        StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.title_bar_color));
    }

    public void gotoFragment(String fragmentName) {
        try {
            Class<?> clazz = Class.forName(fragmentName);
            if (clazz != null) {
                // Any failure, such as an unknown class, no accessible no-argument constructor or
                // a class that is not a CrmBaseFragment, is caught and logged, and the container
                // stays without it.
                fragment = (CrmBaseFragment) clazz.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        } catch (Exception e) {
            LogUtil.e("UI", "跳转错误", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // If the fragment returns true the key is consumed; otherwise the activity's default
        // handling runs.
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
