/*
 * Main tabbed screen with five tabs. The middle tab shows no content: selecting it opens a web
 * page in the container activity and then switches back to the previous tab. onCreate relaunches
 * any intent carrying FRAGMENT_NAME as the container activity. On each start, onStart either jumps
 * to the invite tab after the invite record page returns OK, or shows the pattern lock when it is
 * enabled and not yet passed, or otherwise runs the version check. Back goes to the first tab, and
 * a second press within two seconds closes the screen after cancelling HTTP requests and
 * destroying DAO helpers.
 */
package com.melmerio.anxintou.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.BaseHttpManager;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.ui.view.share.ShareItem;
import com.daldelor.raf.util.ActivityUtil;
import com.daldelor.raf.util.DisplayUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.ui.SplashScreenEnterFragment;
import com.melmerio.anxintou.ui.account.ConfirmPatternLockActivity;
import com.melmerio.anxintou.ui.account.MyAccountFragment;
import com.melmerio.anxintou.ui.base.CrmBaseTabFragmentActivity;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.friend.FriendInviteFragment;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.project.ProjectListFragment;
import com.melmerio.anxintou.ui.view.statusbar.StatusBarUtil;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.AxtUpdateUtil;

import java.util.ArrayList;

/**
 * 首页
 *
 */
public class HomeFragmentActivity extends CrmBaseTabFragmentActivity {

	/**
	 * Used as the middle tab's label, compared in the tab-change listener, and passed to
	 * setSkipTab.
	 */
	private static final String CENTER_TAB_TAG = "center_button";

	/**
	 * Extra that holds the launching screen's class name; onStart compares it with the login and
	 * splash classes.
	 */
	public static final String FROM_KEY = "fromKey";

    //邀请记录Activity页面标识
    public static final int INVITE_RECORD_PAGE = 10000;

    /**
     * Request code for the pattern lock; RESULT_OK marks it as passed and RESULT_CANCELED closes
     * the screen.
     */
    private static final int PATTERN_LOCK_RESULT = 1000;

	/**
	 * Example: a back press at 10000 ms shows the toast and stores 10000; the next at 11500 ms
	 * (1500 < 2000) closes; one at 12500 ms instead shows the toast again and stores 12500.
	 */
	private long mLastTouchBackTime = 0;
	private long mNowTime;
	private long mWaitTime = 2000;

	/**
	 * While true, onStart skips the lock screen and goes straight to the version check.
	 */
	private boolean isCheckedPattern = false;
	private String from = null;
	private boolean isGotoInvite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 使界面加载完成
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				initThisView();
			}
		});

		Intent intent = getIntent();

		isCheckedPattern = false;
		// An intent naming a fragment is redirected to the container activity and started on top,
		// while this activity stays beneath it.
		if (intent != null && intent.getExtras() != null && !TextUtils.isEmpty(intent.getStringExtra("FRAGMENT_NAME"))) {
			intent.setClass(this, FragmentContainerActivity.class);
			intent.putExtras(intent.getExtras());
			startActivity(intent);
		}

		StatusBarUtil.setColor(HomeFragmentActivity.this, mContext.getResources().getColor(R.color.title_bar_color));
		// Read only here; onStart clears it after matching, so later restarts of the same instance
		// do not reapply it.
		from = getIntent().getStringExtra(FROM_KEY);
	    isGotoInvite = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Consumed on the first start after being set, selecting the invite tab (index 3) and
		// skipping the lock and update checks for that start.
		if (isGotoInvite) {
		    isGotoInvite = false;
            setCurrentTab(3);
		} else {
    		// Arriving from login counts as already checked, so the lock is not shown; arriving
    		// from splash forces a check.
    		if (LoginFragment.class.getName().equals(from)) {// 是从登录界面跳转过来的
    			from = null;
    
    			isCheckedPattern = true;
    		} else if (SplashScreenEnterFragment.class.getName().equals(from)) {
    			from = null;
    			isCheckedPattern = false;
    		}
    
    		if (SystemStatus.isPatterLockOn(HomeFragmentActivity.this) && !isCheckedPattern) {// 是否开启了密码锁
    			User user = User.getUserFromCache(this);
    			Intent intent = new Intent(HomeFragmentActivity.this, ConfirmPatternLockActivity.class);
    			if (user != null) {
    				intent.putExtra("titleKey", user.getUser_realname());
    			}
    			// asked once: the answer arrives after the onStart of the return, and a refusal closes
    			isCheckedPattern = true;
    			startActivityForResult(intent, PATTERN_LOCK_RESULT);
    		} else {
    		    
            //版本更新
            AxtUpdateUtil.getServerVersion(HomeFragmentActivity.this, new ProgressDialogUtil(HomeFragmentActivity.this, false), null);
    		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PATTERN_LOCK_RESULT && resultCode == RESULT_OK) {
			isCheckedPattern = true;
		} else if (requestCode == PATTERN_LOCK_RESULT && resultCode == RESULT_CANCELED) {
			// Refusing the lock closes the whole screen through the same cleanup as a double back
			// press.
			close();
		} else if (requestCode == INVITE_RECORD_PAGE && resultCode == RESULT_OK) {
			isGotoInvite = true;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initTabContent() {

		// Order fixes the indices that setCurrentTab and getTabItemView rely on: 0 home, 1
		// projects, 2 middle, 3 invite, 4 account.
		mItems = new ArrayList<TabItem>();
		mItems.add(new TabItem(HomepageFragment.class,
				R.drawable.home_tab_homepage_btn,
				ActivityUtil.getStringByRid(this, R.string.home_tab_homepage)));
		mItems.add(new TabItem(ProjectListFragment.class,
				R.drawable.home_tab_project_btn,
				ActivityUtil.getStringByRid(this, R.string.home_tab_project)));
		// No fragment class and a tag instead of a label: this tab only triggers the action in the
		// tab-change listener.
		mItems.add(new TabItem(null, R.drawable.home_tab_shakecoin_btn,
				CENTER_TAB_TAG));
		mItems.add(new TabItem(FriendInviteFragment.class,
				R.drawable.home_tab_friend_btn,
				ActivityUtil.getStringByRid(this, R.string.home_tab_friend)));
		mItems.add(new TabItem(MyAccountFragment.class,
				R.drawable.home_tab_myaccount_btn,
				ActivityUtil.getStringByRid(this, R.string.home_tab_myaccount)));
	}

	/**
	 * Maps a tab label to its index; any other string, including the middle tab tag, does nothing.
	 */
	public void setCurrentTab(String tab) {
		if (TextUtils.isEmpty(tab)) {
			return;
		}

		if (tab.equals(ActivityUtil.getStringByRid(this,
				R.string.home_tab_homepage))) {
			setCurrentTab(0);
		} else if (tab.equals(ActivityUtil.getStringByRid(this,
				R.string.home_tab_project))) {
			setCurrentTab(1);
		} else if (tab.equals(ActivityUtil.getStringByRid(this,
				R.string.home_tab_friend))) {
			setCurrentTab(3);
		} else if (tab.equals(ActivityUtil.getStringByRid(this,
				R.string.home_tab_myaccount))) {
			setCurrentTab(4);
		}
	}

	@Override
	protected View getTabItemView(int index, ViewGroup parent) {
		View view = null;
		// Returns null for an index outside the list.
		if (mItems != null && mItems.size() > index) {
			// Only the middle tab gets the image-only layout without a text label.
			if (index == 2) {
				view = layoutInflater.inflate(R.layout.view_tabhost_item_image,
						parent);
				ImageView icon = (ImageView) view.findViewById(R.id.tabItem);
				icon.setImageResource(mItems.get(index).getImage());
			} else {
				view = layoutInflater.inflate(R.layout.view_tabhost_item,
						parent);

				ImageView icon = (ImageView) view
						.findViewById(R.id.tabItemImage);
				icon.setImageResource(mItems.get(index).getImage());

				TextView text = (TextView) view.findViewById(R.id.tabItemText);
				text.setText(mItems.get(index).getText());

				text.setTextColor(getResources().getColorStateList(
						R.color.custom_tab_text));
			}
		}

		return view;
	}

	// 初始化本页面的控件
	private void initThisView() {
		TabWidget tw = mTabHost.getTabWidget();
		tw.setDividerDrawable(null);
		ViewGroup.LayoutParams params = tw.getLayoutParams();
		// The tab bar height is fixed at 60 dp, converted to pixels for the current display.
		params.height = DisplayUtil.dip2px(mContext, 60);
		tw.setLayoutParams(params);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (CENTER_TAB_TAG.equals(tabId)) {
					User user = User.getUserFromCache(HomeFragmentActivity.this);
					ShareItem shareItem = new ShareItem("快来快来，这里真的有一棵摇钱树！", "试手气，得奖金！每天都能摇！快来吧！","http://share.example/p2pWechat/app/images/yao/yao-share.jpg"
							,"http://share.example/p2pWechat/app/yao-index.html?event_id=YAO"+user.getUser_id()+"END");

					Intent i = new Intent(HomeFragmentActivity.this, FragmentContainerActivity.class);
					i.putExtra("FRAGMENT_NAME", WebViewFragment.class.getName());
					i.putExtra("url", "http://share.example/p2pWechat/app/yao-index-app.html?user_id="+user.getUser_id());
					i.putExtra("menu_default", "single_share");
					i.putExtra("singleMenu", true);
					i.putExtra("share_item", shareItem);
					HomeFragmentActivity.this.startActivity(i);
					// Reselecting the last tab keeps the middle tab from staying selected after
					// the page opens.
					setCurrentTab(mTabHost.getLastTabTag());
				}
			}
		});
		mTabHost.setSkipTab(CENTER_TAB_TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From any tab other than the first, back only returns to the first tab and never
			// exits.
			if (getCurrentTab() != 0) {
				setCurrentTab(0);
			} else {
				mNowTime = System.currentTimeMillis();
				if (mNowTime - mLastTouchBackTime >= mWaitTime) {
					ToastUtil.msgShow(this, "再次按返回键退出",
							Toast.LENGTH_SHORT);
					mLastTouchBackTime = mNowTime;
				} else {
					close();
				}
			}
		}
		// Returns false without calling the superclass, so Activity.onKeyDown does not run its
		// default back handling for these keys.
		return false;
	}

	private void close() {
		// Pending requests are cancelled and DAO helpers destroyed before finish, so nothing left
		// running uses them after the screen goes.
		BaseHttpManager baseHttpManager = BaseHttpManager
				.getInstance(BaseHttpManager.class);
		if (baseHttpManager != null) {
			baseHttpManager.cancelAll();
		}

		DaoHelperManager.destoryDaoHelperAll();
		finish();
	}


}
