/*
 * Launch activity that hosts a single splash fragment full screen. It chooses
 * SplashScreenEnterFragment when SystemStatus reports a login, otherwise
 * SplashScreenIntroFragment, and adds it to fragment_container. It hides the action bar, tints the
 * status bar and forwards resume and pause to JPush.
 */
package com.melmerio.anxintou.ui;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.daldelor.raf.util.LogUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.ui.base.CrmBaseFragment;
import com.melmerio.anxintou.ui.base.CrmBaseFragmentActivity;
import com.melmerio.anxintou.ui.view.statusbar.StatusBarUtil;

public class SplashScreenFragmentContainerActivity extends CrmBaseFragmentActivity {
    /**
     * Boolean extra read by SplashScreenEnterFragment; when true it skips the delay and re-login
     * and goes straight home.
     */
    public static final String DIRECT_ENTER_KEY = "directEnter";

    protected CrmBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_fragment_container);

        initActionBar();
        // getActionBar returns null when the theme has no action bar, hence the check before hide.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        StatusBarUtil.setColor(this, getResources().getColor(R.color.title_bar_color));
        // 没有状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        init();
    }

    private void init() {
        if (SystemStatus.isLogined(mContext)) {
            fragment = new SplashScreenEnterFragment();
        } else {
            fragment = new SplashScreenIntroFragment();
        }

        gotoFragment(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    public void gotoFragment(CrmBaseFragment fragment) {
        if (fragment != null) {
            try {
                // A failing commit, for example after state has been saved, is logged instead of
                // crashing the launch.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            } catch (Exception e) {
                LogUtil.e("UI", "跳转错误", e);
            }
        }
    }
}
