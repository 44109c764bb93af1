/*
 * Walks the account screens as a logged-in user: the login is seeded with Host.loggedInAs, and
 * each fragment is opened in the container with Host.open. Tests alternate between using the UI
 * and reading or editing the backend's store. This checks that recharge, withdraw, real-name
 * checks and card binding change the server's data, and that the screens then show that data.
 * Answers arrive in the background, so each expectation is polled with host.until. List contents
 * are read through the adapter that Lists.rows returns rather than through laid-out rows.
 */
package com.melmerio.anxintou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daldelor.raf.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melmerio.anxintou.Host;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.net.InterfaceManagerLoan;
import com.melmerio.anxintou.ui.account.AccountManageFragment;
import com.melmerio.anxintou.ui.account.AddRateRecordDetailFragment;
import com.melmerio.anxintou.ui.account.AddRateRecordListFragment;
import com.melmerio.anxintou.ui.account.BindBankFragment;
import com.melmerio.anxintou.ui.account.CoinRecordListFragment;
import com.melmerio.anxintou.ui.account.InvestRecordListFragment;
import com.melmerio.anxintou.ui.account.InviteRecordFragment;
import com.melmerio.anxintou.ui.account.MyAccountFragment;
import com.melmerio.anxintou.ui.account.RealnameFragment;
import com.melmerio.anxintou.ui.account.RechargeFragment;
import com.melmerio.anxintou.ui.account.RedPacketRecordFragment;
import com.melmerio.anxintou.ui.account.ReturnPlanListFragment;
import com.melmerio.anxintou.ui.account.StreamRecordListFragment;
import com.melmerio.anxintou.ui.account.ViewBankFragment;
import com.melmerio.anxintou.ui.account.WithdrawFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;

/** J10 my account, J11 recharge and withdraw, J12 real name and bank card, J13 the record lists. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
    }

    /**
     * Only status 2 gets a cached real name; the unverified-user test shows the backend moving a
     * user from status 1 to 2 after the real-name form.
     */
    private void logInAs(String mobile, int id, int status, boolean card) {
        host.loggedInAs(mobile, null, id, status, card, status == 2 ? "王安心" : null);
    }

    /**
     * setScale(2) makes assertEquals against values like 51000.00 pass, since BigDecimal.equals
     * also compares scale. It throws if the stored cash has more than two decimals.
     */
    private BigDecimal cash(int id) {
        return new BigDecimal(backend.store.user(id).getString("cash")).setScale(2);
    }

    /** The speed-dial entry at position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View entry(RecyclerView dial, int position) {
        // Binds a fresh holder through the adapter instead of reading a laid-out child, so any
        // position can be clicked whether or not the grid has laid it out. View type 0 is used for
        // every position.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = dial.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(dial, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private boolean shown(int viewId) {
        return host.current().findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void accountShowsTheFiguresAndOpensEachEntry() throws Exception {
        logInAs("13800138000", 1001, 2, true);
        Activity account = host.open(MyAccountFragment.class);
        // The balance appears grouped with two decimals once the account answer arrives.
        host.until(() -> "50,000.00".equals(host.text(R.id.availableBalanceView)), 30000);
        RecyclerView dial = host.current().findViewById(com.daldelor.raf.R.id.speeddialGridView);
        host.until(() -> dial.getAdapter() != null, 30000);
        // Index i is dial position i; null skips position 7, which this test does not open.
        Class<?>[] entries = {InvestRecordListFragment.class, StreamRecordListFragment.class, ReturnPlanListFragment.class, InviteRecordFragment.class,
                RedPacketRecordFragment.class, AccountManageFragment.class, WithdrawFragment.class, null, RechargeFragment.class};
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                continue;
            }
            // Host.back finishes screens until the account screen is on top again, so each entry
            // is clicked from the same screen.
            entry(dial, i).performClick();
            host.waitFor(entries[i]);
            host.back(account);
        }

        // The title bar's right button opens settings; that fragment is matched by simple name
        // only.
        host.click(com.daldelor.raf.R.id.rightButton);
        assertEquals("AccountSettingFragment", host.screen().getClass().getSimpleName());
        host.back(account);

        // cached from before the check and the card: each of the manage screen's two answers updates it
        logInAs("13800138000", 1001, 1, false);
        host.open(AccountManageFragment.class);
        // Both rows must show after the answers, even though the cache still says status 1 and no
        // card.
        host.until(() -> shown(R.id.bankViewLayout) && shown(R.id.realnameValidatedTextView), 30000);
        host.click(R.id.bankViewLayout);
        host.waitFor(ViewBankFragment.class);
        // The card number shows only its first and last four digits.
        host.until(() -> host.text(R.id.bankAccountTextView).equals("6222 **** **** 3445"), 30000);
        assertEquals("工商银行", host.text(R.id.bankNameTextView));
    }

    @Test
    public void rechargeAndWithdrawChangeTheCash() throws Exception {
        logInAs("13800138000", 1001, 2, true);
        host.open(RechargeFragment.class);
        host.until(() -> host.text(R.id.availableBalanceTextView).contains("50,000.00"), 30000);
        // An empty amount is refused by toast within the click's single step.
        host.click(R.id.rechargeButton);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        host.type(R.id.rechargeEditText, "1000");
        host.click(R.id.rechargeButton);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);
        // Cash rises by the amount: 50,000.00 + 1,000 = 51,000.00.
        assertEquals(new BigDecimal("51000.00"), cash(1001));

        host.open(WithdrawFragment.class);
        host.until(() -> host.text(R.id.availableWithdrawTextView).contains("51,000.00"), 30000);
        // Cleared so that the key appearing proves a code was sent after this click.
        backend.store.smsCodes.clear();
        host.click(R.id.getVerificationColorBlockButton);
        host.until(() -> backend.store.smsCodes.containsKey("13800138000"), 30000);
        // The code is taken from the backend's store, where the SMS request left it.
        String code = backend.store.smsCodes.get("13800138000");
        host.type(R.id.verificationEditText, code);
        host.click(R.id.withdrawButton);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 60,000 is above the 51,000.00 available, so the refusal comes as a dialog.
        host.type(R.id.withdrawEditText, "60000");
        host.click(R.id.withdrawButton);
        host.until(() -> host.dialogSays("提现金额超过可用余额"), 30000);
        host.type(R.id.withdrawEditText, "500");
        host.click(R.id.withdrawButton);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);
        // 51,000.00 − 500 = 50,500.00.
        assertEquals(new BigDecimal("50500.00"), cash(1001));

        // a balance of eight digits keeps its cents
        backend.store.user(1001).put("cash", new BigDecimal("12345678.91"));
        // Opened again so that the screen loads the new balance.
        host.open(RechargeFragment.class);
        host.until(() -> host.text(R.id.availableBalanceTextView).contains("12,345,678.91"), 30000);
    }

    @Test
    public void unverifiedUsersAreSentToRealNameThenBindACardAndSeeIt() throws Exception {
        // User 1002 has status 1 and no card.
        logInAs("13900139000", 1002, 1, false);
        host.open(MyAccountFragment.class);
        RecyclerView dial = host.current().findViewById(com.daldelor.raf.R.id.speeddialGridView);
        host.until(() -> dial.getAdapter() != null, 30000);
        // Position 8 is the recharge entry in the earlier array; for this user it is refused with
        // a dialog instead of opening.
        entry(dial, 8).performClick();
        assertTrue(host.dialogSays("您还未进行实名认证！"));

        Activity manage = host.open(AccountManageFragment.class);
        // Clicking a row that has no listener yet would do nothing, so the test waits for one.
        host.until(() -> host.current().findViewById(R.id.realnameLayout).hasOnClickListeners(), 30000);
        host.click(R.id.realnameLayout);
        host.waitFor(RealnameFragment.class);
        host.type(R.id.realnameEditText, "赵小投");
        host.type(R.id.idnoEditText, "110105194912310021");
        host.click(R.id.realnameColorBlockButton);
        // The first ID number is refused on the screen by toast; the same number with X as the
        // last character is accepted.
        assertEquals("身份证号码校验错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.idnoEditText, "11010519491231002X");
        host.click(R.id.realnameColorBlockButton);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);
        assertEquals(2, backend.store.user(1002).getIntValue("status"));
        // The store now holds status 2 and the name typed into the form.
        assertEquals("赵小投", backend.store.user(1002).getString("user_realname"));

        // back on account management, its reload shows the check passed; the card row opens the card form
        host.back(manage);
        host.until(() -> shown(R.id.realnameValidatedTextView), 30000);
        host.click(R.id.bankbindLayout);
        host.waitFor(BindBankFragment.class);
        // Gives the form a second of real time before the bank picker is opened, so anything it
        // loads in the background can arrive.
        host.run(1000);
        host.click(R.id.bankNameLayout);
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        // The picker is the latest AlertDialog; choosing item 1 must set the bank name text.
        org.robolectric.Shadows.shadowOf(banks).clickOnItem(1);
        assertEquals("建设银行", host.text(R.id.bankNameTextView));
        host.type(R.id.bankAccountEditText, "6217000012345678");
        host.click(R.id.submitColorBlockButton);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);

        host.back(manage);
        host.until(() -> shown(R.id.bankViewLayout), 30000);
        host.click(R.id.bankViewLayout);
        host.waitFor(ViewBankFragment.class);
        // 6217000012345678 shows as its first and last four digits: 6217 **** **** 5678.
        host.until(() -> host.text(R.id.bankAccountTextView).equals("6217 **** **** 5678"), 30000);
        // The holder name shown is the one typed in the real-name form.
        assertEquals("赵小投", host.text(R.id.userNameTextView));
    }

    private ListView list() {
        // The inner ListView of the pull-to-refresh wrapper, which holds the adapter and takes
        // item clicks.
        return (ListView) ((PullToRefreshBase<?>) host.current().findViewById(R.id.listView)).getRefreshableView();
    }

    /** The first row's text, or "" while the list is being reloaded in the background. */
    private String firstRow(int id) {
        try {
            // Asks the adapter for a new view of row 0 with nothing to reuse; any RuntimeException
            // is read as no row yet.
            return ((TextView) Lists.rows(list()).getView(0, null, list()).findViewById(id)).getText().toString();
        } catch (RuntimeException reloading) {
            return "";
        }
    }

    private int rows() {
        // Returns -1 while the list has no adapter, so a wait for a count cannot match an empty,
        // unset list.
        return Lists.rows(list()) == null ? -1 : Lists.rows(list()).getCount();
    }

    @Test
    public void recordListsShowWhatTheUserDid() throws Exception {
        logInAs("13800138000", 1001, 2, true);
        AtomicReference<Object> invested = new AtomicReference<>();
        // Invests through the app's own network call rather than the UI, so the record lists have
        // something to show. Both callbacks set the same reference, so the wait ends on success or
        // error.
        InterfaceManagerLoan.loanInvest(host.app(), "L201", "1000", 1001, "0.0", null, invested::set, invested::set);
        host.until(() -> invested.get() != null, 30000);

        host.open(InvestRecordListFragment.class);
        host.until(() -> rows() == 1, 30000);
        assertEquals("车辆周转借款第201期", ((TextView) Lists.rows(list()).getView(0, null, list()).findViewById(R.id.projectNameTv)).getText().toString());
        ViewGroup tabs = host.current().findViewById(R.id.subTabs);
        // The second sub-tab reloads the list. firstRow returns "" while that happens, so the wait
        // lasts until the single new row names a project containing 190.
        tabs.getChildAt(1).performClick();
        host.until(() -> rows() == 1 && firstRow(R.id.projectNameTv).contains("190"), 30000);

        host.open(StreamRecordListFragment.class);
        host.until(() -> rows() == 1, 30000);
        assertEquals("投资", ((TextView) Lists.rows(list()).getView(0, null, list()).findViewById(R.id.tradeTypeTv)).getText().toString());

        // Sets the principal of the first phase not yet repaid in the backend's plan, so that one
        // row has a seven-digit amount.
        for (Object phase : backend.store.investmentsOf(1001).get(0).getJSONArray("plan")) {
            if (!((JSONObject) phase).getBooleanValue("repaid")) {
                ((JSONObject) phase).put("principal", new BigDecimal("1234567.89"));
                break;
            }
        }
        host.open(ReturnPlanListFragment.class);
        // The plan list is expected to have five rows; the loop below accepts the amount in any of
        // them.
        host.until(() -> rows() == 5, 30000);
        // amounts of seven digits keep their cents
        boolean shown = false;
        for (int i = 0; i < 5; i++) {
            shown |= ((TextView) Lists.rows(list()).getView(i, null, list()).findViewById(R.id.receivableCapitalTv)).getText().toString().equals("1,234,567.89");
        }
        assertTrue(shown);
        ((PullToRefreshBase<?>) host.current().findViewById(R.id.listView)).setRefreshing();
        // A pull-to-refresh must bring back the same five rows.
        host.until(() -> rows() == 5, 30000);

        host.open(CoinRecordListFragment.class);
        host.until(() -> rows() == 2 && host.text(R.id.balanceTv).contains("80"), 30000);
        Activity coins = host.current();
        host.click(R.id.coinRuleTv);
        // The rule link opens a web page within the click's single step; back then returns to the
        // coin list.
        assertTrue(host.screen() instanceof WebViewFragment);
        host.back(coins);

        Activity couponsScreen = host.open(AddRateRecordListFragment.class);
        host.until(() -> rows() == 3, 30000);
        // Passes list position 1 together with the view of adapter row 0. performItemClick does
        // not run the looper, so step is called to start the detail screen.
        list().performItemClick(Lists.rows(list()).getView(0, null, list()), 1, 0);
        host.step();
        host.waitFor(AddRateRecordDetailFragment.class);
        host.until(() -> host.text(R.id.addRateSourceTextView).contains("新手礼包"), 30000);
        host.back(couponsScreen);

        // someone with no fund flow sees the empty view
        logInAs("13700137000", 1003, 2, false);
        host.open(StreamRecordListFragment.class);
        // The empty view shows once the answer has no records.
        host.until(() -> shown(R.id.empty), 30000);
    }
}
