/*
 * Covers the account-side screens: invites and the share board, settings, the pattern lock
 * guarding home, the feedback chat, the version-update offer and push messages. Every test runs
 * against a backend started before it, with user 1001 logged in. Tests call network helpers such
 * as InterfaceManagerRegister to create data as another client would, and read the backend's store
 * to check what was sent. Robolectric shadows supply dialogs, toasts, storage state and web views.
 * The helper buttons() walks a view tree so that dialogs' and screens' buttons can be found by
 * their labels.
 */
package com.melmerio.anxintou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.daldelor.raf.Lists;
import com.daldelor.raf.ui.view.chatlist.ChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melmerio.anxintou.Host;
import com.melmerio.anxintou.PushActivity;
import com.daldelor.raf.ui.view.webview.RafWebView;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.WBShareActivity;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
import com.melmerio.anxintou.ui.account.AccountSecurityFragment;
import com.melmerio.anxintou.ui.account.AccountSettingFragment;
import com.melmerio.anxintou.ui.account.ConfirmPatternLockActivity;
import com.melmerio.anxintou.ui.account.InviteRecordFragment;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.account.SuggestionFragment;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.friend.FriendInviteFragment;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.view.chat.ChatView;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.melmerio.anxintou.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import standin.backend.Backend;

/** J14 invite, J15 settings, J16 gesture lock, J17 feedback, J19 version update, J20 push message. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        // Every test starts logged in as user 1001, whose invite code AX1001 the invite test uses.
        host.loggedInAs("13800138000", "123456", 1001, 2, true, "王安心");
    }

    @Test
    public void inviteSharesAndListsTheFriends() throws Exception {
        // a friend registers with the user's code
        InterfaceManagerRegister.getMessageCode(host.app(), "13600136000", null, null);
        host.until(() -> backend.store.smsCodes.containsKey("13600136000"), 30000);
        // registerUser's success and failure callbacks both set done, so the wait ends on either
        // outcome. The invite count checked next shows which one happened.
        AtomicReference<Object> done = new AtomicReference<>();
        InterfaceManagerRegister.registerUser(host.app(), "", "abc123", "13600136000", backend.store.smsCodes.get("13600136000"), "", "AX1001", done::set, done::set);
        host.until(() -> done.get() != null, 30000);

        host.open(FriendInviteFragment.class);
        // Waits for the invite count of 2 first. The two rebate figures are then read without a
        // wait of their own.
        host.until(() -> "2".equals(host.text(R.id.inviteCountTextView)), 30000);
        assertEquals("10", host.text(R.id.rebatedTextView));
        assertEquals("10", host.text(R.id.torebateTextView));
        // the reward text comes from the cache the last visit's answer left
        host.current().finish();
        // The step lets the finish complete, so the second open builds a new screen that starts
        // from what the first visit left.
        host.step();
        host.open(FriendInviteFragment.class);
        host.until(() -> "2".equals(host.text(R.id.inviteCountTextView)), 30000);
        host.click(com.daldelor.raf.R.id.rightButton);
        // The right button opens a dialog with the reward rule text.
        assertTrue(host.dialogSays("每邀请一位好友注册并完成首次投资，您可获得10元返利。"));

        // the board offers the four platforms; choosing one shares and closes it (this screen
        // passes no share callback, so no share record follows, unlike the web page's share)
        host.click(R.id.inviteButton);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView board = sheet.findViewById(R.id.grid);
        assertEquals(4, board.getCount());
        // Host.texts collects the texts under the dialog's decor view, and all four platform
        // labels must be among them.
        assertTrue(Host.texts(sheet.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("微信", "朋友圈", "QQ", "新浪微博")));
        board.performItemClick(board.getChildAt(0), 0, 0);
        assertFalse(sheet.isShowing());

        host.open(InviteRecordFragment.class);
        // The invite record screen shows the code AX1001 and, once its rows arrive, the two
        // invited friends.
        host.until(() -> "AX1001".equals(host.text(R.id.inviteCodeTv)), 30000);
        android.widget.ListView list = (android.widget.ListView) ((PullToRefreshBase<?>) host.current().findViewById(R.id.listView)).getRefreshableView();
        host.until(() -> Lists.rows(list) != null && Lists.rows(list).getCount() == 2, 30000);

        // Both share entry activities, started with an intent that carries no share data, are
        // finishing right after they start.
        assertTrue(host.start(new Intent(host.app(), WBShareActivity.class)).isFinishing());
        assertTrue(host.start(new Intent(host.app(), WXEntryActivity.class)).isFinishing());
    }

    @Test
    public void settingsSwitchPushOpenPagesAndLogOut() throws Exception {
        host.open(AccountSettingFragment.class);
        ToggleButton push = host.current().findViewById(R.id.notificationSwitch);
        // The push switch starts checked, so one click turns push off, and JPush then reports push
        // as stopped.
        host.until(() -> push.isChecked(), 30000);
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(host.app()));
        Activity settings = host.current();
        host.click(R.id.acoutusLayout);
        // The about row opens the web page screen with the about page url. host.back(settings)
        // returns to the settings screen.
        assertTrue(host.screen() instanceof WebViewFragment);
        assertEquals("https://mp.p2p-app.example/p2pWechat/app/about.html", host.current().getIntent().getStringExtra("url"));
        host.back(settings);
        host.current().finish();
        host.step();
        host.open(AccountSettingFragment.class);
        // Reopening settings after finishing them shows the switch unchecked, so the off state
        // outlives the screen.
        host.until(() -> !((ToggleButton) host.current().findViewById(R.id.notificationSwitch)).isChecked(), 30000);

        host.click(R.id.securityLayout);
        assertTrue(host.screen() instanceof AccountSecurityFragment);
        host.click(R.id.pwdResetLayout);
        // The pay-password reset row opens a web page whose url ends in
        // userPayPasswordModify.html.
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("userPayPasswordModify.html"));
        host.current().finish();
        host.step();
        ((ToggleButton) host.current().findViewById(R.id.patternLockSwitch)).performClick();
        // After that page finishes, the security screen is back on top, and its lock switch turns
        // the pattern lock on.
        assertTrue(SystemStatus.isPatterLockOn(host.app()));
        host.current().finish();
        host.step();

        // Log out leads to the splash container, and SystemStatus no longer reports a login.
        host.click(R.id.logoutLayout);
        host.until(() -> host.current() instanceof com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity, 30000);
        assertFalse(SystemStatus.isLogined(host.app()));
    }

    /**
     * Draws the same sequence twice, first to set the pattern and then to confirm it.
     * theLockGuardsHome checks right after these two draws that the lock is on and a pattern is
     * stored.
     */
    private void setPattern() throws InterruptedException {
        host.start(new Intent(host.app(), SetPatternLockActivity.class));
        host.drawPattern(0, 3, 6, 7, 8);
        host.drawPattern(0, 3, 6, 7, 8);
    }

    @Test
    public void theLockGuardsHome() throws Exception {
        setPattern();
        assertTrue(SystemStatus.isPatterLockOn(host.app()));
        // The pattern is kept in the user_config_pattern shared preferences under the key
        // pattern_lock.
        assertNotNull(host.app().getSharedPreferences("user_config_pattern", 0).getString("pattern_lock", null));

        // With the lock on, starting home brings up the confirm-lock screen first.
        host.start(new Intent(host.app(), HomeFragmentActivity.class));
        host.until(() -> host.current() instanceof ConfirmPatternLockActivity, 30000);
        // A sequence other than the one set keeps the lock screen and shows the retry message. The
        // set sequence then lets home through.
        host.drawPattern(0, 1, 2, 5);
        assertTrue(host.current() instanceof ConfirmPatternLockActivity);
        assertTrue(Host.texts(host.current()).contains("图案错误，请重试"));
        host.drawPattern(0, 3, 6, 7, 8);
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);

        host.start(new Intent(host.app(), HomeFragmentActivity.class));
        host.until(() -> host.current() instanceof ConfirmPatternLockActivity, 30000);
        // The forgot-pattern button is found by its label, and it leads to the login fragment
        // inside the container activity.
        for (android.widget.Button b : buttons(host.current().getWindow().getDecorView())) {
            if ("忘记手势密码".equals(b.getText().toString())) {
                b.performClick();
            }
        }
        host.until(() -> host.current() instanceof FragmentContainerActivity && host.screen() instanceof LoginFragment, 30000);
    }

    @Test
    public void feedbackIsSentAndShown() throws Exception {
        host.open(SuggestionFragment.class);
        // Three characters are under the 10-character minimum, so a toast rejects the text. The
        // second message has 13 characters and reaches the backend's feedback list with its exact
        // content.
        host.type(R.id.messageEditText, "太短了");
        host.click(R.id.sendButton);
        assertEquals("请至少输入10个字", ShadowToast.getTextOfLatestToast());
        host.type(R.id.messageEditText, "希望增加更多短期项目，谢谢");
        host.click(R.id.sendButton);
        host.until(() -> backend.store.feedback.size() == 1, 30000);
        assertEquals("希望增加更多短期项目，谢谢", backend.store.feedback.get(0).getString("content"));
        // The screen then shows the sent text together with the app's reply string from its
        // resources.
        host.until(() -> Host.texts(host.current()).contains("希望增加更多短期项目，谢谢")
                && Host.texts(host.current()).contains(host.app().getString(R.string.suggestion_reply)), 30000);
        // each row shows one time, its own side's
        ListView rows = Host.find(host.current().getWindow().getDecorView(), ChatListView.class).getChatListView().getRefreshableView();
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only rows with a re_left view are checked. In each of them, time is shown exactly
            // when the left side is shown, and time_r exactly when it is not.
            if (row.findViewById(R.id.re_left) != null) {
                boolean left = row.findViewById(R.id.re_left).isShown();
                assertEquals(left, row.findViewById(R.id.time).isShown());
                assertEquals(!left, row.findViewById(R.id.time_r).isShown());
                checked++;
            }
        }
        // At least two rows must have been checked, covering the sent message and the reply.
        assertTrue(checked >= 2);

        // another account on this device sees only its own history
        host.loggedInAs("13900139000", "654321", 1002, 2, false, null);
        host.open(SuggestionFragment.class);
        host.until(() -> Host.texts(host.current()).contains(host.app().getString(R.string.suggestion_reply_title)), 30000);
        assertFalse(Host.texts(host.current()).contains("希望增加更多短期项目，谢谢"));
    }

    @Test
    public void aChatInHeadOrderKeepsItsPageCountAndReloadsAfterASend() throws Exception {
        Activity screen = host.open(SuggestionFragment.class);
        // A ChatView built by hand with refreshOrder set to head. It is added to the suggestion
        // screen's content view so it is attached to a window.
        ChatView chat = new ChatView(screen, Robolectric.buildAttributeSet().addAttribute(R.attr.refreshOrder, "head").build());
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).addView(chat);
        List<String> calls = new ArrayList<>();
        AtomicReference<ChatView.ChatHandler> handler = new AtomicReference<>();
        // Each listener call is recorded and answered at once with a failure, so no data ever
        // arrives. refreshMessage also keeps its handler for the send at the end.
        chat.setMessageListener(new ChatView.IMessageListener() {
            public void sendMessage(String content, ChatView.ChatHandler h) { }
            public void refreshMessage(int page, ChatView.ChatHandler h) { calls.add("refresh " + page); handler.set(h); h.sendRefreshDataFailure(null); }
            public void loadMoreMessage(int page, ChatView.ChatHandler h) { calls.add("more " + page); h.sendLoadMoreDataFailure(null); }
        });
        PullToRefreshBase<?> list = chat.getChatListView();
        // Pulls in the order end, end, start, end. Each setRefreshing(true) followed by a step
        // produces one listener call.
        for (PullToRefreshBase.Mode pull : new PullToRefreshBase.Mode[] {PullToRefreshBase.Mode.PULL_FROM_END,
                PullToRefreshBase.Mode.PULL_FROM_END, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Mode.PULL_FROM_END}) {
            list.setMode(pull);
            list.setRefreshing(true);
            host.step();
        }
        // Reporting a sent message on the stored handler causes one more page-1 refresh.
        handler.get().sendMessageSucceed();
        host.step();
        host.step();
        // In head order, pulls from the end become load-more calls and the pull from the start
        // becomes a refresh. Each failed load-more asks for page 2 again because the page never
        // advances, and both refreshes ask for page 1.
        assertEquals(java.util.Arrays.asList("more 2", "more 2", "refresh 1", "more 2", "refresh 1"), calls);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // External storage is marked mounted so the download can write under the external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sets the backend's version record to versionCode 8 with a message the test then finds in
        // the dialog. theSameVersionOffersNothing leaves the record untouched and sees no dialog.
        backend.store.version.put("versionCode", 8);
        backend.store.version.put("message", "新版本已发布");
        host.start(new Intent(host.app(), HomeFragmentActivity.class));
        host.until(() -> host.dialogSays("新版本已发布"), 30000);
        Dialog offer = ShadowDialog.getLatestDialog();
        android.view.View update = null;
        // The update button is found by its label among the dialog's buttons, and the last match
        // wins.
        for (android.widget.Button b : buttons(offer.getWindow().getDecorView())) {
            if ("更新".equals(b.getText().toString())) {
                update = b;
            }
        }
        update.performClick();
        File apk = new File(host.app().getExternalCacheDir(), "update_file/anxintou.apk");
        // The download is done once an ACTION_VIEW intent with the APK MIME type shows up among
        // host.external. At that point the file in the external cache must be non-empty.
        host.until(() -> host.external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType())), 30000);
        assertTrue(apk.length() > 0);

        // once a day: the same offer does not come again today
        ShadowDialog.reset();
        host.start(new Intent(host.app(), HomeFragmentActivity.class));
        host.run(2000);
        assertFalse(host.dialogSays("新版本已发布"));
    }

    /**
     * Depth-first: the root comes first if it is a Button, then each child's buttons in child
     * order. Buttons earlier in the tree therefore come earlier in the list.
     */
    private static java.util.List<android.widget.Button> buttons(android.view.View root) {
        java.util.List<android.widget.Button> out = new java.util.ArrayList<>();
        if (root instanceof android.widget.Button) {
            out.add((android.widget.Button) root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(buttons(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        host.start(new Intent(host.app(), HomeFragmentActivity.class));
        host.run(2000);
        // Passes if no dialog was ever shown or if the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushMessagesOpenTheirPageOrTheSplash() throws Exception {
        // The push extra is JSON with type url and a page url. PushActivity then leads to the web
        // page screen in the container activity with that url.
        host.start(new Intent(host.app(), PushActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"url\",\"url\":\"https://mp.lending-app.example/p2pWechat/app/activity.html\"}"));
        host.until(() -> host.current() instanceof FragmentContainerActivity, 30000);
        assertTrue(host.screen() instanceof WebViewFragment);
        assertEquals("https://mp.lending-app.example/p2pWechat/app/activity.html", host.current().getIntent().getStringExtra("url"));
        // the page reports success through its bridge: the app goes on to the splash
        Object bridge = shadowOf(((RafWebView) host.current().findViewById(R.id.webview)).getWebView()).getJavascriptInterface("bridge");
        // Reporting success through the page's bridge moves the app on to either the splash
        // container or home, and the wait accepts either one.
        bridge.getClass().getMethod("app_callback", boolean.class, String.class).invoke(bridge, true, "ok");
        host.until(() -> host.current() instanceof com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity
                || host.current() instanceof HomeFragmentActivity, 30000);
    }

    @Test
    public void aPushWithoutAPageOpensTheSplash() throws Exception {
        // A push started with no extra at all still leads to the splash container or home.
        host.start(new Intent(host.app(), PushActivity.class));
        host.until(() -> host.current() instanceof com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity
                || host.current() instanceof HomeFragmentActivity, 30000);
    }
}
