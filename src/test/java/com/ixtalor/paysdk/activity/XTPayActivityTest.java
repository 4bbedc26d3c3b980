/*
 * Runs the example app's 6 yuan startPay through the pay screen against XtServer and checks the
 * result the example reports through status(). The helper payScreen presses the example's button
 * and waits until the pay-type list holds 3 entries. The helper order() returns the last order
 * XtServer recorded. The tests cover vouchers and an unpaid order, a cashier-page payment, and the
 * wallet's second password and balance. A last test checks how patchOrder reports orders that were
 * paid only on the server.
 */
package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtServer;
import com.cynoren.jyjs.k57.standin.XtServer.Order;
import com.ixtalor.XtCase;
import com.ixtalor.open.PayCallback;
import com.ixtalor.open.XTApiFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** startPay from the XT example: the pay screen, its pay types and vouchers, the results; patchOrder. */
public class XTPayActivityTest extends XtCase {

    /** The example's 6 yuan order on the pay screen, once its pay types are in. */
    private View payScreen() {
        press("支付 6 元");
        View screen = root(next());
        // Exactly three pay types are awaited because rows are later picked by index: row 0 asks
        // for the second password, and row 2 is recorded with pay code wxpay.
        assertTrue(Host.idleUntil(() -> shown(screen, "xt_lv_pay_type") instanceof ListView lv && lv.getCount() == 3));
        return screen;
    }

    private static Order order() {
        List<Order> orders = XtServer.orders();
        // List.get throws on an empty list, so this is called only after the pay screen has
        // created an order.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void thePayScreenOffersPayTypesAndVouchersAndAnUnpaidOrderFails() {
        // 新人代金券 (5 off orders of 30 or more) claimed in the game hub is no voucher for 6 yuan
        tap(rowView(root(child(tab("xt_rb_game"))), "xt_discount_list_view", 0), "xt_tv_status");
        assertTrue(toast("领取优惠券成功"));
        tap(root(menu), "view_close_menu");
        reap();
        // Only these two vouchers apply to a 6 yuan order, which gives the text 2张可用.
        XtServer.addVoucher("player01", "1", "1", "一元券");
        XtServer.addVoucher("player01", "2", "2", "两元券");
        View screen = payScreen();
        assertTrue(shows(screen, "xt_tv_pay_voucher", "代金券：2张可用")); // the vouchers come in a request of their own
        assertTrue(Host.texts(screen).containsAll(List.of("平台币", "支付宝", "微信支付", "代金券：2张可用")));
        tap(screen, "xt_tv_pay_submit");
        assertEquals("请选择支付方式", Host.latestToast());
        row(screen, "xt_lv_pay_type", 1);
        tap(screen, "xt_tv_pay_voucher");
        row(screen, "xt_lv_voucher", 1);
        // The chosen voucher takes 2 off, and 6 − 2 gives the ￥4.00 on the button.
        assertTrue(shows(screen, "xt_tv_pay_submit", "确认支付 ￥4.00"));
        tap(screen, "xt_tv_pay_submit");
        assertTrue(shows(screen, "xt_tv_pay_done", "我已完成支付"));
        WebView cashier = (WebView) shown(screen, "xt_wv_pay");
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith("https://api.xtsdk.example/cashier?ordernumber="));
        tap(screen, "xt_tv_pay_done");
        assertTrue(toast("订单尚未支付"));
        tap(screen, "xt_tv_pay_close");
        // Closing without paying reports -2 and cancel through the example's status line, and the
        // server order stays unpaid.
        assertEquals("支付未完成 -2 取消支付", status());
        assertFalse(order().paid);
    }

    @Test
    public void anOrderPaidOnTheCashierPageReportsSuccess() {
        loggedIn();
        View screen = payScreen();
        row(screen, "xt_lv_pay_type", 2);
        tap(screen, "xt_tv_pay_submit");
        assertTrue(shows(screen, "xt_tv_pay_done", "我已完成支付"));
        // The order is marked paid on the server before done is tapped, so the done check finds it
        // paid; the status line then carries the order number and the cpOrderId field.
        XtServer.markPaid(order().ordernumber);
        tap(screen, "xt_tv_pay_done");
        assertTrue(Host.idleUntil(() -> status().startsWith("支付成功")));
        assertEquals("支付成功 " + order().ordernumber + " " + order().fields.get("cpOrderId"), status());
        assertEquals("wxpay", order().payCode);
    }

    @Test
    public void theWalletNeedsTheSecondPasswordAndEnoughBalance() {
        loggedIn();
        XtServer.user("player01").secondaryPwd = "sec12345";
        // 5 is below the 6 yuan price, so even the right password meets 余额不足; adding 5 more gives
        // 10, and 10 − 6 leaves 4.00.
        XtServer.addBalance("player01", "5");
        View screen = payScreen();
        row(screen, "xt_lv_pay_type", 0);
        tap(screen, "xt_tv_pay_submit");
        assertEquals("请输入二级密码", Host.latestToast());
        // sec1234 is one character short of the stored sec12345, so the server answers that the
        // password is wrong.
        type(screen, "xt_et_secondary_pwd", "sec1234");
        tap(screen, "xt_tv_pay_submit");
        assertTrue(toast("二级密码错误"));
        type(screen, "xt_et_secondary_pwd", "sec12345");
        tap(screen, "xt_tv_pay_submit");
        assertTrue(toast("余额不足"));
        XtServer.addBalance("player01", "5");
        tap(screen, "xt_tv_pay_submit");
        assertTrue(Host.idleUntil(() -> status().startsWith("支付成功")));
        assertEquals("4.00", XtServer.yuan(XtServer.user("player01").balance));
    }

    @Test
    public void patchOrderReportsEachPaidUndeliveredOrderOnce() {
        loggedIn();
        // A balance equal to the price, so the first order is paid from the wallet inside the pay
        // screen.
        XtServer.addBalance("player01", "6");
        View wallet = payScreen();
        row(wallet, "xt_lv_pay_type", 0);
        tap(wallet, "xt_tv_pay_submit");
        assertTrue(Host.idleUntil(() -> status().startsWith("支付成功")));
        // Two more orders are opened and closed unpaid, then marked paid on the server only; these
        // two are what patchOrder must report.
        for (int i = 0; i < 2; i++) {
            tap(payScreen(), "xt_tv_pay_close");
            XtServer.markPaid(order().ordernumber);
        }
        List<String> reported = new ArrayList<>();
        PayCallback game = new PayCallback() {
            @Override
            public void onPaySuccess(String orderNumber, String cpOrderId, String extend) {
                reported.add(orderNumber + " " + extend);
            }

            @Override
            public void onPayFail(int code, String msg) {
                reported.add("fail " + code);
            }
        };
        XTApiFactory.getInstance().patchOrder(game);
        assertTrue(Host.idleUntil(() -> reported.size() == 2));
        // Orders 1 and 2 are the ones paid only on the server; each must be reported with the
        // extend value example.
        for (Order o : XtServer.orders().subList(1, 3)) {
            assertTrue(reported.contains(o.ordernumber + " example"));
        }
        XTApiFactory.getInstance().balanceRecharge(game);
        // balanceRecharge gets the same callback, then the test waits 500 with a condition that
        // never holds; the count must still be 2, so no order is reported a second time.
        Host.idleUntil(() -> false, 500);
        assertEquals(2, reported.size());
    }
}
