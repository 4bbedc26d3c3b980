/*
 * Drives the customer-service page of the user centre by tapping its views and checks what it
 * shows: the list of question types, the questions of one type, one question's answer, and backing
 * out of each level. A second test makes only the first question request fail by pointing it at
 * OFFLINE. It then checks that a pull-up still brings questions in.
 */
package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtCentreServer;
import com.ixtalor.XtCase;
import com.ixtalor.paysdk.http.NetRequestURL;

import org.junit.Test;

import java.util.List;

/** The user centre's customer service (MenuActivity, fifth tab): question types, their questions, one question. */
public class CustomerActivityTest extends XtCase {

    @Test
    public void aQuestionOfATypeOpensAndGoesBack() {
        Activity customer = tab("xt_rb_waiter");
        assertTrue(shows(root(customer), "xt_customer_type_list", "游戏问题"));
        assertTrue(Host.texts(root(customer)).containsAll(List.of("账号问题", "充值问题", "游戏问题")));
        row(root(customer), "xt_customer_type_list", 0);
        View questions = root(child(customer));
        // Both questions must be in the list before one is opened; shows waits for the first text,
        // and texts reads them all.
        assertTrue(shows(questions, "xt_question_info_list_view", "如何切换小号？"));
        assertTrue(Host.texts(questions).contains("忘记密码怎么办？"));
        // Row 1's answer is checked, not row 0's, so the index and the expected answer must change
        // together.
        row(questions, "xt_question_info_list_view", 1);
        assertTrue(shows(questions, "xt_tv_question_content", "打开悬浮球-账号-小号管理，点击要登录的小号即可切换。"));
        // Back hides only the answer frame, and the title then hides the whole customer frame, so
        // two levels of the page are closed one after the other.
        tap(questions, "xt_tv_back");
        assertFalse(Host.find(questions, "xt_activity_question_info_frame_layout").isShown());
        tap(questions, "xt_tv_title");
        assertFalse(Host.find(root(customer), "xt_customer_frame_layout").isShown());
    }

    @Test
    public void moreQuestionsLoadAfterTheFirstPageFailed() {
        // With one item per page, a pull-up has to fetch a further page instead of finding every
        // question already loaded.
        XtCentreServer.pageSize(1);
        Activity customer = tab("xt_rb_waiter");
        String url = NetRequestURL.getQuestion;
        NetRequestURL.getQuestion = OFFLINE;
        row(root(customer), "xt_customer_type_list", 0);
        // Restored right after the row tap, so only the first question request fails and the later
        // pull-up uses the real URL.
        NetRequestURL.getQuestion = url;
        View questions = root(child(customer));
        pullUp(Host.find(questions, "xt_question_info_spring_view"));
        assertTrue(shows(questions, "xt_question_info_list_view", "如何切换小号？"));
    }
}
