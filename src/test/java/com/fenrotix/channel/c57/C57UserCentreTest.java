package com.fenrotix.channel.c57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.C57Server;
import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.ui.HuoPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The c57 channel's float icon and user centre after a login through BelnoTecSDK. */
public class C57UserCentreTest extends C57Case {
    /**
     * The account registered in setup; the centre shows it as the nickname until another is saved.
     */
    private String account;
    private ActivityController<HuoPluginActivity> centre;

    @Before
    public void openCentre() {
        account = registered();
        // Set after login, so the balances the centre shows must be the ones the server holds now.
        C57Server.setBalances(account, "12.50", "3.00");
        assertEquals(View.VISIBLE, view(launcher.get(), "huo_sdk_iv_red").getVisibility()); // the float info has an unread item
        // Clicking the icon makes the SDK start the centre; started() then brings that activity
        // up.
        icon().performClick();
        centre = started(HuoPluginActivity.class);
    }

    private View icon() {
        return view(launcher.get(), "huo_sdk_rl_float");
    }

    private List<String> texts() {
        return Host.texts(centre.get().getWindow().getDecorView());
    }

    @Test
    public void showsNicknameAndBalances() {
        // Waits because the balances arrive after the window opens; entries 0 and 1 are the
        // nickname and the edit label.
        assertTrue(Host.idleUntil(() -> texts().get(2).equals("K豆：12.50 | K金：3.00"))); // as the server has them now
        assertEquals(List.of(account, "修改"), texts().subList(0, 2));
    }

    @Test
    public void nicknameValidIsSavedAndShownInvalidGetsMessage() {
        view(centre.get(), "huo_sdk_ll_name").performClick();
        type(centre.get(), "huo_sdk_et_name", "名字太长了名字太长了名字");
        view(centre.get(), "huo_sdk_tv_edit").performClick();
        // The first name is refused with the rule's message; the second must reach the name label
        // once the save returns.
        assertEquals("最多12个字符,允许使用汉字、英文和数字", Host.latestToast());
        type(centre.get(), "huo_sdk_et_name", "新名字");
        view(centre.get(), "huo_sdk_tv_edit").performClick();
        assertTrue(Host.idleUntil(() -> ((TextView) view(centre.get(), "huo_sdk_tv_name")).getText().toString().equals("新名字")));
        Host.find(centre.get().getWindow().getDecorView(), "huo_sdk_btn_close").performClick();
        // Closing and reopening through the icon checks that the saved name outlives this centre
        // instance.
        centre.pause().stop().destroy();
        icon().performClick();
        centre = started(HuoPluginActivity.class);
        assertEquals("新名字", texts().get(0)); // the user centre opened again shows it too
    }

    @Test
    public void nicknameRefusedShowsWhyAndClosesEditor() {
        ReflectionHelpers.setField(HuosdkInnerManager.getInstance(), "userToken", "ended"); // the server ended it
        view(centre.get(), "huo_sdk_ll_name").performClick();
        type(centre.get(), "huo_sdk_et_name", "新名字");
        view(centre.get(), "huo_sdk_tv_edit").performClick();
        assertTrue(Host.idleUntil(() -> "登录已失效，请重新登录".equals(Host.latestToast())));
        // The name row shows again, meaning the editor closed, and the nickname stays unchanged.
        assertEquals(View.VISIBLE, view(centre.get(), "huo_sdk_ll_name").getVisibility());
        assertEquals(account, texts().get(0));
    }

    @Test
    public void recycledRowsShowTheirOwnItem() {
        for (String list : new String[] {"huo_sdk_horizontal_lv", "huo_sdk_lv_center"}) {
            AdapterView<?> rows = (AdapterView<?>) view(centre.get(), list);
            // Row 1 built fresh and row 1 built into row 0's view must match in text and red dot,
            // so nothing from the reused row leaks through.
            View fresh = rows.getAdapter().getView(1, null, rows);
            View recycled = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
            assertEquals(Host.texts(fresh), Host.texts(recycled));
            assertEquals(Host.find(fresh, "huo_sdk_iv_red").getVisibility(),
                    Host.find(recycled, "huo_sdk_iv_red").getVisibility());
        }
    }

    @Test
    public void eachTabShowsItsPage() {
        String[] pages = {"business", "gift", "kcoin"};
        for (int i = 0; i < pages.length; i++) {
            view(centre.get(), "huo_sdk_tab0" + (i + 2)).performClick();
            Host.idle();
            // Hidden tab pages keep their WebViews in the tree, so the visible one is searched
            // for; its last loaded URL must end in that tab's page name.
            WebView shown = shownWebView(centre.get().getWindow().getDecorView());
            assertTrue(shadowOf(shown).getLastLoadedUrl().endsWith("/page/" + pages[i]));
        }
        // Tab 01 leads back to the user page, whose first text is the nickname.
        view(centre.get(), "huo_sdk_tab01").performClick();
        Host.idle();
        assertEquals(account, texts().get(0));
    }

    @Test
    public void floatSwitchConfirmedHidesIcon() {
        view(centre.get(), "huo_sdk_sw_btn").performClick();
        // Confirming in the dialog turns the float off and closes the centre.
        Host.clickText(Host.showingDialog().getWindow().getDecorView(), "确定");
        assertTrue(centre.get().isFinishing());
        centre.pause().stop().destroy();
        // Gives the game's screen focus again, after which the icon must be gone and isShowFloat
        // off; c57Up sets the flag to true before each test.
        launcher.windowFocusChanged(true); // the game's screen is in front again
        assertNull(icon());
        assertFalse(SdkConstant.isShowFloat);
    }

    /** The WebView that shows, in a tree where hidden pages' WebViews stay. */
    private static WebView shownWebView(View v) {
        // isShown also needs every ancestor visible, so a WebView under a hidden page is skipped;
        // the search is depth-first and stops at the first hit.
        WebView shown = v instanceof WebView && v.isShown() ? (WebView) v : null;
        for (int i = 0; shown == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown = shownWebView(((ViewGroup) v).getChildAt(i));
        }
        return shown;
    }
}
