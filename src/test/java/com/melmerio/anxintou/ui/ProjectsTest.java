/*
 * Exercises home, the project lists, and the loan and transfer detail screens as user 1003,
 * against a backend started before each test. Tests wait for content the network fills in, then
 * drive views with clicks, raw touch events and key events. They check screen text or which
 * fragment a container holds. addLoans and pullUp serve the paging test: addLoans grows the
 * backend's loan list with copies of L201, and pullUp drags past the end of the list as a finger
 * would. The figures checked here (9.6%, term 6, 480 on 10,000) are L201's data in the backend.
 */
package com.melmerio.anxintou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daldelor.raf.ui.view.viewpager.CircleIndicatorViewpager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daldelor.raf.Lists;
import com.melmerio.anxintou.Host;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.friend.FriendInviteFragment;
import com.melmerio.anxintou.ui.account.MyAccountFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.ui.project.ProjectAllInfoFragment;
import com.melmerio.anxintou.ui.project.ProjectCreditDetailFragment;
import com.melmerio.anxintou.ui.project.ProjectDetailFragment;
import com.melmerio.anxintou.ui.project.ProjectListFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.util.showphoto.ShowPhotosPagerFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.backend.Backend;

/** J5 home, J6 the project lists, J7 loan and transfer details, logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void logIn() throws Exception {
        backend = Backend.start();
        host.loggedInAs("13700137000", "abc123", 1003, 0, false, null);
    }

    private Fragment screen(Activity activity, int container) {
        // Returns the fragment in the given container of a support FragmentActivity, or null if
        // none. The tab checks use it on realtabcontent.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void homeShowsBannersSummaryTabsAndRefreshes() throws Exception {
        // Starts the app from its entry point, and the test then waits for home to be on top.
        host.launch();
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);
        HomeFragmentActivity home = (HomeFragmentActivity) host.current();
        PullToRefreshBase<?> container = home.findViewById(R.id.container);
        // the page's progress starts a second load, which can still run once the figures are shown
        host.until(() -> !"0.00".equals(host.text(R.id.totalProfitTextView)) && ((CircleIndicatorViewpager) home.findViewById(R.id.bannerLayout)).getViewpager().getAdapter().getCount() == 2
                && !container.isRefreshing(), 30000);
        // Total assets are shown split across two views. Joining them as shown and later dropping
        // the commas gives a number that BigDecimal can parse.
        String assets = host.text(R.id.totalAssetsTextView) + host.text(R.id.totalAssetsFractionalTextView);

        // pull to refresh shows the stand-in's new figures
        JSONObject user = backend.store.user(1003);
        // Cash is raised by 1000 in the store. After the pull, the shown total must be exactly
        // 1000 more than the figure saved before it.
        user.put("cash", new BigDecimal(user.getString("cash")).add(new BigDecimal("1000")));
        container.setRefreshing();
        host.until(() -> !assets.equals(host.text(R.id.totalAssetsTextView) + host.text(R.id.totalAssetsFractionalTextView)), 30000);
        assertEquals(new BigDecimal(assets.replace(",", "")).add(new BigDecimal("1000")),
                new BigDecimal((host.text(R.id.totalAssetsTextView) + host.text(R.id.totalAssetsFractionalTextView)).replace(",", "")));

        // the first banner links to a page: a tap opens it in the web page screen
        View pager = ((CircleIndicatorViewpager) home.findViewById(R.id.bannerLayout)).getViewpager();
        // A down and an up at the same point 50 ms apart make a tap on the first banner.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        host.until(() -> host.current() instanceof FragmentContainerActivity, 30000);
        assertTrue(host.screen() instanceof WebViewFragment);
        assertEquals("https://mp.lending-app.example/p2pWechat/app/activity.html", host.current().getIntent().getStringExtra("url"));
        host.back(home);

        // no card yet: recharge asks to bind one
        host.click(R.id.rechargeButton);
        // This user has no bank card, so recharge opens the bind-card dialog instead.
        assertTrue(host.dialogSays("您还未绑定银行卡！"));

        // the tab bar holds the five tabs; a tap switches
        TabHost tabHost = home.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(5, tabs.getTabCount());
        // Tabs 1, 3 and 4 each swap the fragment in realtabcontent, and a step lets each switch
        // happen before the check.
        tabs.getChildTabViewAt(1).performClick();
        host.step();
        assertTrue(screen(home, R.id.realtabcontent) instanceof ProjectListFragment);
        tabs.getChildTabViewAt(3).performClick();
        host.step();
        assertTrue(screen(home, R.id.realtabcontent) instanceof FriendInviteFragment);
        tabs.getChildTabViewAt(4).performClick();
        host.step();
        assertTrue(screen(home, R.id.realtabcontent) instanceof MyAccountFragment);

        // the centre tab opens the shake page and stays on the tab before
        tabs.getChildTabViewAt(2).performClick();
        host.step();
        // Tab 2 opens the shake page with user_id 1003. After returning, tab 4's MyAccountFragment
        // still fills the container.
        assertTrue(host.current().getIntent().getStringExtra("url").contains("yao-index-app.html?user_id=1003"));
        host.back(home);
        assertTrue(screen(home, R.id.realtabcontent) instanceof MyAccountFragment);

        // back goes to the first tab, then twice in a row leaves
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        assertEquals(0, tabHost.getCurrentTab());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    private ListView list() {
        // Looked up again on every call, because the current screen changes between steps.
        return (ListView) ((PullToRefreshBase<?>) host.current().findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * A pull up at the end of the list, as a finger does it, once the list is done refreshing: the
     * list's progress starts a refresh of page 1 of its own, such refreshes can follow one another
     * for a while after the rows are shown, and a refreshing list takes no pull. So the list must
     * have stayed still for half a second.
     */
    private void pullUp() throws InterruptedException {
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) host.current().findViewById(R.id.listView);
        // still[0] is reset on every poll that sees a refresh, so the wait ends only after 500 ms
        // in a row without one.
        long[] still = {System.currentTimeMillis()};
        host.until(() -> {
            if (pull.isRefreshing()) {
                still[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - still[0] >= 500;
        }, 30000);
        ListView list = list();
        // the last row (the footer after it takes no selection)
        list.setSelection(list.getCount() - 2);
        // Lets the selection settle before the touch begins.
        host.run(200);
        View wrapper = host.current().findViewById(R.id.listView);
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the bottom edge and moves up 40 px per event until y reaches
        // 10. Each event's time equals the distance covered so far, so the finger moves at 1 px
        // per ms. For example, a height of 800 gives bottom 790 and moves at 770, 730 and so on
        // down to 10.
        int bottom = wrapper.getHeight() - 10;
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        for (int y = bottom - 20; y >= 10; y -= 40) {
            wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /**
     * Each copy clones L201 under a new id (L30, L31, …) and title and appends it to the store's
     * loans. The list therefore grows by count.
     */
    private void addLoans(int count) {
        for (int i = 0; i < count; i++) {
            JSONObject copy = (JSONObject) backend.store.loan("L201").clone();
            copy.put("loanid", "L3" + i);
            copy.put("title", "新增借款第" + i + "期");
            backend.store.loans.add(copy);
        }
    }

    @Test
    public void listsPageWhileThereAreMoreAndFallBackToTheCache() throws Exception {
        // 4 backend loans plus 8 copies make 12. The list shows 5, then 10, then 12 rows. A third
        // pull past the end adds nothing and leaves the list not refreshing.
        addLoans(8);
        host.open(ProjectListFragment.class, null);
        host.until(() -> Lists.rows(list()) != null && Lists.rows(list()).getCount() == 5, 30000);
        View row = Lists.rows(list()).getView(0, null, list());
        // The first row is L201, with its name, its 9.6 rate and its term of 6.
        assertEquals("车辆周转借款第201期", ((TextView) row.findViewById(R.id.projectNameTv)).getText().toString());
        assertEquals("9.6", ((TextView) row.findViewById(R.id.profitAnnuallyTv)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.timeTv)).getText().toString());

        pullUp();
        host.until(() -> Lists.rows(list()).getCount() == 10, 30000);
        pullUp();
        host.until(() -> Lists.rows(list()).getCount() == 12, 30000);
        pullUp();
        host.run(1500);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) host.current().findViewById(R.id.listView);
        assertEquals(12, Lists.rows(list()).getCount());
        assertFalse(pull.isRefreshing());

        // credit transfers, two to a row: with two tabs the right slot is the last
        ViewGroup tabs = host.current().findViewById(R.id.subTabs);
        // Child 3 of subTabs switches to the transfer list. Its one row holds L190's transfer in
        // the left slot.
        tabs.getChildAt(3).performClick();
        host.until(() -> Lists.rows(list()).getCount() == 1, 30000);
        View credit = Lists.rows(list()).getView(0, null, list());
        assertEquals("企业经营借款第190期", ((TextView) credit.findViewById(R.id.assignmentNameLeftTv)).getText().toString());

        // with the stand-in gone, page 1 comes from the cache the last answer left
        Backend.stop();
        host.current().finish();
        host.step();
        host.open(ProjectListFragment.class, null);
        host.until(() -> Lists.rows(list()) != null && Lists.rows(list()).getCount() == 5, 30000);
        host.run(1500);
        assertEquals(5, Lists.rows(list()).getCount());
    }

    /**
     * Opens a loan's detail and waits until its name is shown before returning the activity.
     */
    private Activity openLoan(String loanid) throws InterruptedException {
        Intent extras = new Intent().putExtra("detailIdKey", loanid);
        Activity detail = host.open(ProjectDetailFragment.class, extras);
        host.until(() -> host.text(R.id.projectNameTv).length() > 0, 30000);
        return detail;
    }

    @Test
    public void loanDetailsButtonsAndAllInfoTabs() throws Exception {
        host.open(ProjectListFragment.class, null);
        // Without added loans the list has the backend's 4 loans. Tapping the first row's invest
        // layout opens L201's detail.
        host.until(() -> Lists.rows(list()) != null && Lists.rows(list()).getCount() == 4, 30000);
        View row = Lists.rows(list()).getView(0, null, list());
        row.findViewById(R.id.investLayout).performClick();
        host.until(() -> host.screen() instanceof ProjectDetailFragment && host.text(R.id.projectNameTv).length() > 0, 30000);
        assertEquals("车辆周转借款第201期", host.text(R.id.projectNameTv));
        assertEquals("9.6%", host.text(R.id.profitAnnuallyTv));
        assertTrue(host.current().findViewById(R.id.investBtn).hasOnClickListeners());
        host.type(R.id.investAmountEt, "10000");
        // Typing 10000 gives the 480 expected profit: 10000 × 9.6% × 6 / 12.
        host.until(() -> host.text(R.id.expectProfitTv).startsWith("480"), 30000);

        Activity detail = host.current();
        host.click(R.id.viewAgreementlLL);
        assertTrue(host.screen() instanceof WebViewFragment);
        // The agreement link opens the contract model page, and going back returns to the detail.
        assertEquals("http://mp.app.example/p2pWechat/app/aboutContractModel.html", host.current().getIntent().getStringExtra("url"));
        host.back(detail);
        // the loan filled meanwhile: the cached detail shows first, the fresh one takes the invest button's listener
        backend.store.loan("L201").put("status", 400);
        host.open(ProjectDetailFragment.class, new Intent().putExtra("detailIdKey", "L201"));
        host.until(() -> host.text(R.id.projectNameTv).length() > 0 && !host.current().findViewById(R.id.investBtn).hasOnClickListeners(), 30000);

        host.click(R.id.viewDetailLL);
        assertTrue(host.screen() instanceof ProjectAllInfoFragment);
        ViewGroup tabs = host.current().findViewById(R.id.subTabs);
        // The all-info page's first tab shows the description text, held in
        // ProjectAllInfoBorrowFragment inside fragmentContainer.
        host.until(() -> host.text(R.id.projectDespriptionTv).contains("汽车租赁"), 30000);
        // the tab pages live in the page's own child manager
        assertTrue(((android.support.v4.app.Fragment) host.screen()).getChildFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof com.melmerio.anxintou.ui.project.ProjectAllInfoBorrowFragment);

        tabs.getChildAt(1).performClick();
        // Tab 1 shows a grid of 4 pictures. Clicking position 2 opens the photo pager at item 2.
        host.until(() -> host.current().findViewById(R.id.picsGv) != null && ((GridView) host.current().findViewById(R.id.picsGv)).getCount() == 4, 30000);
        GridView pics = host.current().findViewById(R.id.picsGv);
        pics.performItemClick(null, 2, 2);
        host.until(() -> host.current() instanceof ShowPhotosPagerFragmentActivity, 30000);
        assertEquals(2, ((android.support.v4.view.ViewPager) host.current().findViewById(R.id.viewPager)).getCurrentItem());
        host.current().finish();
        host.step();

        // subTabs is looked up again once the photo activity has closed, and the list that tab 2
        // opens must reach 6 rows.
        tabs = host.current().findViewById(R.id.subTabs);
        tabs.getChildAt(2).performClick();
        host.until(() -> host.current().findViewById(R.id.listView) != null && Lists.rows(list()) != null && Lists.rows(list()).getCount() == 6, 30000);
        // a row view recycled for a later row drops the header that the first row shows
        View first = Lists.rows(list()).getView(0, null, list());
        assertEquals(View.VISIBLE, first.findViewById(R.id.titleLL).getVisibility());
        assertEquals(View.GONE, Lists.rows(list()).getView(1, first, list()).findViewById(R.id.titleLL).getVisibility());

        tabs.getChildAt(3).performClick();
        // Tab 3 shows the rewards area with the masked name "老**" in firstTv, followed by a list
        // of 2 rows.
        host.until(() -> host.current().findViewById(R.id.rewardsRl) != null && host.current().findViewById(R.id.rewardsRl).getVisibility() == View.VISIBLE, 30000);
        assertEquals("老**", host.text(R.id.firstTv));
        host.until(() -> Lists.rows(list()) != null && Lists.rows(list()).getCount() == 2, 30000);
    }

    @Test
    public void buttonsFollowTheLoanAndTransferStatus() throws Exception {
        // L202 shows its open time and an invest button that is not clickable. L203's invest
        // button has no click listener.
        openLoan("L202");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.openTimeLayout).getVisibility());
        assertFalse(host.current().findViewById(R.id.investBtn).isClickable());
        openLoan("L203");
        assertFalse(host.current().findViewById(R.id.investBtn).hasOnClickListeners());

        // Both transfers are on L190. T301 can be bought and T302 cannot. The wait on current !=
        // credit makes sure the checks read the second detail, not the first one still on top.
        Activity credit = host.open(ProjectCreditDetailFragment.class, new Intent().putExtra("detailIdKey", "L190").putExtra("idKey", "T301"));
        host.until(() -> host.text(R.id.projectNameTv).length() > 0, 30000);
        assertTrue(host.current().findViewById(R.id.investBtn).hasOnClickListeners());
        host.open(ProjectCreditDetailFragment.class, new Intent().putExtra("detailIdKey", "L190").putExtra("idKey", "T302"));
        host.until(() -> host.current() != credit && host.text(R.id.projectNameTv).length() > 0, 30000);
        assertFalse(host.current().findViewById(R.id.investBtn).hasOnClickListeners());
    }
}
