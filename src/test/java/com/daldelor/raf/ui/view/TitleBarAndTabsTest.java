/*
 * Robolectric tests that drive the title bar, the app's tab bar, the tab host and a ring tab item
 * through their public setters, then read back child views, visibility and recorded clicks. Each
 * test builds its own widgets on a plain activity. The tab-host test is the exception: it starts a
 * nested activity subclass whose overridden hooks supply three tabs, the middle one a skip tab.
 * Several checks idle the main looper first, so that posted work such as fragment transactions has
 * run before views are inspected. The ring item is drawn into a bitmap in native graphics mode, so
 * its pixels can be read.
 */
package com.daldelor.raf.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.base.BaseTabHostFragmentActivity;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.progress.ProgressTitleUtil;
import com.daldelor.raf.ui.view.tabhost.RingTopTabItem;
import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;
import com.daldelor.raf.ui.view.titlebar.Title;
import com.melmerio.anxintou.ui.view.tab.MultipleTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** L4: the title bar and the tab host with its tab items. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarAndTabsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up
     * activity and no content view carries over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each title slot is a LinearLayout child of the title layout whose first child is the
     * TextView. With two titles the test reads indexes 0 and 2 and expects the child at index 1 to
     * be GONE.
     */
    private TextView slot(MultipleTitleBar bar, int index) {
        return (TextView) ((LinearLayout) bar.getTitleLayout().getChildAt(index)).getChildAt(0);
    }

    @Test
    public void titlesButtonsMenuBadgeAndProgress() {
        MultipleTitleBar bar = new MultipleTitleBar(activity);
        activity.setContentView(bar);
        List<String> clicked = new ArrayList<>();

        // Two titles fill slots 0 and 2. Each Title's listener adds its own tag, so the click
        // check can tell which slot fired.
        bar.addTitles(Arrays.asList(new Title("全部", v -> clicked.add("all")), new Title("进行中", v -> clicked.add("running"))));
        assertEquals("全部", slot(bar, 0).getText().toString());
        assertEquals("进行中", slot(bar, 2).getText().toString());
        assertEquals(View.GONE, bar.getTitleLayout().getChildAt(1).getVisibility());
        // The click goes to the LinearLayout slot, not to its TextView, and must still reach the
        // second title's listener.
        bar.getTitleLayout().getChildAt(2).performClick();
        assertEquals(Arrays.asList("running"), clicked);

        // A single title goes to a separate view. The 11-character text must come back as its
        // first 8 characters followed by three dots.
        bar.addTitles(Arrays.asList(new Title("一个很长很长的标题文字")));
        assertEquals("一个很长很长的标...", bar.getOnlyOneTitle().getText().toString());

        bar.setLeftButton("返回", v -> clicked.add("back"));
        bar.getLeftButton().performClick();
        // A disabled menu item: clicking its row later must leave the popup open and add nothing
        // to the record.
        MenuItem off = new MenuItem("停用", 0, v -> clicked.add("off"));
        off.setEnable(false);
        bar.setMenuItems(Arrays.asList(new MenuItem("刷新", 0, v -> clicked.add("refresh")), off));
        bar.setRightButton("更多", v -> clicked.add("more"));
        // The right button runs its own listener, adding "more", and is also expected to open a
        // popup listing the menu items. The test takes the newest popup from the application
        // shadow.
        bar.getRightButton().performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popWindowList);
        // Row 1 is the disabled item, so the popup must still be showing. Row 0 then runs
        // "refresh" and must close it.
        shadowOf(list).performItemClick(1);
        assertTrue(popup.isShowing());
        shadowOf(list).performItemClick(0);
        assertFalse(popup.isShowing());
        // The order shows the left button, the right button and the enabled menu row each firing
        // once, while the disabled item never appears.
        assertEquals(Arrays.asList("running", "back", "more", "refresh"), clicked);

        // The BadgeView for the message-centre icon is kept in the icon's tag. Passing true shows
        // it, and false hides it as GONE.
        bar.setMessageCenter(R.drawable.view_image_default, null, true);
        View icon = bar.findViewById(R.id.messageCenter);
        assertEquals(View.VISIBLE, ((BadgeView) icon.getTag()).getVisibility());
        bar.setMessageCenter(0, null, false);
        assertEquals(View.GONE, ((BadgeView) icon.getTag()).getVisibility());

        // Progress is counted: two shows need two hides. After the first hide the title progress
        // is still shown, and only the second hide clears it and sets the progress view to GONE.
        ProgressTitleUtil progress = new ProgressTitleUtil(bar);
        progress.showProgress();
        progress.showProgress();
        progress.hideProgress();
        assertTrue(bar.isShownTitleProgress());
        progress.hideProgress();
        assertFalse(bar.isShownTitleProgress());
        assertEquals(View.GONE, bar.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aLeftButtonDeclaredWithTitlesIsShown() {
        // Built from XML-style attributes instead of setters: a left button text together with
        // left and right titles. The right title lands in slot 2, as it does with addTitles.
        MultipleTitleBar bar = new MultipleTitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mtb_left_Btn_text, "返回").addAttribute(R.attr.mtb_left_title, "全部")
                .addAttribute(R.attr.mtb_right_title, "进行中").build());
        assertEquals("返回", bar.getLeftButton().getText().toString());
        assertEquals("进行中", slot(bar, 2).getText().toString());
    }

    @Test
    public void theAppsTabBarShowsOneTitleAndRenamesTheLastSlot() {
        MultipleTab tabs = new MultipleTab(activity);
        activity.setContentView(tabs);
        tabs.setTitles(Arrays.asList("明细"));
        List<String> shown = new ArrayList<>();
        // Only the first four slots are checked, and text is collected only from visible ones, so
        // a single title must leave exactly one of them visible.
        for (int i = 0; i < 4; i++) {
            View slot = tabs.getTitleLayout().getChildAt(i);
            if (slot.getVisibility() == View.VISIBLE) {
                shown.add(((TextView) ((LinearLayout) slot).getChildAt(0)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("明细"), shown);

        tabs.setTitles(Arrays.asList("借款信息", "投资记录"));
        // Index 3 is a child index of the title layout, and the text is read back from that same
        // child, so only that slot's text is replaced.
        tabs.setTitleText("投资记录(3)", 3);
        assertEquals("投资记录(3)", ((TextView) ((LinearLayout) tabs.getTitleLayout().getChildAt(3)).getChildAt(0)).getText().toString());
    }

    @Test
    public void titleProgressWithoutABarOnlyCounts() {
        // With a null bar the utility still keeps its count: show makes isShowing true,
        // stopProgress sets the count to 0, and a later hide must not take it below 0.
        ProgressTitleUtil progress = new ProgressTitleUtil(null);
        progress.showProgress();
        assertTrue(progress.isShowing());
        progress.stopProgress();
        assertEquals(0, progress.getProgressCount());
        progress.hideProgress();
        assertEquals(0, progress.getProgressCount());
    }

    /**
     * The fragment's view is a TextView holding its class name plus its tag, for example
     * "PageFragment一", so textIn can tell which tab's fragment is on screen.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(getContext());
            text.setText(getClass().getSimpleName() + getTag());
            return text;
        }
    }

    /**
     * Minimal tab activity: three tabs, the middle one with no fragment class, and every reported
     * tab change is appended to changes.
     */
    public static class TabsActivity extends BaseTabHostFragmentActivity {
        final List<String> changes = new ArrayList<>();

        @Override
        protected void initTabContent() {
            // The middle item has a null fragment class. The test later finds no fragment under
            // its tag.
            mItems = new ArrayList<>();
            mItems.add(new TabItem(PageFragment.class, 0, "一"));
            mItems.add(new TabItem(null, 0, "中"));
            mItems.add(new TabItem(PageFragment.class, 0, "二"));
        }

        @Override
        protected View getTabItemView(int position, ViewGroup parent) {
            RingTopTabItem item = new RingTopTabItem(this, null);
            TextView text = new TextView(this);
            text.setText(mItems.get(position).getText());
            item.addView(text);
            return item;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both calls run after super.onCreate, which must have set mTabHost before it is used
            // here. The middle tab's text is marked as the skip tab.
            mTabHost.setSkipTab("中");
            mTabHost.setOnTabChangedListener(changes::add);
        }

        com.daldelor.raf.ui.view.tabhost.RafFragmentTabHost host() {
            return mTabHost;
        }

        @Override
        protected void initActionBar() {
        }

        @Override
        public android.app.ActionBar getActivityActionBar() {
            return getActionBar();
        }
    }

    @Test
    public void tabsSwitchFragmentsAndTheSkipTabOnlyReports() {
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // Fragment transactions are posted to the main looper, so the looper is idled before the
        // current tab and its content are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一", tabs.host().getCurrentTabTag());
        assertEquals("PageFragment一", textIn(tabs));

        tabs.host().setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PageFragment二", textIn(tabs));

        // Selecting the skip tab still notifies the listener. The visible content stays on tab
        // "二", the last tab tag stays "二", and no fragment is ever added for "中".
        tabs.host().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab, selected at start-up, is not in the list; only the two setCurrentTab
        // calls are.
        assertEquals(Arrays.asList("二", "中"), tabs.changes);
        assertEquals("二", tabs.host().getLastTabTag());
        assertEquals("PageFragment二", textIn(tabs));
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("中"));
    }

    /**
     * Scans the children from last to first and returns the text of the first visible TextView, so
     * an earlier fragment's hidden view is skipped. Returns null if no child qualifies.
     */
    private static String textIn(TabsActivity tabs) {
        ViewGroup content = tabs.findViewById(R.id.realtabcontent);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringTabItemDrawsItsBandAndRing() {
        RingTopTabItem item = new RingTopTabItem(activity, null);
        // The item is measured and laid out by hand at 100 by 60 because it is never attached.
        // NATIVE graphics mode makes draw produce real pixels.
        item.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        // The test expects the opaque grey band at (50,40), a non-transparent ring pixel near the
        // top at (50,1), and a fully transparent corner at (2,2).
        assertEquals(0xFFE1E1E1, bitmap.getPixel(50, 40));
        assertTrue(bitmap.getPixel(50, 1) != 0);
        assertEquals(0, bitmap.getPixel(2, 2));
    }
}
