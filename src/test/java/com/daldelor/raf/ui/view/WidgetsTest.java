package com.daldelor.raf.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.raf.Lists;
import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.badge.BadgeItem;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.button.ColorBlockButton;
import com.daldelor.raf.ui.view.button.ColorBlockCountButton;
import com.daldelor.raf.ui.view.button.ColorBlockCountTimeButton;
import com.daldelor.raf.ui.view.chatlist.ChatContent;
import com.daldelor.raf.ui.view.chatlist.ChatListView;
import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.ui.view.speeddial.SpeedDialAdapter;
import com.daldelor.raf.ui.view.speeddial.SpeedDialView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** L5 buttons, L6 chat list, L10 speed dial, L14 progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countButtonsCountDownAndComeBack() {
        ColorBlockButton plain = new ColorBlockButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "确定").build());
        assertEquals("确定", plain.getCBBTitle());

        ColorBlockCountButton code = new ColorBlockCountButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "获取验证码").build());
        List<String> sent = new ArrayList<>();
        code.setGetAuthCodeBtnOnclickListener(v -> sent.add("sms"));
        code.performClick();
        idle(1500);
        assertEquals(1, sent.size());
        assertFalse(code.isClickable());
        assertTrue(code.getCBBTitle(), code.getCBBTitle().endsWith("秒后重新获取"));
        idle(61000);
        assertTrue(code.isClickable());
        assertEquals("获取短信验证码", code.getCBBTitle());

        ColorBlockCountTimeButton invest = new ColorBlockCountTimeButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "立即投资").build());
        List<String> finished = new ArrayList<>();
        invest.setDeadline(3725999);
        invest.setOnFinishListener(() -> finished.add("open"));
        idle(1000);
        assertFalse(invest.isClickable());
        assertEquals("01:02:04", invest.getCBBTitle());
        idle(3726000);
        assertEquals("立即投资", invest.getCBBTitle());
        assertTrue(invest.isClickable());
        assertEquals(Arrays.asList("open"), finished);
    }

    private ChatContent message(String text, boolean self) {
        ChatContent c = new ChatContent();
        c.setContent(text);
        c.setSelf(self);
        c.setName(self ? "我" : "客服");
        c.setTime(0);
        return c;
    }

    @Test
    public void chatListShowsBothSidesAndLoadsOlderOnPull() {
        ChatListView chat = new ChatListView(activity, null);
        activity.setContentView(chat);
        List<String> pulls = new ArrayList<>();
        chat.setOnRefreshListener2(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("older");
                chat.appendTopChatContents(Arrays.asList(message("更早的消息", false)));
                chat.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("newer");
            }
        });
        chat.appendChatContent(message("您好", false));
        chat.appendChatContent(message("我要反馈", true));
        ListView list = chat.getChatListView().getRefreshableView();
        View left = Lists.rows(list).getView(0, null, list);
        View right = Lists.rows(list).getView(1, null, list);
        assertEquals(View.VISIBLE, left.findViewById(R.id.re_left).getVisibility());
        assertEquals("您好", ((TextView) left.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, right.findViewById(R.id.re_left).getVisibility());
        assertEquals("我要反馈", ((TextView) right.findViewById(R.id.content_r)).getText().toString());

        chat.getChatListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chat.getChatListView().setRefreshing(true);
        idle(10);
        assertEquals(Arrays.asList("older"), pulls);
        assertEquals(3, chat.getChatContents().size());
        assertEquals("更早的消息", chat.getChatContents().get(0).getContent());
        assertFalse(chat.getChatListView().isRefreshing());
    }

    @Test
    public void speedDialShowsItemsBadgesAndClicks() {
        SpeedDialView dial = new SpeedDialView(activity);
        activity.setContentView(dial);
        List<String> clicked = new ArrayList<>();
        MenuItem record = new MenuItem("投资记录", R.drawable.view_image_default, v -> clicked.add("record"));
        MenuItem plan = new MenuItem("回款计划", 0, v -> clicked.add("plan"));
        dial.setAdapter(new SpeedDialAdapter(activity, Arrays.asList(record, plan)));
        dial.setMenuBadge(record, new BadgeItem("3", false));
        dial.setMenuBadge(plan, new BadgeItem(null, true));
        RecyclerView grid = dial.getSpeeddialGridView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, 1000);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals("投资记录", ((TextView) first.findViewById(R.id.txt)).getText().toString());
        BadgeView count = first.findViewById(R.id.bg_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
        BadgeView dot = grid.getChildAt(1).findViewById(R.id.bg_num);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("", dot.getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.img).getVisibility());
        first.performClick();
        assertEquals(Arrays.asList("record"), clicked);

        dial.setMenuBadge(record, null);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, 1000);
        assertEquals(View.GONE, ((BadgeView) grid.getChildAt(0).findViewById(R.id.bg_num)).getVisibility());
    }

    @Test
    public void badgeOnATargetWrapsItAndHidesWhenEmpty() {
        TextView target = new TextView(activity);
        android.widget.LinearLayout parent = new android.widget.LinearLayout(activity);
        parent.addView(target);
        BadgeView badge = new BadgeView(activity, target);
        assertEquals(target, ((ViewGroup) parent.getChildAt(0)).getChildAt(0));
        badge.setTextHiddenEmpty("2张可用");
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.setTextHiddenEmpty("");
        assertEquals(View.GONE, badge.getVisibility());
        badge.setHiddenOnClick(true);
        badge.show();
        badge.performClick();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void progressDialogCountsItsHoldersAndStops() {
        ProgressDialogUtil progress = new ProgressDialogUtil(activity);
        progress.showProgress();
        progress.showProgress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        progress.hideProgress();
        assertTrue(progress.isShowing());
        progress.hideProgress();
        assertFalse(progress.isShowing());

        progress.showProgress();
        progress.showProgress();
        progress.stopProgress();
        assertFalse(progress.isShowing());
        assertEquals(0, progress.getProgressCount());
    }
}
