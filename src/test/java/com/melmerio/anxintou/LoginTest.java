/*
 * Drives the login screens and the start-up path end to end through Host, with the Backend started
 * before each test. Each test opens a screen, types and clicks as a user would, and then uses
 * Host.until to run the looper until the expected screen or state appears. Assertions check what
 * the app left behind: the cached User, the SystemStatus flags, the stored password preference,
 * and the latest toast or dialog. The start-up tests first seed the cache with Host.loggedInAs, so
 * the launcher's splash screen finds a logged-in user and logs in again by itself.
 */
package com.melmerio.anxintou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldelor.raf.ui.base.BaseFragmentActivity;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.main.LoginSimpleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** J2 log in, and J1 the automatic login at start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host. Its constructor
     * calls DeviceKeyStore.install before any screen is started.
     */
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The field keeps the backend so tests can read or change its store while the app runs.
        backend = Backend.start();
    }

    /**
     * Starts the container directly rather than through Host.open, because the hideActionBar extra
     * has to be set per fragment: true only for LoginFragment.
     */
    private Activity openLogin(Class<?> fragment) {
        Intent intent = new Intent(host.app(), FragmentContainerActivity.class);
        intent.putExtra("FRAGMENT_NAME", fragment.getName());
        // the simple login screen draws on the title bar
        intent.putExtra("hideActionBar", fragment == LoginFragment.class);
        return host.start(intent);
    }

    /**
     * Host.click runs only one Host.step, so whatever the login answer brings must be waited for
     * with host.until afterwards.
     */
    private void logIn(String mobile, String password) {
        host.type(R.id.accountEditText, mobile);
        host.type(R.id.passwordEditText, password);
        host.click(R.id.signInColorBlockButton);
    }

    @Test
    public void logInSetsTheLockAndOpensHome() throws Exception {
        openLogin(LoginFragment.class);
        logIn("13800138000", "123456");
        // A successful login leads to the pattern-lock setup first, not straight to home.
        host.until(() -> host.current() instanceof SetPatternLockActivity, 30000);
        // The same cells twice, 0, 1, 2, 5: along the top row from left to right, then down to the
        // right cell of the middle row. Home is expected only after the second drawing.
        host.drawPattern(0, 1, 2, 5);
        host.drawPattern(0, 1, 2, 5);
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);

        Context app = host.app();
        // 1001 is the id the backend's login answer gives this account, and also the id that
        // cacheLoggedInUser seeds below.
        assertEquals(1001, User.getUserFromCache(app).getUser_id());
        assertTrue(SystemStatus.isLogined(app));
        assertTrue(SystemStatus.isPatterLockOn(app));
        // the password is kept encrypted, and read back for the next start
        assertFalse(host.storedPassword().contains("123456"));
        assertEquals("123456", User.getUserFromCache(app).getPassword());
        // The push alias is not set by the time home shows, so it is polled rather than asserted
        // once.
        host.until(() -> "13800138000".equals(app.getSharedPreferences("jpush", 0).getString("alias", null)), 30000);
    }

    @Test
    public void theSimpleLoginScreenLogsInToo() throws Exception {
        openLogin(LoginSimpleFragment.class);
        logIn("13900139000", "654321");
        host.until(() -> host.current() instanceof SetPatternLockActivity, 30000);
        // A second account, id 1002, shows that the simple screen's login caches its own user
        // before the lock setup.
        assertEquals(1002, User.getUserFromCache(host.app()).getUser_id());
        host.drawPattern(0, 1, 2, 5);
        host.drawPattern(0, 1, 2, 5);
        // Only leaving the lock screen is awaited here; which screen follows is not checked.
        host.until(() -> !(host.current() instanceof SetPatternLockActivity), 30000);
        assertFalse(host.storedPassword().contains("654321"));
        assertEquals("654321", User.getUserFromCache(host.app()).getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() throws Exception {
        Activity login = openLogin(LoginFragment.class);
        logIn("13800138000", "000000");
        // A dialog has its own window, so its texts are collected from its decor view, not from
        // the activity's.
        host.until(() -> ShadowDialog.getLatestDialog() != null && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号或密码错误"), 30000);
        // A refused login leaves the same activity on top and the logged-in flag unset.
        assertEquals(login, host.current());
        assertFalse(SystemStatus.isLogined(host.app()));

        // With an empty password, the toast is already there after the single step that click
        // runs, so nothing is awaited and the screen stays.
        logIn("13800138000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(login, host.current());
    }

    @Test
    public void aRecreatedScreenHoldsItsFragmentOnce() {
        Intent intent = new Intent(host.app(), FragmentContainerActivity.class).putExtra("FRAGMENT_NAME", LoginFragment.class.getName());
        ActivityController<FragmentContainerActivity> screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        screen.recreate();
        int shown = 0;
        for (android.support.v4.app.Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof LoginFragment ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /**
     * Seeds a past login with user id 1001, status 0, no card and no real name.
     */
    private void cacheLoggedInUser(String mobile, String password) {
        host.loggedInAs(mobile, password, 1001, 0, false, null);
    }

    @Test
    public void startLogsInAgainWithTheCachedUser() throws Exception {
        cacheLoggedInUser("13800138000", "123456");
        // launch resolves the manifest's MAIN/LAUNCHER activity, which must be the splash screen.
        assertTrue(host.launch() instanceof SplashScreenFragmentContainerActivity);
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);
        assertFalse(host.storedPassword().contains("123456"));
        assertEquals("123456", User.getUserFromCache(host.app()).getPassword());
    }

    @Test
    public void startGoesToLoginWhenTheServerRefuses() throws Exception {
        cacheLoggedInUser("13800138000", "123456");
        // Changing the password in the backend's store makes the cached credentials fail at start.
        backend.store.userByMobile("13800138000").put("password", "changed1");
        host.launch();
        // FragmentContainerActivity is the screen that hosts the login fragment.
        host.until(() -> host.current() instanceof FragmentContainerActivity, 30000);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithoutNetworkGoesToLogin() throws Exception {
        cacheLoggedInUser("13800138000", "123456");
        // With no active network info, ConnectivityManager reports no connection to the app.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.launch();
        host.until(() -> host.current() instanceof FragmentContainerActivity, 30000);
        assertEquals("无法连接，请检查网络", ShadowToast.getTextOfLatestToast());
        // Checks that the container actually shows LoginFragment, not just any fragment.
        assertTrue(((BaseFragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
    }
}
