package com.fenrotix.channel.c57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.MergeCase;
import com.belnotec.yegameSdk.yegame.IListener;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.ui.HuoLoginActivity;
import com.syvadex.bggameSdk.WebViewActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the c57 channel's tests: a fresh channel SDK, the merge stand-in naming c57, the launcher inited (its game
 * page loaded), and the game listener's results noted beside the launcher's: "login:userID", "logout", "pay:orderID",
 * "result:code", "exit".
 */
public abstract class C57Case extends MergeCase {
    protected final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    protected final List<String> results = new ArrayList<>();
    protected ActivityController<WebViewActivity> launcher;

    @Before
    public void c57Up() {
        ReflectionHelpers.setStaticField(C57sdkSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(HuosdkInnerManager.class, "instance", null);
        HuosdkInnerManager.floatResultBean = null;
        SdkConstant.isShowFloat = true;
        System.setProperty("standin.channel", "57");
        launcher = Robolectric.buildActivity(WebViewActivity.class).setup();
        assertTrue(Host.idleUntil(() -> MergeServer.GAME_URL.equals(lastUrl(launcher.get()))));
        List<IListener> listeners = ReflectionHelpers.getField(chinaSDK.getInstance(), "listeners");
        listeners.add(new IListener() {
            public void onResult(int code, String msg) {
                results.add("result:" + code);
            }

            public void onLoginResult(SDKToken token) {
                results.add("login:" + token.getUserID());
            }

            public void onLogout() {
                results.add("logout");
            }

            public void onInit() {
            }

            public void onPayResult(String orderID) {
                results.add("pay:" + orderID);
            }

            public void onExit() {
                results.add("exit");
            }
        });
    }

    /** The system's part: brings up the activity the SDK started last. */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    protected static View view(Activity a, String id) {
        return Host.find(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static String newAccount() {
        return "u" + Long.toHexString(System.nanoTime());
    }

    /** On the login screen: fills a panel (register or login) and submits it. */
    protected static void submit(Activity login, boolean register, String account, String pwd) {
        String panel = register ? "uRegister" : "login";
        if (register) {
            view(login, "huo_sdk_ll_loginRegister").performClick();
        }
        type(login, "huo_sdk_et_" + panel + "Account", account);
        type(login, "huo_sdk_et_" + panel + "Pwd", pwd);
        view(login, register ? "huo_sdk_btn_uRegisterSubmit" : "huo_sdk_btn_loginSubmit").performClick();
    }

    /** The game's order of 60 diamonds for 6. */
    protected static PayParams order() {
        PayParams order = new PayParams();
        order.setPrice(6);
        order.setBuyNum(1);
        order.setProductID("p60");
        order.setProductName("60钻石");
        order.setOrderID("g1");
        return order;
    }

    /**
     * sdkLogin, registers a new account on the login screen and waits for the login result and the session's float
     * data (the float view shows once it has arrived); returns the account.
     */
    protected String registered() {
        String account = newAccount();
        sdk.sdkLogin();
        submit(started(HuoLoginActivity.class).get(), true, account, "pw123456");
        assertTrue(results.toString(), Host.idleUntil(() -> results.contains("login:" + chinaSDK.getInstance().getUserID())));
        assertTrue(Host.idleUntil(() -> view(launcher.get(), "huo_sdk_rl_float") != null));
        return account;
    }
}
