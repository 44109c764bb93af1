/*
 * Robolectric tests for the colour-block buttons, the two chat lists, the speed dial, the badge
 * and the progress dialog. Time-driven behaviour is checked by advancing the paused main looper,
 * so countdown timers and posted refresh work run without real waiting. List widgets are checked
 * by asking their adapters for row views directly, or by measuring and laying out the RecyclerView
 * by hand, because nothing is drawn on a screen. Listeners are lambdas that append tags to local
 * lists, and the assertions compare the contents and order of those lists.
 */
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

    /**
     * A new instance, and so a freshly set-up activity, is made for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Advances the main looper clock by the given milliseconds and runs every delayed message that
     * falls due. This is what drives the button countdowns and posted refreshes.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countButtonsCountDownAndComeBack() {
        ColorBlockButton plain = new ColorBlockButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "确定").build());
        assertEquals("确定", plain.getCBBTitle());

        ColorBlockCountButton code = new ColorBlockCountButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "获取验证码").build());
        List<String> sent = new ArrayList<>();
        // One click must call the listener exactly once and start a countdown. During the
        // countdown the button is not clickable and its title ends with the seconds-remaining
        // suffix.
        code.setGetAuthCodeBtnOnclickListener(v -> sent.add("sms"));
        code.performClick();
        idle(1500);
        assertEquals(1, sent.size());
        assertFalse(code.isClickable());
        assertTrue(code.getCBBTitle(), code.getCBBTitle().endsWith("秒后重新获取"));
        // 61 more seconds outlast the countdown. The button is clickable again and its title
        // becomes a fixed text, not the original cbb_text.
        idle(61000);
        assertTrue(code.isClickable());
        assertEquals("获取短信验证码", code.getCBBTitle());

        ColorBlockCountTimeButton invest = new ColorBlockCountTimeButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cbb_text, "立即投资").build());
        List<String> finished = new ArrayList<>();
        // A deadline of 3725999 ms: after one idled second the title must read 01:02:04. That is
        // 3724 seconds, which matches 3724999 ms remaining counted in whole seconds.
        invest.setDeadline(3725999);
        invest.setOnFinishListener(() -> finished.add("open"));
        idle(1000);
        assertFalse(invest.isClickable());
        assertEquals("01:02:04", invest.getCBBTitle());
        // Idling past the whole deadline ends the count. The original text returns, the button
        // becomes clickable, and the finish listener has run exactly once.
        idle(3726000);
        assertEquals("立即投资", invest.getCBBTitle());
        assertTrue(invest.isClickable());
        assertEquals(Arrays.asList("open"), finished);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aButtonMadeInCodeDrawsInItsDefaultColour() {
        // Built in code with no attributes and laid out by hand at 100 by 40. Drawn in NATIVE
        // mode, its centre pixel must be the opaque default colour 0xFF99CCFF.
        com.daldelor.raf.ui.view.button.BaseColorBlockButton button = new com.daldelor.raf.ui.view.button.BaseColorBlockButton(activity);
        button.layout(0, 0, 100, 40);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(100, 40, android.graphics.Bitmap.Config.ARGB_8888);
        button.draw(new android.graphics.Canvas(bitmap));
        assertEquals(0xFF99CCFF, bitmap.getPixel(50, 20));
    }

    /**
     * The sender name is chosen from the self flag, and the time is always 0.
     */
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
        // The pull-down handler prepends one older message and ends the refresh; the later
        // assertions check both effects. The pull-up handler only records that it was called.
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
        // Row views are built straight from the list's adapter through Lists.rows, without laying
        // out the ListView.
        View left = Lists.rows(list).getView(0, null, list);
        View right = Lists.rows(list).getView(1, null, list);
        // The incoming message shows the left block with its text in content. The own message
        // hides that block and puts its text in content_r.
        assertEquals(View.VISIBLE, left.findViewById(R.id.re_left).getVisibility());
        assertEquals("您好", ((TextView) left.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, right.findViewById(R.id.re_left).getVisibility());
        assertEquals("我要反馈", ((TextView) right.findViewById(R.id.content_r)).getText().toString());

        // With the mode limited to pull-from-start, setRefreshing runs only the pull-down handler.
        // Idling lets that posted call run.
        chat.getChatListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chat.getChatListView().setRefreshing(true);
        idle(10);
        assertEquals(Arrays.asList("older"), pulls);
        // The prepended message must be at index 0 of three, and refreshing must have ended.
        assertEquals(3, chat.getChatContents().size());
        assertEquals("更早的消息", chat.getChatContents().get(0).getContent());
        assertFalse(chat.getChatListView().isRefreshing());
        // Passing null to either setter must leave the existing three messages untouched.
        chat.setChatContents(null);
        chat.appendTopChatContents(null);
        assertEquals(3, chat.getChatContents().size());
    }

    @Test
    public void theImageChatListKeepsItsRowsAndAvatars() {
        // The image variant is given a user message with an avatar URL and a notice of type "0".
        // The null calls afterwards must not clear these two rows.
        com.daldelor.raf.ui.view.chatlist.ChatListImgView chat = new com.daldelor.raf.ui.view.chatlist.ChatListImgView(activity);
        activity.setContentView(chat);
        ChatContent user = message("您好", false);
        user.setUserPicUrl("http://img.example/u.png");
        ChatContent notice = message("系统通知", false);
        notice.setType("0");
        chat.setChatContents(new ArrayList<>(Arrays.asList(user, notice)));
        chat.setChatContents(null);
        chat.appendTopChatContents(null);
        ListView list = chat.getChatListView().getRefreshableView();
        assertEquals(2, Lists.rows(list).getCount());
        View row = Lists.rows(list).getView(0, null, list);
        // Row 0's view is passed back as convertView for row 1. The row-1 result must carry no
        // image URL, even though the view came from the row that had one.
        row = Lists.rows(list).getView(1, row, list);
        assertEquals(null, ((com.android.volley.toolbox.NetworkImageView) row.findViewById(R.id.user_pic)).getImageURL());
    }

    @Test
    public void speedDialShowsItemsBadgesAndClicks() {
        SpeedDialView dial = new SpeedDialView(activity);
        activity.setContentView(dial);
        List<String> clicked = new ArrayList<>();
        MenuItem record = new MenuItem("投资记录", R.drawable.view_image_default, v -> clicked.add("record"));
        MenuItem plan = new MenuItem("回款计划", 0, v -> clicked.add("plan"));
        // record has an icon and plan has icon 0. A count badge "3" goes on record, and a dot
        // badge (null text, true) goes on plan.
        dial.setAdapter(new SpeedDialAdapter(activity, Arrays.asList(record, plan)));
        dial.setMenuBadge(record, new BadgeItem("3", false));
        dial.setMenuBadge(plan, new BadgeItem(null, true));
        RecyclerView grid = dial.getSpeeddialGridView();
        // Measuring and laying out the grid by hand makes the RecyclerView create and bind child
        // views for both items.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, 1000);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals("投资记录", ((TextView) first.findViewById(R.id.txt)).getText().toString());
        BadgeView count = first.findViewById(R.id.bg_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
        // The dot badge is visible with empty text. The item with icon 0 hides its image as
        // INVISIBLE, which keeps the image's space.
        BadgeView dot = grid.getChildAt(1).findViewById(R.id.bg_num);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("", dot.getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.img).getVisibility());
        first.performClick();
        assertEquals(Arrays.asList("record"), clicked);
        // the holder of the item without an icon, bound again to the one with an icon, shows it
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(1));
        grid.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img).getVisibility());

        // record's badge is cleared with null. Idling, then measuring and laying out again, let
        // the grid rebind before the badge is checked as GONE.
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
        // A badge built with a target puts the target inside a new container at the target's old
        // place in its parent, which the next assertion reads.
        BadgeView badge = new BadgeView(activity, target);
        assertEquals(target, ((ViewGroup) parent.getChildAt(0)).getChildAt(0));
        // Non-empty text shows the badge, and empty text hides it as GONE.
        badge.setTextHiddenEmpty("2张可用");
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.setTextHiddenEmpty("");
        assertEquals(View.GONE, badge.getVisibility());
        // With hide-on-click switched on, a click on the shown badge sets it to GONE.
        badge.setHiddenOnClick(true);
        badge.show();
        badge.performClick();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void progressDialogCountsItsHoldersAndStops() {
        // Show and hide are counted: the dialog stays up until the second of two hides.
        // stopProgress closes it at once and sets the count to 0.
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

        // cancelled by the user, then hidden by its caller as usual: the next dialog still closes
        progress.showProcessDialog("", "请稍候...", dialogInterface -> { });
        // The dialog is cancelled through its own cancel, and the looper is idled. The caller's
        // usual hide, followed by one more show and hide, must still end with nothing showing.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        progress.hideProgress();
        progress.showProgress();
        progress.hideProgress();
        assertFalse(progress.isShowing());
    }
}
