/*
 * Introduction shown to a user who is not logged in: a pager over six layouts whose last page has
 * an enter button that opens LoginFragment with the action bar hidden. When the view is created it
 * passes an empty alias and null tags to JPush and ignores the callback result. Auto-play runs
 * between onStart and onStop, and each onStart also asks AxtUpdateUtil for the server version.
 */
package com.melmerio.anxintou.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daldelor.raf.ui.base.BaseFragmentActivity;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.ui.view.viewpager.CircleIndicatorViewpager;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.CrmBaseFragment;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.util.AxtUpdateUtil;

import java.util.Set;

import roboguice.inject.InjectView;

public class SplashScreenIntroFragment extends CrmBaseFragment {
    /**
     * Handed to setViewpager together with the auto-play flag.
     */
    protected static final int CHANGE_TIME = 3000;
    @InjectView(R.id.viewpagersLayout)
    protected CircleIndicatorViewpager viewpagerLayout;
    /**
     * The array order is the page order; the last entry must contain a view with id enter, because
     * the click listener is attached to the last index.
     */
    private Integer[] pageIds = new Integer[] {R.layout.nologin_viewpager_intro1, R.layout.nologin_viewpager_intro2, R.layout.nologin_viewpager_intro3, R.layout.nologin_viewpager_intro4,
            R.layout.nologin_viewpager_intro5, R.layout.nologin_viewpager_intro6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setTag("未登录启动");
        // The callback body is empty, so the outcome of the alias and tag update is not acted on.
        JPushInterface.setAliasAndTags(mActivity, "", null, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {}
        });
        init();
    }

    @Override
    protected void initDaoHelper() {}

    protected void init() {
        viewpagerLayout.setViewpager(getChildFragmentManager(), pageIds, "layout", true, CHANGE_TIME);

        // pageIds.length - 1 targets the last page; adding a page moves the listener to the new
        // last layout, which must then include R.id.enter.
        viewpagerLayout.setItemViewOnClickListener(pageIds.length - 1, R.id.enter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                extra.putBoolean("hideActionBar", true);
                gotoFragmentInFragmentContainerActivity(LoginFragment.class.getName(), extra);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        viewpagerLayout.startAutoPlay();
        // The cast requires the hosting activity to be a BaseFragmentActivity, or a
        // ClassCastException is thrown.
        AxtUpdateUtil.getServerVersion((BaseFragmentActivity) mActivity, new ProgressDialogUtil(mActivity, false), null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startAutoPlay in onStart, so the pager does not keep advancing while the
        // fragment is not visible.
        viewpagerLayout.stopAutoPlay();
    }
}
