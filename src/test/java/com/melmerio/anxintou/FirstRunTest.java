/*
 * Tests the first launch of the app and two standalone pieces used on that path, with Host
 * launching the app and advancing it. The launch test follows the splash activity from its intro
 * fragment, through the pager that advances on its own, to the login screen. Along the way it
 * waits for the version-check request to appear in the NET log. The other tests check that the
 * check view draws fresh four-digit codes, and that the response envelope keeps a nested JSON
 * result as text.
 */
package com.melmerio.anxintou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.ui.view.viewpager.CircleIndicatorViewpager;
import com.melmerio.anxintou.net.base.AxtResponseJSONObjcet;
import com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity;
import com.melmerio.anxintou.ui.SplashScreenIntroFragment;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.view.check.CheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** J1 on a fresh install: intro pages from the launcher, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void introPagesAdvanceAndEnterOpensLogin() throws Exception {
        Host host = new Host();
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashScreenFragmentContainerActivity);
        // Launching alone, before any step, must already have set the inited flag in the jpush
        // preferences.
        assertTrue(host.app().getSharedPreferences("jpush", 0).getBoolean("inited", false));
        host.step();
        Fragment intro = ((FragmentActivity) splash).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(intro instanceof SplashScreenIntroFragment);
        CircleIndicatorViewpager pages = splash.findViewById(R.id.viewpagersLayout);
        assertEquals(0, pages.getCurrent());
        // Advancing the clock just past 3 seconds must move the pager from page 0 to page 1 with
        // no user input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pages.getCurrent());

        // the version check goes out; with no backend its failure is only logged
        host.until(() -> ShadowLog.getLogsForTag("NET").stream().anyMatch(l -> l.msg.contains("oper=getLastAppVersion")), 30000);

        pages.getViewpager().setCurrentItem(5);
        host.step();
        splash.findViewById(R.id.enter).performClick();
        host.step();
        Activity login = host.current();
        assertTrue(login instanceof FragmentContainerActivity);
        assertTrue(((FragmentActivity) login).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        // The login screen must show no action bar: either it has none, or the bar is hidden.
        assertFalse(login.getActionBar() != null && login.getActionBar().isShowing());
    }

    @Test
    public void checkViewDrawsANewFourDigitCodeEachTime() {
        CheckView check = new CheckView(new Host().app(), null);
        // Each call returns the code as a 4-element array with one digit per string.
        String[] first = check.getValidataAndSetImage();
        assertEquals(4, first.length);
        for (String c : first) {
            assertTrue(c.matches("[0-9]"));
        }
        boolean changed = false;
        // Up to five more draws are tried because random codes can repeat; the test fails only if
        // all five equal the first.
        for (int i = 0; i < 5 && !changed; i++) {
            changed = !Arrays.equals(first, check.getValidataAndSetImage());
        }
        assertTrue(changed);
    }

    @Test
    public void envelopeKeepsAnEmbeddedResultAsItsJsonText() {
        // Here result is a JSON object. The envelope exposes it as a string, which is parsed again
        // to read user_id 7.
        List<AxtResponseJSONObjcet> list = JSON.parseObject(
                "[{\"success\":true,\"retCode\":\"0000\",\"retMessage\":\"\",\"result\":{\"user_id\":7,\"mobileid\":\"13800000000\"}}]",
                new TypeReference<List<AxtResponseJSONObjcet>>() {});
        AxtResponseJSONObjcet envelope = list.get(0);
        assertTrue(envelope.isSuccess());
        assertEquals(7, JSON.parseObject(envelope.getResult()).getIntValue("user_id"));
        // Here result is an empty string and success is false. The test expects retCode to differ
        // from the "0000" of the first sample and retMessage to carry the server text.
        List<AxtResponseJSONObjcet> text = JSON.parseObject("[{\"success\":false,\"retCode\":\"0030\",\"retMessage\":\"手机号已注册\",\"result\":\"\"}]",
                new TypeReference<List<AxtResponseJSONObjcet>>() {});
        assertNotEquals("0000", text.get(0).getRetCode());
        assertEquals("手机号已注册", text.get(0).getRetMessage());
    }
}
