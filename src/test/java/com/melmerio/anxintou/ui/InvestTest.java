/*
 * Drives the loan and credit-transfer purchase screens and the web page screen end to end under
 * Robolectric. Each test runs against a backend started before it, and the tests both read and
 * edit that backend's store. A test logs a user in through Host and opens a screen with its
 * extras. It then waits with host.until for text that the network answers fill in, acts on the
 * screen, and checks both what the screens show and what the backend recorded. Money is compared
 * as BigDecimal with two decimals, so "40070" and "40070.00" count as equal.
 */
package com.melmerio.anxintou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daldelor.raf.Lists;
import com.melmerio.anxintou.Host;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.project.InputRewardCoinActivity;
import com.melmerio.anxintou.ui.project.InvestConfirmFragment;
import com.melmerio.anxintou.ui.project.InvestCreditConfirmFragment;
import com.melmerio.anxintou.ui.project.InvestCreditFragment;
import com.melmerio.anxintou.ui.project.InvestFragment;
import com.melmerio.anxintou.ui.project.ProjectCreditDetailFragment;
import com.melmerio.anxintou.ui.project.ProjectDetailFragment;
import com.melmerio.anxintou.ui.project.SelectAddRateListFragment;
import com.melmerio.anxintou.ui.view.webview.WebViewFragment;
import com.daldelor.raf.ui.view.webview.RafWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigDecimal;

import standin.backend.Backend;

/** J8 invest in a loan, J9 buy a credit transfer, J18 the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {
    /**
     * Host carries out each step of a test. The checks read the screen on top through
     * host.current() and host.screen(), so each check depends on the steps that came before it.
     */
    private final Host host = new Host();
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Started before every test. The asserts are built on the store's starting figures, for
        // example L201 with 80,000 already invested out of 200,000.
        backend = Backend.start();
    }

    private void logInAs(String mobile, String password, int id) {
        host.loggedInAs(mobile, password, id, 2, true, null);
    }

    private static BigDecimal money(String value) {
        // setScale(2) without a rounding mode throws ArithmeticException if the value has more
        // than two decimals. A value with fewer decimals gains zeros, so "40070" becomes 40070.00
        // and equals the expected BigDecimal. BigDecimal.equals also compares scale, so this step
        // is needed.
        return new BigDecimal(value).setScale(2);
    }

    /**
     * Walks from the loan detail to the invest form and submits an amount. Each wait is for text
     * that appears only once the detail or the available amount has loaded, so the amount goes
     * into a form that already has its data. Callers then check either the confirm page or the
     * toast that a rejected amount raises.
     */
    private void openLoanAndInvest(String loanid, String amount) throws InterruptedException {
        host.open(ProjectDetailFragment.class, new Intent().putExtra("detailIdKey", loanid));
        host.until(() -> host.text(R.id.projectNameTv).length() > 0, 30000);
        host.click(R.id.investBtn);
        host.waitFor(InvestFragment.class);
        host.until(() -> host.text(R.id.availableAmountTv).length() > 0, 30000);
        host.type(R.id.investAmountEt, amount);
        host.click(R.id.investBtn);
    }

    @Test
    public void theConfirmPageLoadsALoanWhoseDetailWasNotCached() throws Exception {
        logInAs("13800138000", "123456", 1001);
        // Opens the confirm page directly with the loan id and amount extras. It skips the detail
        // screen, so the page has to fetch L201 itself.
        host.open(InvestConfirmFragment.class, new Intent().putExtra("detailIdKey", "L201").putExtra("amountKey", "10000"));
        // 480.00 is 10,000 at L201's 9.6% a year over its 6-month term: 10000 × 0.096 × 6 / 12 =
        // 480.
        host.until(() -> host.text(R.id.expectProfitTv).equals("￥480.00"), 30000);
        assertEquals("￥200,000.00", host.text(R.id.projectScaleTv));
    }

    @Test
    public void investWithCoinsAndACouponIsRecorded() throws Exception {
        logInAs("13800138000", "123456", 1001);
        openLoanAndInvest("L201", "10000");
        host.waitFor(InvestConfirmFragment.class);
        // Waits until both layouts have click listeners before tapping either one, because a tap
        // on a view without a listener does nothing.
        host.until(() -> host.current().findViewById(R.id.rewardCoinLayout).hasOnClickListeners()
                && host.current().findViewById(R.id.addRateLayout).hasOnClickListeners(), 30000);
        host.until(() -> host.text(R.id.expectProfitTv).equals("￥480.00"), 30000);

        host.click(R.id.rewardCoinLayout);
        host.until(() -> host.current() instanceof InputRewardCoinActivity, 30000);
        // The coin field opens filled with 80.00. Typing 50 replaces it, and after confirming, the
        // confirm page shows 50.00元.
        assertEquals("80.00", host.text(R.id.useRewardCoinEt));
        host.type(R.id.useRewardCoinEt, "50");
        host.click(R.id.confirmButton);
        host.waitFor(InvestConfirmFragment.class);
        host.until(() -> host.text(R.id.rewardCoinStatusTextView).equals("50.00元"), 30000);

        host.click(R.id.addRateLayout);
        host.waitFor(SelectAddRateListFragment.class);
        ListView coupons = (ListView) ((PullToRefreshBase<?>) host.current().findViewById(R.id.listView)).getRefreshableView();
        // Lists.rows can be null before the list has its rows, so the wait checks for null first
        // and then waits for exactly two coupons.
        host.until(() -> Lists.rows(coupons) != null && Lists.rows(coupons).getCount() == 2, 30000);
        // The click passes the view of adapter row 0 with list position 1 and id 0. The confirm
        // page then comes back with the real amount at 9,930.00.
        coupons.performItemClick(Lists.rows(coupons).getView(0, null, coupons), 1, 0);
        host.click(R.id.confirmBtn);
        host.waitFor(InvestConfirmFragment.class);
        host.until(() -> host.text(R.id.realAmountTv).equals("￥9,930.00"), 30000);
        // opened again with that coupon preselected and confirmed as it is, the coupon keeps its value
        host.click(R.id.addRateLayout);
        host.waitFor(SelectAddRateListFragment.class);
        host.click(R.id.confirmBtn);
        host.waitFor(InvestConfirmFragment.class);
        // Gives any late reload a second to finish, so the assert checks that the coupon kept its
        // value rather than reading the amount before it could change.
        host.run(1000);
        assertEquals("￥9,930.00", host.text(R.id.realAmountTv));

        // Submitting leads to the result web page, and its url extra is checked before the backend
        // figures.
        host.click(R.id.confirmBtn);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);
        assertTrue(host.current().getIntent().getStringExtra("url").contains("/app/interface/result.html"));
        JSONObject user = backend.store.user(1001);
        // L201 now holds 90,000 (80,000 + 10,000). With its 200,000 scale, that leaves the 110,000
        // the second user sees at the end.
        assertEquals(new BigDecimal("40070.00"), money(user.getString("cash")));
        assertEquals(new BigDecimal("90000.00"), money(backend.store.loan("L201").getString("invested")));
        JSONArray coins = user.getJSONArray("coins");
        // The last coin entry records the 50 coins spent as -50. The coupon's state becomes 2, and
        // the newest investment is on L201 with a 6-entry plan.
        assertEquals(new BigDecimal("-50.00"), coins.getJSONObject(coins.size() - 1).getBigDecimal("amount"));
        assertEquals(2, user.getJSONArray("coupons").getJSONObject(0).getIntValue("state"));
        JSONObject invested = backend.store.investmentsOf(1001).get(backend.store.investmentsOf(1001).size() - 1);
        assertEquals("L201", invested.getString("loanid"));
        assertEquals(6, invested.getJSONArray("plan").size());

        // the page's bridge closes the screen
        ShadowWebView web = shadowOf(((RafWebView) host.current().findViewById(R.id.webview)).getWebView());
        // The page's JavaScript interface is registered under the name bridge. Its class is not
        // visible to the test, so app_callback(boolean, String) is looked up and invoked by
        // reflection, the way the page's script would call it.
        Object bridge = web.getJavascriptInterface("bridge");
        bridge.getClass().getMethod("app_callback", boolean.class, String.class).invoke(bridge, true, "投资成功");
        assertTrue(host.current().isFinishing());
        // the invest form closed with the confirmation: the loan detail is on top
        host.until(() -> !host.current().isFinishing(), 30000);
        assertTrue(host.screen() instanceof ProjectDetailFragment);

        // another user sees the lower remaining amount
        logInAs("13700137000", "abc123", 1003);
        host.open(ProjectDetailFragment.class, new Intent().putExtra("detailIdKey", "L201"));
        // Logged in as user 1003, the reopened detail shows 200,000 − 90,000 = 110000.00 still
        // available.
        host.until(() -> host.text(R.id.availableAmountTv).equals("110000.00"), 30000);
    }

    @Test
    public void investAmountsAreCheckedOnTheScreenAndByTheServer() throws Exception {
        logInAs("13700137000", "abc123", 1003);
        // 150 is not a multiple of 100, so the form rejects it with a toast, which is read right
        // after the click.
        openLoanAndInvest("L201", "150");
        assertEquals("金额必须为100的整数倍", ShadowToast.getTextOfLatestToast());
        // 130000 is more than the 120,000 still open on L201 (200,000 scale − 80,000 invested), so
        // a second toast follows.
        host.type(R.id.investAmountEt, "130000");
        host.click(R.id.investBtn);
        assertEquals("金额大于可用金额", ShadowToast.getTextOfLatestToast());
        // 30000 passes both of those checks but is more than the 20,000 this user may still
        // invest. A third toast names that limit, and the form stays on top.
        host.type(R.id.investAmountEt, "30000");
        host.click(R.id.investBtn);
        assertEquals("您最多还可投资20,000.00元", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen() instanceof InvestFragment);

        // the loan fills up before the confirmation: the server refuses
        host.type(R.id.investAmountEt, "20000");
        host.click(R.id.investBtn);
        host.waitFor(InvestConfirmFragment.class);
        host.until(() -> host.text(R.id.realAmountTv).length() > 0, 30000);
        backend.store.loan("L201").put("invested", new BigDecimal("190000"));
        host.click(R.id.confirmBtn);
        host.until(() -> host.dialogSays("投资金额超过剩余可投金额"), 30000);
        // The refused purchase leaves user 1003's cash at its starting 100000.00.
        assertEquals(new BigDecimal("100000.00"), money(backend.store.user(1003).getString("cash")));
    }

    @Test
    public void buyingATransferMovesTheHolding() throws Exception {
        logInAs("13700137000", "abc123", 1003);
        // A transfer detail needs both the underlying loan id (L190) and the transfer id (T301).
        host.open(ProjectCreditDetailFragment.class, new Intent().putExtra("detailIdKey", "L190").putExtra("idKey", "T301"));
        host.until(() -> host.text(R.id.projectNameTv).length() > 0, 30000);
        host.click(R.id.investBtn);
        host.waitFor(InvestCreditFragment.class);
        host.until(() -> host.text(R.id.availableAmountTv).length() > 0, 30000);
        host.type(R.id.investAmountEt, "15000");
        host.click(R.id.investBtn);
        host.waitFor(InvestCreditConfirmFragment.class);
        // The buyer pays 14,775.00 for 15,000 of holding. The check uses contains, so only the
        // figure has to match.
        host.until(() -> host.text(R.id.realAmountTv).contains("14,775.00"), 30000);
        host.click(R.id.confirmBtn);
        host.until(() -> host.screen() instanceof WebViewFragment, 30000);

        JSONObject transfer = backend.store.transfer("T301");
        // The transfer's status becomes 200. Cash drops from 100,000 by 14,775 to 85,225.00, and
        // the newest investment is marked fromTransfer with the full 15,000.00 face amount.
        assertEquals(200, transfer.getIntValue("status"));
        assertEquals(new BigDecimal("85225.00"), money(backend.store.user(1003).getString("cash")));
        JSONObject bought = backend.store.investmentsOf(1003).get(backend.store.investmentsOf(1003).size() - 1);
        assertTrue(bought.getBooleanValue("fromTransfer"));
        assertEquals(new BigDecimal("15000.00"), bought.getBigDecimal("amount"));
        // the transfer form closed with the confirmation: the transfer's detail is under the result page
        host.current().finish();
        host.until(() -> !host.current().isFinishing(), 30000);
        assertTrue(host.screen() instanceof ProjectCreditDetailFragment);
    }

    @Test
    public void webPageSharesAndRecordsTheShare() throws Exception {
        logInAs("13800138000", "123456", 1001);
        // Opened directly with a url, a title and the single_share menu extras. The web view is
        // expected to load the url exactly as given.
        host.open(WebViewFragment.class, new Intent().putExtra("url", "https://mp.lending-app.example/p2pWechat/app/yao-index-app.html?user_id=1001")
                .putExtra("title", "摇一摇").putExtra("menu_default", "single_share").putExtra("singleMenu", true));
        RafWebView web = host.current().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web.getWebView());
        assertEquals("https://mp.lending-app.example/p2pWechat/app/yao-index-app.html?user_id=1001", shadow.getLastLoadedUrl());
        // The menu button's id comes from the com.daldelor.raf resources, not the app's R. The
        // step lets the share board dialog appear before it is read.
        host.current().findViewById(com.daldelor.raf.R.id.rightButton).performClick();
        host.step();
        Dialog board = ShadowDialog.getLatestDialog();
        GridView grid = board.findViewById(R.id.grid);
        // The board lists four platforms. Tapping the first records exactly one share in the
        // backend, for user 1001, and the board is closed afterwards.
        assertEquals(4, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.until(() -> backend.store.shares.size() == 1, 30000);
        assertEquals(1001, backend.store.shares.get(0).getIntValue("user_id"));
        assertFalse(board.isShowing());
    }
}
