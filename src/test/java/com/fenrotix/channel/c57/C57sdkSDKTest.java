/*
 * Drives the c57 channel through the inherited sdk object, as the launcher would. Each test calls
 * an sdk job (login, logout, switch, pay, role submit, exit) and brings up the activity the SDK
 * starts with started(...). It fills forms with submit(...), then checks what the launcher
 * collected: the results list of "kind:detail" strings and the last URL loaded into the launcher.
 * Steps that answer asynchronously are awaited with Host.idleUntil before their result is
 * asserted. registered() gives a logged-in account to the tests that need one.
 */
package com.fenrotix.channel.c57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.C57Server;
import com.cynoren.jyjs.k57.standin.MergeServer;
import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.ui.HuoPluginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The c57 channel's account and role jobs through BelnoTecSDK, as the launcher joins it. */
public class C57sdkSDKTest extends C57Case {

    @Test
    public void registerLogsInThroughMergeCheck() {
        // A fresh registration produces exactly one report. The login callback URL must carry
        // HuosdkInnerManager's member id as sdkUserID, which ties the launcher's login to the
        // channel's own session.
        registered();
        assertEquals(1, results.size());
        assertTrue(lastUrl(launcher.get()), lastUrl(launcher.get()).startsWith("javascript:asgdLoginCallback(")
                && lastUrl(launcher.get()).contains("\"sdkUserID\":\"" + HuosdkInnerManager.getInstance().getMemId() + "\""));
    }

    @Test
    public void loginShowsServerMessageForWrongPasswordAndOwnForEmptyField() {
        sdk.sdkLogin();
        Activity login = started(HuoLoginActivity.class).get();
        // The empty password is refused at once with the screen's own toast, so it is asserted
        // without waiting.
        submit(login, false, newAccount(), "");
        assertEquals("请输入账号和密码", Host.latestToast());
        submit(login, false, newAccount(), "wrong");
        // The wrong password only fails after the server answers, so the test waits up to 5000 ms
        // for that toast.
        assertTrue(Host.idleUntil(() -> "账号或密码错误".equals(Host.latestToast()), 5000));
        // Both refusals leave the login screen open and report nothing to the launcher.
        assertFalse(login.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void logoutReportsOnceAndNextLoginOnlyLogsIn() {
        String account = registered();
        sdk.sdkLogout();
        Host.idle();
        // After logout the launcher is sent back to the game URL.
        assertEquals(MergeServer.GAME_URL, lastUrl(launcher.get()));
        sdk.sdkPay(order(), true); // no session: no pay screen, a failed pay
        assertTrue(results.toString(), Host.idleUntil(() -> results.contains("result:-50")));
        // The failed pay started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Dropping the pay failure leaves "login" and "logout" in results. The single login
        // expected next brings the total to three, so no extra logout is reported.
        results.remove("result:-50");
        sdk.sdkLogin();
        Activity login = started(HuoLoginActivity.class).get();
        assertEquals(account, ((TextView) view(login, "huo_sdk_et_loginAccount")).getText().toString()); // filled in
        submit(login, false, account, "pw123456");
        assertTrue(Host.idleUntil(() -> results.size() == 3));
        assertEquals(List.of("login", "logout", "login"), kinds());
    }

    @Test
    public void switchBackedOutKeepsLoginOtherAccountIsReportedAsLoginOnly() {
        registered();
        String first = chinaSDK.getInstance().getUserID();
        String token = HuosdkInnerManager.getInstance().getUserToken();
        sdk.sdkSwitch();
        started(HuoLoginActivity.class).get().onBackPressed(); // the launcher logs in again on -30
        assertTrue(Host.idleUntil(() -> results.size() == 3));
        // The results are sorted because the arrival order of the two reports and -30 is not
        // asserted. Backing out of the switch gives "result:-30" and a second login with the same
        // user id.
        assertEquals(List.of("login:" + first, "login:" + first, "result:-30"), results.stream().sorted().toList());
        assertEquals(token, HuosdkInnerManager.getInstance().getUserToken()); // still the channel's session
        // The float ball is still in the launcher after backing out.
        assertNotNull(view(launcher.get(), "huo_sdk_rl_float"));
        sdk.sdkPay(order(), true);
        started(HuoPluginActivity.class); // the pay screen opens
        // Cleared so that the reports of the second switch are counted from zero.
        results.clear();

        sdk.sdkSwitch();
        submit(started(HuoLoginActivity.class).get(), true, newAccount(), "pw123456");
        assertTrue(Host.idleUntil(() -> results.size() == 1));
        assertEquals(List.of("login"), kinds());
        // Signing in with a new account reports a login under a different user id.
        assertFalse(results.get(0).equals("login:" + first));
    }

    @Test
    public void submitStoresTypes234WithLevelOthersNotSent() throws Exception {
        registered();
        int before = C57Server.roles().size();
        // Sends types 1 to 5, each with level type * 10, so the levels are 10, 20, 30, 40 and 50.
        for (int type = 1; type <= 5; type++) {
            UserExtraData d = new UserExtraData();
            d.setDataType(type);
            d.setRoleID("r1");
            d.setRoleName("勇者");
            d.setRoleLevel(String.valueOf(type * 10));
            d.setServerName("一区");
            sdk.sdkSubmit(d);
        }
        // Exactly three of the five submits reach the server.
        assertTrue(Host.idleUntil(() -> C57Server.roles().size() == before + 3));
        // Idles 500 ms to confirm that no fourth role arrives late.
        assertFalse(Host.idleUntil(() -> C57Server.roles().size() > before + 3, 500));
        List<String> got = new ArrayList<>();
        for (String role : C57Server.roles().subList(before, before + 3)) {
            JSONObject o = new JSONObject(role);
            got.add(o.getInt("role_type") + "/" + o.getInt("role_level"));
        }
        // Sorted because the order in which the roles are stored is not asserted.
        got.sort(null);
        // Types 1 and 5 (levels 10 and 50) are not sent. Type 3 with level 30 is stored as
        // role_type 1, for example.
        assertEquals(List.of("1/30", "2/20", "3/40"), got); // created 2->2, entered 3->1, levelled up 4->3
    }

    @Test
    public void exitReachesOnExit() {
        // The SDK is set up as channel 57.
        assertEquals(57, chinaSDK.getInstance().getSdkChannelID());
        assertTrue(sdk.sdkIsSupportExit());
        sdk.sdkExit(); // the launcher's onExit then ends the process: the test runs nothing posted after it
        // Exit reports only "exit", since nothing posted after onExit runs.
        assertEquals(List.of("exit"), results);
    }

    @Test
    public void destroyReleasesSdk() {
        registered();
        // Destroying the launcher removes the float ball from its view tree.
        launcher.pause().stop().destroy();
        assertNull(view(launcher.get(), "huo_sdk_rl_float"));
    }

    /**
     * Keeps the text before the first colon of each result, so "login:abc" gives "login" and
     * "logout" stays "logout".
     */
    private List<String> kinds() {
        List<String> out = new ArrayList<>();
        for (String r : results) {
            out.add(r.split(":")[0]);
        }
        return out;
    }
}
