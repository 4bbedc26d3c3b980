package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtCentreServer;
import com.cynoren.jyjs.k57.standin.XtServer;
import com.ixtalor.XtCase;
import com.ixtalor.paysdk.http.NetRequestURL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The user centre's game hub (MenuActivity, third tab): coupons, gifts, events, trading listings and their dots. */
public class GameActivityTest extends XtCase {

    /**
     * Polls with a limit of 5000 until the view stops being VISIBLE, so a dot counts as hidden
     * whether it is GONE or INVISIBLE.
     */
    private static boolean hidden(View root, String idName) {
        return Host.idleUntil(() -> Host.find(root, idName).getVisibility() != View.VISIBLE, 5000);
    }

    @Test
    public void claimingEveryCouponAndGiftClearsTheDots() {
        Activity hub = tab("xt_rb_game");
        View coupons = root(child(hub));
        // The first three coupon rows are each claimed once; the toasts are reset on each pass so
        // a toast left from an earlier row cannot pass the check.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            tap(rowView(coupons, "xt_discount_list_view", i), "xt_tv_status");
            assertTrue(toast("领取优惠券成功"));
        }
        // Claiming row 0 a second time must be refused, and the server must still hold exactly
        // three vouchers for player01.
        tap(rowView(coupons, "xt_discount_list_view", 0), "xt_tv_status");
        assertTrue(toast("您已领取过该优惠券"));
        assertTrue(hidden(root(hub), "xt_iv_coupon_dot"));
        assertEquals(3, XtServer.vouchersOf(XtServer.user("player01")).size());
        // Read through its private showSmallDot field, the menu's game tab dot is expected to stay
        // on while the gifts are still unclaimed.
        assertTrue(ReflectionHelpers.getField(Host.find(root(menu), "xt_rb_game"), "showSmallDot"));
        tap(root(hub), "xt_layout_gift");
        View gifts = root(child(hub));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 2; i++) {
            tap(rowView(gifts, "xt_gift_list_view", i), "xt_gift_receive");
            View code = dialogWith("领取成功，礼包码：");
            // The dialog's second text is taken as the gift code; the dialog's button with the
            // same id copies it, and the clipboard must then hold exactly that text.
            String key = Host.texts(code).get(1);
            tap(code, "xt_gift_receive");
            assertEquals("成功复制礼包码", Host.latestToast());
            assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        assertTrue(hidden(root(hub), "xt_iv_gift_dot"));
        // Polled rather than read once, so the tab dot may clear some time after the last gift is
        // claimed.
        assertTrue(Host.idleUntil(() -> !(boolean) ReflectionHelpers.getField(
                Host.find(root(menu), "xt_rb_game"), "showSmallDot")));
    }

    @Test
    public void aGiftIsAlsoClaimedFromItsDetailPage() {
        Activity hub = tab("xt_rb_game");
        tap(root(hub), "xt_layout_gift");
        row(root(child(hub)), "xt_gift_list_view", 1);
        View info = root(child(hub));
        assertTrue(shows(info, "xt_gift_name", "周末礼包"));
        assertTrue(Host.texts(info).contains("钻石x50、经验卡x2"));
        tap(info, "xt_gift_receive");
        // Claiming from the detail page gives the same code dialog; the code is checked only by
        // its prefix.
        assertTrue(Host.texts(dialogWith("领取成功，礼包码：")).get(1).startsWith("XT302"));
    }

    @Test
    public void eventsOpenTheirDetail() {
        Activity hub = tab("xt_rb_game");
        tap(root(hub), "xt_layout_active");
        View events = root(child(hub));
        assertTrue(shows(events, "xt_movable_list_view", "七日登录"));
        row(events, "xt_movable_list_view", 1);
        View info = root(child(hub));
        assertTrue(shows(info, "xt_info_tv_title", "七日登录"));
        assertTrue(Host.texts(info).contains("连续登录7天领取限定礼包。"));
    }

    @Test
    public void tradingListingsLeadIntoTheApp() {
        Activity hub = tab("xt_rb_game");
        tap(root(hub), "xt_layout_transaction");
        View listings = root(child(hub));
        assertTrue(shows(listings, "xt_transaction_list_view", "钻石x6480"));
        row(listings, "xt_transaction_list_view", 1);
        // Cancel must start no activity; the same row is then tapped again and confirmed, which
        // must start a VIEW intent whose data ends with that listing's order id and order number.
        tap(dialogWith("前往APP查看该商品"), "xt_tv_confirm_cancel");
        assertNull(shadowOf(app).peekNextStartedActivity());
        row(listings, "xt_transaction_list_view", 1);
        tap(dialogWith("前往APP查看该商品"), "xt_tv_confirm_submit");
        Intent item = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, item.getAction());
        assertTrue(item.getDataString().endsWith("&order_id=602&ordernumber=TR20261203002"));
        // The page's own open-app button gives a URL ending with tabstate=2, and leaving for the
        // app must not finish the menu activity.
        tap(listings, "xt_tv_open_app");
        tap(dialogWith("前往APP查看该商品"), "xt_tv_confirm_submit");
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("&tabstate=2"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        // One item per page makes each pull-up ask for exactly one more page, so a failed page and
        // its retry can be seen in the list.
        XtCentreServer.pageSize(1);
        Activity hub = tab("xt_rb_game");
        View coupons = root(child(hub));
        assertTrue(shows(coupons, "xt_discount_list_view", "新人代金券"));
        View spring = Host.find(coupons, "xt_spring_view");
        String url = NetRequestURL.preferential;
        NetRequestURL.preferential = OFFLINE;
        pullUp(spring);
        // Waits until the spring view stops spinning after the failure, so the retry pull-up
        // starts from an idle list.
        assertTrue(Host.idleUntil(() -> !spinning(spring)));
        NetRequestURL.preferential = url;
        pullUp(spring);
        assertTrue(shows(coupons, "xt_discount_list_view", "周末代金券"));
        tap(root(hub), "xt_layout_active");
        View events = root(child(hub));
        assertTrue(shows(events, "xt_movable_list_view", "充值返利"));
        url = NetRequestURL.getActivityList;
        NetRequestURL.getActivityList = OFFLINE;
        pullUp(Host.find(events, "xt_movable_spring_view"));
        assertTrue(Host.idleUntil(() -> !spinning(Host.find(events, "xt_movable_spring_view"))));
        NetRequestURL.getActivityList = url;
        pullUp(Host.find(events, "xt_movable_spring_view"));
        assertTrue(shows(events, "xt_movable_list_view", "七日登录"));
        // the gifts' first page fails; a load-more then brings the second
        url = NetRequestURL.getGiftList;
        NetRequestURL.getGiftList = OFFLINE;
        tap(root(hub), "xt_layout_gift");
        // Restored right after the tap that opens the gift page, so only that page's first load
        // fails.
        NetRequestURL.getGiftList = url;
        View gifts = root(child(hub));
        pullUp(Host.find(gifts, "xt_gift_spring_view"));
        assertTrue(shows(gifts, "xt_gift_list_view", "周末礼包"));
    }

    @Test
    public void listingsAnsweredWithoutDataShowNone() {
        Activity hub = tab("xt_rb_game");
        // this call answers code 1 with no data
        NetRequestURL.getTransactionBannerDetil = NetRequestURL.loginLayer;
        tap(root(hub), "xt_layout_transaction");
        View listings = root(child(hub));
        // Because the answer has no data, the empty-state text shows, and a pull-up then only
        // toasts that there is no more.
        assertTrue(shows(listings, "xt_tv_no_data", "暂无上架商品"));
        pullUp(Host.find(listings, "xt_transaction_spring_view"));
        assertTrue(toast("没有更多了~"));
    }
}
