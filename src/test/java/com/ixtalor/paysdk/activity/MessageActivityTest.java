/*
 * Drives the message centre inside the user centre: its notice, activity and feedback tabs, the
 * unread bubble on each tab, and the dot on the menu's message tab. The helper bubble polls a
 * tab's bubble until it shows or hides as asked. The helper read opens a list row's detail page,
 * waits for a text there and taps back. Feedback is first sent from the customer-service tab and
 * answered through XtCentreServer, so those tests depend on that order. One test checks that
 * closing the menu destroys every message page and leaves a static field null.
 */
package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtCentreServer;
import com.ixtalor.XtCase;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.http.NetRequestURL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The user centre's message centre (MenuActivity, second tab): notices, activity messages, feedback, unread marks. */
public class MessageActivityTest extends XtCase {

    /** Whether the tab's unread bubble comes to show (or to go). */
    private static boolean bubble(Activity messages, String tab, boolean shows) {
        // The bubble id is built from the tab name, so tab must match an id suffix such as notice,
        // active or feedback.
        return Host.idleUntil(() -> Host.find(root(messages), "xt_message_bubble_" + tab).isShown() == shows);
    }

    /** Reads row i of the tab's list in its detail page until that shows the text, then goes back. */
    private static void read(Activity messages, View tab, String listId, int i, String backId, String text) {
        row(tab, listId, i);
        View detail = root(child(messages));
        // The expected text is also the assertion message, so a failure names the text that never
        // appeared.
        assertTrue(text, Host.idleUntil(() -> Host.texts(detail).contains(text)));
        tap(detail, backId);
    }

    @Test
    public void readingEveryNoticeAndActivityClearsTheBubblesAndTheMenuDot() {
        Activity messages = tab("xt_rb_message");
        View notices = root(child(messages));
        assertTrue(shows(notices, "xt_notice_list", "新区开放公告"));
        assertTrue(bubble(messages, "notice", true));
        // After the first notice is read the bubble stays on; only reading the second notice as
        // well clears it.
        read(messages, notices, "xt_notice_list", 0, "xt_notice_det_ll_back", "停服维护公告");
        // The notice body is a WebView, so the article is checked by the URL it last loaded rather
        // than by its text.
        WebView article = (WebView) Host.find(root(child(messages)), "xt_notice_det_tv_content");
        assertEquals("https://api.xtsdk.example/article?id=101", shadowOf(article).getLastLoadedUrl());
        assertTrue(shows(notices, "xt_notice_list", "已读"));
        assertTrue(bubble(messages, "notice", true));
        read(messages, notices, "xt_notice_list", 1, "xt_notice_det_ll_back", "新区开放公告");
        assertTrue(bubble(messages, "notice", false));
        tap(root(messages), "xt_message_tab_active");
        View active = root(child(messages));
        assertTrue(shows(active, "xt_active_list", "登录送好礼"));
        read(messages, active, "xt_active_list", 0, "xt_active_det_ll_back", "活动期间单笔充值满98元返10%平台币，次日到账。");
        read(messages, active, "xt_active_list", 1, "xt_active_det_ll_back", "连续登录7天即可在礼包页领取限定礼包。");
        assertTrue(bubble(messages, "active", false));
        // The menu tab's dot is read through its private showSmallDot field and waited for until
        // it turns false.
        assertTrue(Host.idleUntil(() -> !(boolean) ReflectionHelpers.getField(
                Host.find(root(menu), "xt_rb_message"), "showSmallDot")));
    }

    @Test
    public void feedbackSentToCustomerServiceShowsItsReply() {
        View customer = root(tab("xt_rb_waiter"));
        tap(customer, "xt_customer_tv_submit");
        // Submitting with an empty box gives a prompt toast and sends nothing.
        assertEquals("请输入反馈内容", Host.latestToast());
        for (String text : List.of("充值没到账", "礼包领不了")) {
            ShadowToast.reset();
            type(customer, "xt_customer_et_feedback", text);
            tap(customer, "xt_customer_tv_submit");
            assertTrue(toast("反馈已提交，回复请在消息-我的反馈中查看"));
        }
        // A reply is added to one stored feedback; in the list, row 0 then toasts that it has no
        // reply and row 1 opens with the reply text.
        XtCentreServer.reply(XtCentreServer.opinionIds("player01").get(0), "已补发");
        tap(root(menu), "xt_rb_message");
        Activity messages = child(menu);
        assertTrue(bubble(messages, "feedback", true));
        tap(root(messages), "xt_message_tab_feedback");
        View feedback = root(child(messages));
        assertTrue(shows(feedback, "xt_feedback_list", "未回复"));
        row(feedback, "xt_feedback_list", 0);
        assertEquals("该问题暂无回复！", Host.latestToast());
        read(messages, feedback, "xt_feedback_list", 1, "xt_feedback_det_ll_back", "已补发");
        assertTrue(bubble(messages, "feedback", false));
    }

    @Test
    public void closingTheMenuDestroysTheMessagePages() {
        Activity messages = tab("xt_rb_message");
        // The list starts with the notices page that the tab opened; the loop adds the activity
        // and feedback pages as their tabs come up.
        List<Activity> pages = new ArrayList<>(List.of(child(messages)));
        for (String tab : List.of("active", "feedback")) {
            tap(root(messages), "xt_message_tab_" + tab);
            pages.add(child(messages));
        }
        tap(root(menu), "view_close_menu");
        reap();
        for (Activity page : pages) {
            assertTrue(page.getClass().getSimpleName(), page.isDestroyed());
        }
        // The static frameLayoutFull field is read by reflection; a value left in it would outlive
        // the closed menu, so it must be null.
        assertNull(ReflectionHelpers.getStaticField(MessageActivity.class, "frameLayoutFull"));
    }

    @Test
    public void feedbackLoadsMoreWithoutASubAccountAndStopsLoadingWhenOffline() {
        XtCentreServer.pageSize(1);
        View customer = root(tab("xt_rb_waiter"));
        for (String text : List.of("充值没到账", "礼包领不了")) { // one after the other, so the second is the newest
            int sent = XtCentreServer.opinionIds("player01").size();
            type(customer, "xt_customer_et_feedback", text);
            tap(customer, "xt_customer_tv_submit");
            // Waits until the server holds one more opinion than before, so the second feedback is
            // sent only after the first has arrived.
            assertTrue(Host.idleUntil(() -> XtCentreServer.opinionIds("player01").size() == sent + 1));
        }
        // The sub-account uid is emptied, and the feedback list must still page without it.
        LoginSubUserModel.getInstance().setUid("");
        tap(root(menu), "xt_rb_message");
        Activity messages = child(menu);
        tap(root(messages), "xt_message_tab_feedback");
        View feedback = root(child(messages));
        View spring = Host.find(feedback, "xt_feedback_spring");
        pullUp(spring);
        assertTrue(shows(feedback, "xt_feedback_list", "充值没到账"));
        // Not restored: from here on every feedback request fails, and the pull-up must end with
        // the network toast and a stopped spinner.
        NetRequestURL.getFeedBack = OFFLINE;
        pullUp(spring);
        assertTrue(toast("网络异常，请稍后再试"));
        assertFalse(spinning(spring));
    }
}
