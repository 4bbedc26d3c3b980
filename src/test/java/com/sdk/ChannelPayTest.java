package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.SdkChannelCase;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.cynoren.jyjs.k57.standin.SdkServer;
import com.cynoren.jyjs.k57.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The com.sdk channel's payments, asked for by the launcher's page through BelnoTecSDK.sdkPay(p, true). */
public class ChannelPayTest extends SdkChannelCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page asks to pay for "60钻石" at this price. */
    private void askPay(int price) {
        // The price is in yuan: 6 shows as "金额：6元".
        page().apkPay(price, "一区", "1", "勇者", "r1", "60钻石", "p60", "ext", "g1", 3);
    }

    /** askPay, idling until the merge order exists and the channel shows a dialog or a page; the merge order. */
    private String pay(int price) {
        // The count before the request locates the new order. This relies on orders() iterating in
        // creation order.
        int orders = MergeServer.orders().size();
        askPay(price);
        // The wait is not asserted. If no merge order appears, get(orders) below throws.
        Host.idleUntil(() -> MergeServer.orders().size() > orders && (dialog() != null || shadowOf(app).peekNextStartedActivity() != null));
        return new ArrayList<>(MergeServer.orders().keySet()).get(orders);
    }

    /** Opens the cashier page the payment started and closes it (back), after a test paid its order if asked; the order. */
    private String closeCashier(boolean paid) {
        Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The started intent is not run, so the cashier activity is built from it here.
        Activity page = Robolectric.buildActivity(com.sdk.inner.ui.Activity.WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Host.idle();
        // This takes the path segment after /page/cashier/ up to any query, e.g.
        // ".../page/cashier/5?uname=a" gives "5".
        String order = lastUrl(page).replaceAll(".*/page/cashier/([^?]*).*", "$1");
        // The order is marked paid before back, so the check made on close sees it as paid.
        if (paid) {
            SdkServer.markPaid(order);
        }
        page.onBackPressed();
        return order;
    }

    /** The game got onPayResult with the merge order, then us.pay.checkPay ran for what the channel reported. */
    private List<String> paidReachesGame(String mergeOrder, int checks) {
        assertTrue(lastUrl(game), gameGets("javascript:asgdPayResult('" + mergeOrder + "')"));
        // The check count is cumulative within a test: 1 after the first paid order, 2 after the
        // second.
        assertTrue(Host.idleUntil(() -> MergeServer.checkPays().size() == checks));
        return MergeServer.checkPays();
    }

    /** A new account with 6 in its wallet logs in from the started game, and then gets 10 youbi (recharged after login). */
    private void logInWithBalances(String account, String password) throws Exception {
        SdkServer.register(account, password);
        SdkServer.addPoint(account, 6);
        startGame();
        accountLogin(account, password);
        // Added after login: 10 youbi next to the 6 in the wallet.
        SdkServer.addBalance(account, 10);
    }

    @Test
    public void cashierPaymentsFailUnpaidAndReachTheGameWhenPaid() {
        startGame();
        quickLogin();
        String first = pay(6);
        assertEquals("60钻石", MergeServer.orders().get(first).optString("productName"));
        assertTrue(shownText(), shownText().contains("商品：60钻石|金额：6元|支付宝|微信支付"));
        click("pay_submit");
        closeCashier(false);
        // An unpaid cashier close reaches the game as -50.
        assertTrue(gameGets("javascript:asgdResult('-50')"));

        SdkServer.setH5Pay(true);
        // With H5 pay on, the cashier opens without the pay dialog, so nothing is clicked.
        String second = pay(6);
        String order = closeCashier(true);
        // checkPay reports the cashier's order, not the merge order.
        assertEquals(List.of(order), paidReachesGame(second, 1));

        PayParams own = new PayParams(); // a game that made its order itself pays without the client's order
        own.setPrice(6);
        own.setBuyNum(1);
        own.setOrderID("game-order-3");
        // false means no client order is made; the result carries the game's own order ID.
        BelnoTecSDK.getInstance().sdkPay(own, false);
        closeCashier(true);
        assertTrue(lastUrl(game), gameGets("javascript:asgdPayResult('game-order-3')"));
    }

    @Test
    public void balancePaymentsFailWithoutBalanceAndPayFromIt() throws Exception {
        logInWithBalances("player2", "secret2");

        String wallet = pay(6);
        click("pay_charge_layout_wallet");
        click("pay_submit");
        paidReachesGame(wallet, 1);
        pay(6); // the wallet is empty now
        click("pay_charge_layout_wallet");
        click("pay_submit");
        assertTrue(gameGets("javascript:asgdResult('-50')"));

        // This leaves 10 − 6 = 4 youbi, the "平台币余额：4" shown next; 12 is more than that.
        String youbi = pay(6);
        click("pay_charge_layout_youbi");
        click("pay_submit");
        click("btn_pay_comfirm");
        paidReachesGame(youbi, 2);
        pay(12); // more than the youbi left: the recharge tips; closing them and the pay dialog cancels
        assertTrue(shownText(), shownText().contains("平台币余额：4"));
        click("pay_charge_layout_youbi");
        click("pay_submit");
        assertEquals("平台币支付|平台币余额不足，请先充值|去充值", shownText());
        click("iv_close");
        click("float_close");
        assertTrue(gameGets("javascript:asgdResult('-50')"));
    }

    @Test
    public void failedOrderRequestsCloseThePayDialog() throws Exception {
        logInWithBalances("player5", "secret5");
        try {
            for (String method : new String[]{"alipay", "wallet", "youbi"}) {
                // This restores the working server each round. The merge order in pay(6) needs it
                // before the failure is switched on.
                SdkServer.register();
                pay(6);
                click("pay_charge_layout_" + method);
                // Registered only after the dialog is open, so only the submit's order request
                // fails.
                StandIn.register("api.gameservice.example", ex -> StandIn.reply(ex, 500, "text/plain", "down")); // the order request fails
                click("pay_submit");
                if ("youbi".equals(method)) {
                    // Youbi asks for a confirmation before it sends the order request.
                    click("btn_pay_comfirm");
                }
                assertTrue(method, Host.idleUntil(() -> dialog() == null));
            }
        } finally {
            // Later tests need the working server back, even after a failed assertion.
            SdkServer.register();
        }
    }

    @Test
    public void payBeforeLoginIsRefusedByTheChannel() {
        startGame();
        askPay(6);
        assertTrue(gameGets("javascript:asgdResult('-50')"));
        // The refusal opens no dialog.
        assertNull(dialog());
    }
}
