/*
 * Drives the login screen's register and reset-password flows through Host, against a backend
 * started before each test whose store the tests read for SMS codes and accounts. Each test opens
 * the login fragment in the fragment container and reads the image code from CheckView's private
 * field. It then requests an SMS code, waits until the store holds it, fills the form and waits
 * for the next fragment, dialog or activity. Local input errors are checked by toast right after
 * the click, whose step has run the looper. Server refusals are awaited as dialogs.
 */
package com.melmerio.anxintou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melmerio.anxintou.Host;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.ui.account.SetPatternLockActivity;
import com.melmerio.anxintou.ui.base.FragmentContainerActivity;
import com.melmerio.anxintou.ui.home.HomeFragmentActivity;
import com.melmerio.anxintou.ui.main.ForgetFragment;
import com.melmerio.anxintou.ui.main.ForgetSuccessFragment;
import com.melmerio.anxintou.ui.main.LoginFragment;
import com.melmerio.anxintou.ui.main.RegisterFragment;
import com.melmerio.anxintou.ui.main.RegisterSuccessFragment;
import com.melmerio.anxintou.ui.view.check.CheckView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.backend.Backend;

/** J3 register a new account and J4 reset a forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host and activity
     * stack.
     */
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Kept so the tests can read and change the backend's store.
        backend = Backend.start();
        Intent intent = new Intent(host.app(), FragmentContainerActivity.class);
        intent.putExtra("FRAGMENT_NAME", LoginFragment.class.getName());
        intent.putExtra("hideActionBar", true);
        host.start(intent);
    }

    /** The code the image shows, as the user reads it. */
    private String imageCode() throws Exception {
        // CheckView keeps the code shown in the image as a String array with one entry per
        // character, so joining the entries with no separator gives the text the user would type.
        Field field = CheckView.class.getDeclaredField("code");
        field.setAccessible(true);
        return String.join("", (String[]) field.get(host.current().findViewById(R.id.checkView)));
    }

    private String requestCode(String mobile) throws InterruptedException {
        // Drops any earlier code for this mobile, so the wait below ends only on a code sent after
        // this click.
        backend.store.smsCodes.remove(mobile);
        host.click(R.id.getVerificationColorBlockButton);
        host.until(() -> backend.store.smsCodes.containsKey(mobile), 30000);
        return backend.store.smsCodes.get(mobile);
    }

    /**
     * An empty invite string leaves that field blank.
     */
    private void fillRegister(String code, String password, String confirm, String invite) {
        host.type(R.id.verificationEditText, code);
        host.type(R.id.pwdEditText, password);
        host.type(R.id.pwdConfirmEditText, confirm);
        host.type(R.id.inviteCodeEditText, invite);
        host.click(R.id.registerColorBlockButton);
    }

    @Test
    public void registerCreatesTheUserAndLogsIn() throws Exception {
        host.click(R.id.registerTextView);
        host.type(R.id.accountEditText, "13600136000");
        host.type(R.id.vcEditText, imageCode());
        host.click(R.id.nextColorBlockButton);
        host.waitFor(RegisterFragment.class);

        String code = requestCode("13600136000");
        // Once a code is requested, the send button no longer takes clicks.
        assertFalse(host.current().findViewById(R.id.getVerificationColorBlockButton).isClickable());
        fillRegister(code, "abc123", "abc123", "AX1001");
        host.waitFor(RegisterSuccessFragment.class);
        JSONObject created = backend.store.userByMobile("13600136000");
        // The invite code AX1001 is stored as inviter 1001.
        assertEquals(1001, created.getIntValue("inviter"));
        assertEquals("abc123", created.getString("password"));

        host.click(R.id.investmentColorBlockButton);
        host.until(() -> host.current() instanceof SetPatternLockActivity, 30000);
        // Cells 2, 4, 6 and 7 run from the top-right corner through the centre to the bottom-left
        // and bottom-middle cells. The same pattern is drawn twice before the test waits for the
        // home screen.
        host.drawPattern(2, 4, 6, 7);
        host.drawPattern(2, 4, 6, 7);
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);
        assertEquals(created.getIntValue("user_id"), User.getUserFromCache(host.app()).getUser_id());
        // The preference value must not hold the plain password, while the cached user object
        // does.
        assertFalse(host.storedPassword().contains("abc123"));
        assertEquals("abc123", User.getUserFromCache(host.app()).getPassword());
        assertTrue(SystemStatus.isLogined(host.app()));
    }

    @Test
    public void registerRefusesATakenMobileAWrongCodeAndBadFields() throws Exception {
        host.click(R.id.registerTextView);
        host.type(R.id.accountEditText, "13800138000");
        host.type(R.id.vcEditText, imageCode());
        host.click(R.id.nextColorBlockButton);
        // 13800138000 is already in the store, so the server refuses it, and the refusal comes
        // back as a dialog.
        host.until(() -> host.dialogSays("手机号已注册"), 30000);

        // An empty mobile is refused before any request, so the toast is there right after the
        // click.
        host.type(R.id.accountEditText, "");
        host.click(R.id.nextColorBlockButton);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        host.type(R.id.accountEditText, "13600136001");
        // The leading "x" makes the image code wrong.
        host.type(R.id.vcEditText, "x" + imageCode());
        host.click(R.id.nextColorBlockButton);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.vcEditText, imageCode());
        host.click(R.id.nextColorBlockButton);
        host.waitFor(RegisterFragment.class);
        String code = requestCode("13600136001");
        fillRegister(code, "abc123", "abc124", "");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fillRegister("", "abc123", "abc123", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Always picks a code that differs from the one sent: 000000, or 111111 when the real code
        // is 000000.
        fillRegister(code.equals("000000") ? "111111" : "000000", "abc123", "abc123", "");
        host.until(() -> host.dialogSays("短信验证码错误"), 30000);
        // A refused code must leave no account behind.
        assertNull(backend.store.userByMobile("13600136001"));
    }

    private void fillReset(String code, String password) {
        host.type(R.id.verificationEditText, code);
        host.type(R.id.pwdEditText, password);
        host.type(R.id.pwdConfirmEditText, password);
        host.click(R.id.resetPwdColorBlockButton);
    }

    @Test
    public void resetSetsTheNewPasswordAndLogsInWithIt() throws Exception {
        host.click(R.id.forgetPasswordTextView);
        host.type(R.id.accountEditText, "13800138000");
        // The forget-password page checks the image code the same way the register page does.
        host.type(R.id.vcEditText, "x" + imageCode());
        host.click(R.id.nextColorBlockButton);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.vcEditText, imageCode());
        host.click(R.id.nextColorBlockButton);
        host.waitFor(ForgetFragment.class);

        String code = requestCode("13800138000");
        fillReset(code, "newpass1");
        host.waitFor(ForgetSuccessFragment.class);
        assertEquals("newpass1", backend.store.userByMobile("13800138000").getString("password"));
        host.until(() -> host.current() instanceof SetPatternLockActivity, 30000);
        // The reset logs in as the existing account, 1001, with the new password.
        assertEquals(1001, User.getUserFromCache(host.app()).getUser_id());
        host.drawPattern(0, 1, 2, 5);
        host.drawPattern(0, 1, 2, 5);
        host.until(() -> host.current() instanceof HomeFragmentActivity, 30000);
        assertFalse(host.storedPassword().contains("newpass1"));
        assertEquals("newpass1", User.getUserFromCache(host.app()).getPassword());
    }

    @Test
    public void resetRefusesAnUnknownMobile() throws Exception {
        host.click(R.id.forgetPasswordTextView);
        host.type(R.id.accountEditText, "13500135000");
        host.type(R.id.vcEditText, imageCode());
        host.click(R.id.nextColorBlockButton);
        host.waitFor(ForgetFragment.class);
        String code = requestCode("13500135000");
        fillReset(code, "newpass1");
        host.until(() -> host.dialogSays("该手机号未注册"), 30000);
        // An unknown mobile is refused by dialog, and the known account is still there.
        assertNotNull(backend.store.userByMobile("13800138000"));
    }
}
