/*
 * Builds the library's custom views inside a FragmentActivity under Robolectric and drives them as
 * a user would: the contact picker, form rows, the dashed line, the time line, auto-playing pagers
 * and the web view wrapper. List rows are created directly through getView on the adapter that
 * Lists.rows unwraps. Timed behaviour is advanced by idling the paused main looper for set
 * durations, and dialogs are reached through Robolectric's shadows. Nested classes supply a form
 * row, a form line that builds such rows, and a time-line entry.
 */
package com.daldelor.raf.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.raf.Lists;
import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.contactsview.Contacts;
import com.daldelor.raf.ui.view.contactsview.ContactsView;
import com.daldelor.raf.ui.view.form.DetailItem;
import com.daldelor.raf.ui.view.form.DetailItemTextView;
import com.daldelor.raf.ui.view.form.DetailItemView;
import com.daldelor.raf.ui.view.form.DetailLineView;
import com.daldelor.raf.ui.view.line.DashView;
import com.daldelor.raf.ui.view.map.LocationPoint;
import com.daldelor.raf.ui.view.timeline.TimeLine;
import com.daldelor.raf.ui.view.timeline.TimeLineContent;
import com.daldelor.raf.ui.view.timeline.TimeLineContentDiscuss;
import com.daldelor.raf.ui.view.viewpager.CircleIndicatorViewpager;
import com.daldelor.raf.ui.view.webview.AdvancedWebView;
import com.daldelor.raf.ui.view.webview.RafWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** L7 contacts, L8 form rows, L9 dash line, L11 time line, L12 view pagers, L13 web view. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndPagesTest {

    /**
     * A new activity is created and resumed for each test, because JUnit makes a new instance per
     * test method.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Phone numbers differ only by the id appended to a fixed prefix.
     */
    private static Contacts contact(String id, String name, String pinyin) {
        Contacts c = new Contacts();
        c.setId(id);
        c.setTitle(name);
        c.setPinyin(pinyin);
        c.setPhoneNumber("1380000" + id);
        return c;
    }

    @Test
    public void contactsGroupByLetterJumpAndCheck() {
        // is_multiple_select set to true allows several contacts to be checked at once, which the
        // selection checks below rely on.
        ContactsView view = new ContactsView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.is_multiple_select, "true").build());
        activity.setContentView(view);
        view.setContacts(new ArrayList<>(Arrays.asList(contact("1", "张三", "zhangsan"), contact("2", "1号客服", "1hao"),
                contact("3", "李四", "lisi"), contact("4", "刘五", "liuwu"))));
        // Rows come sorted by pinyin, with the non-letter 1hao last under #: lisi, liuwu,
        // zhangsan, 1hao.
        ListView list = ((com.daldelor.raf.ui.view.contactsview.ContactsListView) view.findViewById(R.id.pbListview)).getRefreshableView();
        View row0 = Lists.rows(list).getView(0, null, list);
        View row1 = Lists.rows(list).getView(1, null, list);
        View row3 = Lists.rows(list).getView(3, null, list);
        assertEquals("李四", ((TextView) row0.findViewById(R.id.title)).getText().toString());
        assertEquals("L", ((TextView) row0.findViewById(R.id.letter)).getText().toString());
        // Row 1, liuwu, shares L with the row above, so its letter header is hidden.
        assertEquals(View.GONE, row1.findViewById(R.id.letter).getVisibility());
        assertEquals("1号客服", ((TextView) row3.findViewById(R.id.title)).getText().toString());
        assertEquals("#", ((TextView) row3.findViewById(R.id.letter)).getText().toString());

        View bar = view.findViewById(R.id.alphabetscrollbar);
        // The bar is laid out 270 pixels tall by hand, and a touch at y = 265, near its bottom,
        // must put Z in the notice.
        bar.layout(0, 0, 20, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 265, 0));
        assertEquals("Z", ((TextView) view.findViewById(R.id.pbLetterNotice)).getText().toString());
        // Drains what the touch left on the main looper before the rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Each click toggles a contact, and ids are kept in click order: 3 (李四), then 1 (张三). A
        // second click on 李四 removes it.
        row0.findViewById(R.id.content).performClick();
        Lists.rows(list).getView(2, null, list).findViewById(R.id.content).performClick();
        assertEquals(Arrays.asList("3", "1"), view.getSelectContactsId());
        row0.findViewById(R.id.content).performClick();
        assertEquals(Arrays.asList("1"), view.getSelectContactsId());

        ((EditText) view.findViewById(R.id.pbSearchEdit)).setText("li");
        // The search text set above filters by pinyin, so li keeps lisi and liuwu and drops the
        // rest.
        assertEquals(2, Lists.rows(list).getCount());
        ((EditText) view.findViewById(R.id.pbSearchEdit)).setText("wang");
        // wang matches no contact, so the no-contacts notice shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.pbNocontactsNotice).getVisibility());
    }

    /** A caller's row: title and value, as DetailItemTextView lays them out. */
    static class TextRow extends DetailItemTextView {
        TextRow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Adds the title, value and more-icon views in that order, so the value EditText is child
         * 1, which formRowsShowEditAndSelect reads. mItem must already be set here, since the
         * title is read from it.
         */
        @Override
        protected void initSubViews() {
            mTitleView = new TextView(mContext);
            ((TextView) mTitleView).setText(mItem.getTitle());
            mValueTextView = new EditText(mContext);
            mMoreImg = new ImageView(mContext);
            addView(mTitleView);
            addView(mValueTextView);
            addView(mMoreImg);
        }

        @Override
        protected void initSubViewsAttruibutes() {
            // Passes zero for all six numeric settings; the background and text appearance come
            // from fields of the base class.
            initContentView(0, 0, 0, 0, 0, 0, contentBackground, contentTextAppearance);
        }

        @Override
        protected void initViewsContent() {
            // Shows the item's value first, then sets the row up by type: select, edit, or plain
            // content for any other type.
            setValue(mItem.getValue());
            if (DetailItem.TYPE_SELECT.equals(mItem.getType())) {
                initTypeSelect();
            } else if (DetailItem.TYPE_EDIT.equals(mItem.getType())) {
                initTypeEdit();
            } else {
                initTypeContent();
            }
        }
    }

    /**
     * Form line whose getDetailItemView hook builds a TextRow for every item.
     */
    static class Line extends DetailLineView {
        Line(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected DetailItemView getDetailItemView(Context context, DetailItem item, AttributeSet attrs) {
            return new TextRow(context, attrs);
        }
    }

    @Test
    public void noContactListShowsTheNotice() {
        ContactsView view = new ContactsView(activity, null);
        activity.setContentView(view);
        // A null list is accepted and shows the no-contacts notice.
        view.setContacts(null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.pbNocontactsNotice).getVisibility());
    }

    @Test
    public void formRowsShowEditAndSelect() {
        Line line = new Line(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.dvi_divider_item_width, "1dp").build());
        // The password key type on an edit item must set the password variation bit on the
        // EditText's input type.
        DetailItem name = new DetailItem(0, DetailItem.KEY_TYPE_PASSWORD, DetailItem.TYPE_EDIT, "密码", "123456");
        // The constructor with an options array makes a select item; its callback listener
        // receives the index picked.
        DetailItem bank = new DetailItem(1, "bank", "开户行", "工商银行", new String[] {"工商银行", "建设银行"});
        List<Object> picked = new ArrayList<>();
        bank.setCallbackListener(picked::add);
        line.setItems(Arrays.asList(name, bank));
        // Two items yield three children, the extra one coming from the divider width attribute.
        assertEquals(3, line.getChildCount());
        assertEquals(name.getView(), line.getChildAt(0));
        EditText password = (EditText) ((LinearLayout) name.getView()).getChildAt(1);
        assertTrue((password.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        password.setText("654321");
        // Typing into the field is reflected by the row's getValue without any callback.
        assertEquals("654321", name.getView().getValue());

        // Clicking a select row opens an AlertDialog of the options; picking index 1 sets 建设银行 and
        // reports 1 to the listener.
        bank.getView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertEquals("建设银行", bank.getValue());
        assertEquals(Arrays.asList(1), picked);
    }

    /**
     * NATIVE graphics really rasterize into the bitmap, so pixel colours can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashLineDrawsDashesAlongItsAxis() {
        // A horizontal red dash line, measured and laid out at exactly 60 by 9 pixels.
        DashView dash = new DashView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.dv_color, "#ff0000").addAttribute(R.attr.dv_isVertical, "false").build());
        dash.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9, View.MeasureSpec.EXACTLY));
        dash.layout(0, 0, 60, 9);
        Bitmap bitmap = Bitmap.createBitmap(60, 9, Bitmap.Config.ARGB_8888);
        dash.draw(new Canvas(bitmap));
        int red = 0;
        int empty = 0;
        for (int x = 0; x < 60; x++) {
            // Samples the middle row, y = 4; more than 15 red and more than 15 other pixels show
            // dashes alternating with gaps.
            if (Color.red(bitmap.getPixel(x, 4)) > 200) {
                red++;
            } else {
                empty++;
            }
        }
        assertTrue(red > 15 && empty > 15);
        // The top row at mid-width stays fully transparent, so the dash is thinner than the view.
        assertEquals(0, bitmap.getPixel(30, 0));
    }

    /**
     * Time-line entry with a fixed user, place and comment; only the time, the text and the
     * mutable sendStatus differ between instances.
     */
    static class Post implements TimeLineContent {
        final long time;
        final String text;
        int sendStatus;

        Post(long time, String text) {
            this.time = time;
            this.text = text;
        }

        public long getTime() { return time; }
        public String getUserName() { return "客户"; }
        public String getUserPicUrl(Context context) { return null; }
        public View.OnClickListener getUserPicOnClickListener() { return null; }
        public CharSequence getContent() { return text; }
        public List<String> getImageUrls(Context context) { return null; }
        public LocationPoint getLocationPoint() { return new LocationPoint(31.2, 121.5, "上海"); }
        public LocationPoint.OnClickListener getLocationPointClickListener() { return null; }
        public int getLocationIconResource() { return R.drawable.view_image_default; }
        public String getRefrenceName() { return null; }
        public int getRefrenceTypeIconResource() { return 0; }
        public int getSendStatus() { return sendStatus; }

        /**
         * One comment whose reply is HTML; the row is expected to show only the text 好, so the
         * markup is rendered.
         */
        public List<? extends TimeLineContentDiscuss> getContentDiscusses() {
            return Collections.singletonList(new TimeLineContentDiscuss() {
                public String getReplyContent() { return "<b>好</b>"; }
                public int getDiscussPostion() { return 0; }
            });
        }
    }

    @Test
    public void timeLineShowsPostsWithDatesPlaceAndComments() {
        TimeLine line = new TimeLine(activity, null);
        activity.setContentView(line);
        long day = 24L * 3600 * 1000;
        // Posts at day 10, one minute later on the same day, and day 12: the date header shows on
        // the first and third rows and not on the second, which falls on the same day as the post
        // before it.
        line.setTimeLineContents(new ArrayList<>(Arrays.asList(new Post(10 * day, "第一条"), new Post(10 * day + 60000, "第二条"), new Post(12 * day, "第三条"))));
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) line.findViewById(R.id.list)).getRefreshableView();
        View first = Lists.rows(list).getView(0, null, list);
        View second = Lists.rows(list).getView(1, null, list);
        View third = Lists.rows(list).getView(2, null, list);
        assertEquals("第一条", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("上海", ((TextView) first.findViewById(R.id.location)).getText().toString());
        assertEquals("好", ((TextView) ((LinearLayout) first.findViewById(R.id.commentList)).getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.dateBody).getVisibility());
        assertNotEquals(View.VISIBLE, second.findViewById(R.id.dateBody).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.dateBody).getVisibility());

        // rows are read from the view's own copy, and a recycled row takes the new send status
        List<String> resends = new ArrayList<>();
        line.setOnClickSendFailImageListener((content, v, position) -> resends.add(content.getContent().toString()));
        // Statuses 1, 2 and the default 0. Clicking the progress view of the status-2 post reports
        // its text; status 1 reports nothing.
        List<TimeLineContent> posts = new ArrayList<>(Arrays.asList(new Post(10 * day, "发送中"), new Post(10 * day, "失败"), new Post(11 * day, "已发送")));
        ((Post) posts.get(0)).sendStatus = 1;
        ((Post) posts.get(1)).sendStatus = 2;
        line.setTimeLineContents(posts);
        posts.clear();
        View row = Lists.rows(list).getView(1, null, list);
        row.findViewById(R.id.progress).performClick();
        // The row is reused for position 0, status 1, and clicked; nothing is added, so the list
        // holds only 失败.
        row = Lists.rows(list).getView(0, row, list);
        row.findViewById(R.id.progress).performClick();
        assertEquals(Arrays.asList("失败"), resends);
        // The view is bound to position 2, then back to 1, and must show the progress view again
        // for status 2.
        row = Lists.rows(list).getView(2, row, list);
        row = Lists.rows(list).getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());

        // showProgress and stopProgress switch what isShowing reports.
        line.showProgress();
        assertTrue(line.isShowing());
        line.stopProgress();
        assertTrue(!line.isShowing());
    }

    @Test
    public void pagersAdvanceByThemselvesUnderTheirIndicator() {
        CircleIndicatorViewpager pager = new CircleIndicatorViewpager(activity, null);
        activity.setContentView(pager);
        List<String> taps = new ArrayList<>();
        // Two pages built from layout resources, with auto-play on at a 3000 ms interval.
        pager.setViewpager(activity.getSupportFragmentManager(), new Integer[] {R.layout.activity_test_main, R.layout.fragment_test_main},
                "layout", true, 3000);
        // Binds the listener to the testNet view inside page 1.
        pager.setItemViewOnClickListener(1, R.id.testNet, v -> taps.add("net"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrent());
        // Idling 3100 ms, just past one interval, moves one page; from page 1 the next step wraps
        // back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrent());
        pager.findViewById(R.id.testNet).performClick();
        assertEquals(Arrays.asList("net"), taps);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, pager.getCurrent());
        // After stopAutoPlay, 6100 ms, two intervals' worth, leaves the page unchanged.
        pager.stopAutoPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals(0, pager.getCurrent());
    }

    @Test
    public void aPageRebuiltByTheSystemShowsItsContent() {
        com.daldelor.raf.ui.view.viewpager.ViewFragment page = com.daldelor.raf.ui.view.viewpager.ViewFragment.newInstance(activity, "layout", 0, R.layout.fragment_test_main);
        // Fragment.instantiate rebuilds the page from only its class name and arguments, as the
        // system does when it recreates fragments, so the layout id must travel in the arguments.
        android.support.v4.app.Fragment rebuilt = android.support.v4.app.Fragment.instantiate(activity, page.getClass().getName(), page.getArguments());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rebuilt).commitNow();
        assertTrue(rebuilt.getView().findViewById(R.id.testNet) != null);
    }

    @Test
    public void webViewLoadsReportsPageEventsAndAsksOnAlerts() {
        RafWebView web = new RafWebView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.wv_processbar_heigth, "3dp").build());
        activity.setContentView(web);
        List<String> events = new ArrayList<>();
        // The listener records page start and finish, errors, downloads and external requests as
        // strings.
        web.getWebView().setListener(null, new AdvancedWebView.Listener() {
            public void onPageStarted(String url, Bitmap favicon) { events.add("start " + url); }
            public void onPageFinished(String url) { events.add("finish " + url); }
            public void onPageError(int errorCode, String description, String failingUrl) { events.add("error"); }
            public void onDownloadRequested(String url, String userAgent, String cd, String mime, long length) { events.add("download " + url); }
            public void onExternalPageRequest(String url) { events.add("external"); }
        });
        web.getWebView().loadUrl("http://page.example/a.html");
        ShadowWebView shadow = shadowOf(web.getWebView());
        assertEquals("http://page.example/a.html", shadow.getLastLoadedUrl());
        // Robolectric loads no pages, so the client callbacks are invoked by hand.
        shadow.getWebViewClient().onPageStarted(web.getWebView(), "http://page.example/a.html", null);
        shadow.getWebViewClient().onPageFinished(web.getWebView(), "http://page.example/a.html");
        // tel: and mailto: links are taken over by the view, which returns true; neither adds an
        // event, as the final event list shows.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "tel:10086"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "mailto:help@lending.example?subject=%E5%92%A8%E8%AF%A2"));
        // The mailto link starts an email activity with the address in EXTRA_EMAIL and the
        // percent-encoded subject decoded into EXTRA_SUBJECT.
        android.content.Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("help@lending.example", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)[0]);
        assertEquals("咨询", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList("start http://page.example/a.html", "finish http://page.example/a.html"), events);

        // The result's callback adds confirmed to the events when the alert is confirmed.
        android.webkit.JsResult result = new android.webkit.JsResult(r -> events.add("confirmed"));
        // Returning true means the view shows its own dialog for the alert.
        assertTrue(shadow.getWebChromeClient().onJsAlert(web.getWebView(), "http://page.example/a.html", "已保存", result));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Pressing 确定 must confirm the result and dismiss the dialog.
        findButton(alert.getWindow().getDecorView(), "确定").performClick();
        assertEquals("confirmed", events.get(events.size() - 1));
        assertTrue(!alert.isShowing());
    }

    /**
     * Searches the view tree depth first for the first Button whose text equals the given text,
     * returning null when there is none.
     */
    private static View findButton(View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
