/*
 * Plays the XT example game against XtServer through XtCase's helpers. Each test seeds server data
 * (users, sub-accounts, notices, real-name mode, play time), starts the game, then taps and types
 * into the SDK's dialogs and activities. It asserts on the game's status line, toasts,
 * LoginUserModel and LoginSubUserModel, and what XtServer recorded. Robolectric shadows supply the
 * system side: download requests, sensors, permissions and activity recreation. loggedIn() must
 * run before the tests that need a session.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynoren.jyjs.k57.XTExampleActivity;
import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtServer;
import com.cynoren.jyjs.k57.standin.XtServer.Sub;
import com.ixtalor.XtCase;
import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.adapter.ChooserVouchertAdapter;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.SettingPasswordDialog;
import com.ixtalor.paysdk.view.floating.FloatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The game's calls of XTApiFactory as the XT example makes them: init, login, role, exit, logout, ball, lifecycle. */
public class XTApiFactoryTest extends XtCase {

    @Test
    public void initReportsOneShowsTheOfferedUpdateAndUploadsTheCrashLog() throws Exception {
        // this host has no external storage: the crash file lives in the cache
        File crash = new File(app.getCacheDir(), "Crash/xtsdkcrash/crash_log.txt");
        // The Crash directories must exist before the log file can be written.
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        XtServer.offerUpdate("https://api.xtsdk.example/xt_example.apk", "1");
        startGame();
        // Init reports code 1 on the status line before any login.
        assertEquals("初始化完成 1", status());
        View update = dialogWith("立即更新");
        // A forced update offers no cancel button.
        assertNull("a forced update cannot be put off", shown(update, "xt_tv_confirm_cancel"));
        tap(update, "xt_tv_confirm_submit");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the update queues the first DownloadManager request with the offered APK URL.
        ShadowDownloadManager.ShadowRequest apk = Shadow.extract(shadowOf(dm).getRequest(0));
        assertEquals("https://api.xtsdk.example/xt_example.apk", apk.getUri().toString());
        assertEquals("XT示例游戏.apk", apk.getTitle());
        // The crash file is deleted once it is uploaded. The server then holds its content,
        // checked next.
        assertTrue(Host.idleUntil(() -> !crash.exists()));
        assertTrue(XtServer.crashLogs().get(0).get("content").contains("boom"));
    }

    @Test
    public void passwordLoginRefusesEmptyAndWrongPasswords() {
        XtServer.addUser("player01", "abc12345", "");
        startGame();
        // The empty password is refused locally with an immediate toast.
        signIn("player01", "");
        assertEquals("请输入密码", Host.latestToast());
        // One character short of the real password, so the refusal comes back from the server.
        signIn("player01", "abc1234");
        assertTrue(toast("账号或密码错误"));
        signIn("player01", "abc12345");
        enterGame();
        Sub sub = XtServer.subsOf(XtServer.user("player01")).get(0);
        // The status names the first sub-account's uid and nickname, in the form "登录成功 uid=<uid>
        // 昵称=小号1".
        assertEquals("登录成功 uid=" + sub.uid + " 昵称=小号1", status());
        // The sub-account's playToken becomes the SDK's session token.
        assertEquals(sub.playToken, LoginSubUserModel.getInstance().getToken());
        assertTrue(toast("登录成功"));
    }

    @Test
    public void smsLoginUsesTheSentCode() {
        startGame();
        View d = dialogWith("手机登录");
        // Ten digits: the send is refused locally before any request.
        type(d, "xt_et_phone", "1380000000");
        tap(d, "xt_tv_send");
        assertEquals("请输入正确的手机号码", Host.latestToast());
        type(d, "xt_et_phone", "13800000002");
        tap(d, "xt_tv_send");
        assertTrue(toast("发送验证成功"));
        // A successful send starts the countdown at 60s.
        assertTrue(shows(d, "xt_tv_send", "60s"));
        String code = XtServer.lastSmsCode("13800000002");
        tap(d, "xt_tv_send");
        // idleUntil with a condition that is never true just idles 300 ms, so a second send would
        // have time to arrive.
        Host.idleUntil(() -> false, 300);
        assertEquals("no second code while counting down", code, XtServer.lastSmsCode("13800000002"));
        type(d, "xt_et_code", code);
        tap(d, "xt_tv_login");
        enterGame();
        assertTrue(status().startsWith("登录成功 uid=xt"));
        // SMS login creates a user named by the phone number, with that number as its mobile.
        assertEquals("13800000002", XtServer.user("13800000002").mobile);
    }

    @Test
    public void oneKeyRegisterChecksThePasswordThenSignsIn() {
        startGame();
        View d = dialogWith("一键注册");
        tap(d, "xt_one_key_register");
        // One-key register fills in a generated account, which the test reads back to look up the
        // user.
        String account = ((TextView) shown(d, "xt_et_account")).getText().toString();
        // Three characters is below the 6 to 16 rule and is refused locally.
        type(d, "xt_et_password", "abc");
        tap(d, "xt_tv_register");
        assertEquals("密码为6-16位字母或数字", Host.latestToast());
        type(d, "xt_et_password", "abcdef12");
        tap(d, "xt_tv_register");
        enterGame();
        assertEquals("abcdef12", XtServer.user(account).password);
        assertTrue(status().startsWith("登录成功"));
    }

    @Test
    public void aSubAccountCanBeAddedAndPicked() {
        XtServer.addUser("player01", "abc12345", "");
        startGame();
        signIn("player01", "abc12345");
        tap(subAccounts(), "xt_tv_add_account");
        // Adding a sub-account shows a list that includes a second one.
        View subs = dialogWith("小号2");
        // Row index 1 is the second sub-account, so that is the one that enters the game.
        tap(rowView(subs, "xt_list_view", 1), "xt_root_layout");
        enterGame();
        Sub second = XtServer.subsOf(XtServer.user("player01")).get(1);
        assertEquals("登录成功 uid=" + second.uid + " 昵称=小号2", status());
    }

    @Test
    public void aServerNotOpenYetShowsWhenItOpens() {
        // Server times are in seconds: one hour ahead of now.
        long opens = System.currentTimeMillis() / 1000 + 3600;
        XtServer.serverOpensAt(opens);
        XtServer.addUser("player01", "abc12345", "");
        startGame();
        signIn("player01", "abc12345");
        tap(subAccounts(), "xt_tv_submit");
        View d = dialogWith("服务器尚未开启");
        // The dialog shows the opening time formatted in the default time zone from opens * 1000
        // milliseconds.
        String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(opens * 1000));
        assertNotNull(Host.withText(d, time));
        // No login was reported to the game, so the status still shows init.
        assertEquals("初始化完成 1", status());
    }

    @Test
    public void afterLoginTheNoticeAndTheCompulsoryRealNamePromptShowUntilVerified() {
        XtServer.notice("https://api.xtsdk.example/notice.html", "开服公告", "今日开服");
        XtServer.realNameMode(XtServer.REAL_NAME_COMPULSORY);
        loggedIn();
        // The notice and the real-name prompt are both showing at this point.
        View notice = dialogWith("开服公告");
        View prompt = dialogWith("去认证");
        assertNull("compulsory: no way round", Host.withText(prompt, "暂不认证"));
        tap(prompt, "xt_tv_confirm_submit");
        // Confirming the prompt starts the verification activity, brought up here.
        Activity auth = next();
        type(root(auth), "xt_et_real_name", "张三");
        // Seventeen characters are refused; the 18-character number with X below is accepted.
        type(root(auth), "xt_et_id_card", "11010119900307123");
        tap(root(auth), "xt_tv_submit");
        assertEquals("请输入正确的身份证号", Host.latestToast());
        type(root(auth), "xt_et_id_card", "11010119900307123X");
        tap(root(auth), "xt_tv_submit");
        assertTrue(toast("实名认证成功"));
        // Destroys the finished verification activity so the game resumes.
        reap();
        // Verifying closes the prompt but leaves the notice, which is closed by its own button.
        assertFalse("verified: the prompt went", prompt.isAttachedToWindow());
        tap(notice, "xt_tv_confirm_submit");
        assertFalse(notice.isAttachedToWindow());
    }

    @Test
    public void theOptionalPromptCanBePutOffAndAVerifiedUserSeesNone() {
        XtServer.realNameMode(XtServer.REAL_NAME_OPTIONAL);
        loggedIn();
        View prompt = dialogWith("暂不认证");
        tap(prompt, "xt_tv_confirm_cancel");
        assertFalse(prompt.isAttachedToWindow());
        logout();
        // Set on the server record, so the next login sees a verified user.
        XtServer.user("player01").idcard = "11010119900307123X";
        // After logout, pressing login starts the login screen. With the saved login it goes
        // straight to the sub-account dialog, so no signIn is needed.
        press("登录");
        next();
        enterGame();
        // Idles a full second so a late real-name dialog would have time to show.
        Host.idleUntil(() -> false, 1000);
        for (Dialog d : Host.showingDialogs()) {
            assertNull(Host.withText(d.getWindow().getDecorView(), "实名认证"));
        }
    }

    @Test
    public void theRoleIsReportedWithUnsetFieldsEmpty() {
        loggedIn();
        press("上报角色");
        String uid = LoginSubUserModel.getInstance().getUid();
        assertTrue(Host.idleUntil(() -> XtServer.role(uid) != null));
        Map<String, String> role = XtServer.role(uid);
        // The example reports role 10001 at level 1 on its server. The VIP level it never sets
        // arrives as an empty string.
        assertEquals("10001", role.get("roleid"));
        assertEquals("示例角色", role.get("rolename"));
        assertEquals("一服", role.get("servername"));
        assertEquals("1", role.get("rolelevel"));
        assertEquals("", role.get("roleviplevel"));
    }

    @Test
    public void exitDialogReportsCancelAsMinusThreeAndConfirmAsMinusTwo() {
        startGame();
        press("退出游戏");
        tap(dialogWith("是否退出游戏"), "xt_tv_confirm_cancel");
        // Cancel reports -3 to the game and leaves it running.
        assertEquals("继续游戏 -3", status());
        assertFalse(game.get().isFinishing());
        press("退出游戏");
        tap(dialogWith("是否退出游戏"), "xt_tv_confirm_submit");
        // Confirm finishes the game activity.
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void loginoutNeedsALoginThenReportsMinusFiveAndClearsTheUser() {
        XtServer.addUser("player01", "abc12345", "");
        startGame();
        press("注销");
        // Before a login, logout is refused with a toast and nothing reaches the game's status.
        assertEquals("用户未登录", Host.latestToast());
        assertEquals("初始化完成 1", status());
        signIn("player01", "abc12345");
        enterGame();
        logout();
        // Logout clears the token in both login models and on the server record, and detaches the
        // ball.
        assertNull(LoginUserModel.getInstance().getToken());
        assertNull(LoginSubUserModel.getInstance().getToken());
        assertNull(XtServer.user("player01").token);
        assertNull(FloatingView.get().getView().getParent());
    }

    @Test
    public void theBallShowsAfterLoginOpensTheMenuAndAShakeHidesIt() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login so the SDK finds one when it listens for shakes.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loggedIn();
        View ball = FloatingView.get().getView();
        // The ball is attached to the game's content view.
        assertSame(game.get().findViewById(android.R.id.content), ball.getParent());
        ball.performClick();
        // A click starts MenuActivity; it is only checked here, not brought up.
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x of 3 is too small to count as a shake; the x of 30 below hides the ball.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{3, 0, 9.8f}).build());
        assertNotNull("a small move is no shake", ball.getParent());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 9.8f}).build());
        assertNull(ball.getParent());
    }

    @Test
    public void resumingAsksForPlayTimeAndStoppingReportsOfflineOnlyInASession() {
        // Zero seconds of play time left, so resuming after login shows the anti-addiction toast.
        XtServer.minorSeconds(0);
        loggedIn();
        assertTrue(toast("根据防沉迷规定，您今日的游戏时间已用完"));
        String uid = LoginSubUserModel.getInstance().getUid();
        // Stopping in a session reports the sub-account's uid as offline.
        game.pause().stop();
        assertTrue(Host.idleUntil(() -> !XtServer.offline().isEmpty()));
        assertEquals(uid, XtServer.offline().get(0));
        game.restart().start().resume();
        logout();
        game.pause().stop();
        Host.idleUntil(() -> false, 300);
        // Once logged out, stopping again adds nothing, so the list still holds the single entry.
        assertEquals(1, XtServer.offline().size());
    }

    @Test
    public void dialogsTheSystemRebuildsCloseAndTheLoginScreenShowsOnesThatWork() {
        XtServer.addUser("player01", "abc12345", "");
        // Built directly, not through startGame(), so the login screen it starts stays unstarted
        // until TransparencyActivity is built below.
        game = Robolectric.buildActivity(XTExampleActivity.class).setup();
        press("退出游戏");
        dialogWith("是否退出游戏");
        game.recreate();
        Host.idle();
        // The exit dialog does not survive the game's recreation.
        assertNull("its buttons lost their listeners", Host.showingDialog());
        ActivityController<TransparencyActivity> login = Robolectric.buildActivity(
                TransparencyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Recreating the login screen leaves exactly one working dialog showing.
        login.recreate();
        Host.idle();
        assertEquals(1, Host.showingDialogs().size());
        signIn("player01", "abc12345");
        subAccounts();
        // the sub-account list rebuilt: the saved login signs in again
        login.recreate();
        // After the rebuild the sub-account dialog is back, and entering the game succeeds.
        enterGame();
        assertTrue(status().startsWith("登录成功"));
    }

    @Test
    public void thePasswordEyeKeepsATextFieldAndARebuiltPasswordDialogCloses() {
        // A bare activity hosts the dialog, shown through its fragment manager.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new SettingPasswordDialog.Builder().setSettingPasswordCallback(p -> { })
                .show(host.get(), host.get().getFragmentManager());
        Host.idle();
        View d = Host.showingDialog().getWindow().getDecorView();
        EditText password = (EditText) shown(d, "xt_et_again_new_password");
        // Each tap on the eye switches the field between visible-password text and password text,
        // keeping TYPE_CLASS_TEXT.
        tap(d, "xt_look_pwd_icon");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(d, "xt_look_pwd_icon");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        host.recreate();
        Host.idle();
        // After recreation the dialog is gone rather than rebuilt.
        assertNull("no callback to give a password to", Host.showingDialog());
    }

    @Test
    public void theVoucherChooserTakesANewListInPlaceOfTheOld() {
        List<VoucherBean> vouchers = List.of(new VoucherBean(), new VoucherBean());
        ChooserVouchertAdapter chooser = new ChooserVouchertAdapter(app, vouchers);
        // Setting the same two vouchers again gives a count of 2, not 4: the list is replaced, not
        // appended.
        chooser.setData(vouchers);
        assertEquals(2, chooser.getCount());
    }

    @Test
    public void theBindPhonePagesOutlastARefusedUserInfoAndTwoSendsCountDownOnceASecond() {
        loggedIn();
        menu = menu();
        Activity account = child(menu);
        assertTrue(shows(root(account), "xt_tv_username", "player01"));
        tap(root(account), "xt_rl_binding_phone");
        View page = root(child(account));
        XtServer.User user = XtServer.user("player01");
        String token = user.token;
        // An expired token makes the server refuse the user info request.
        user.token = "expired";
        tap(page, "xt_tv_update_bind_phone");
        Host.idleUntil(() -> false, 1000);
        // The bind-phone page still shows after the refusal.
        assertNotNull(shown(page, "xt_tv_bind_mobile"));
        user.token = token;
        user.secondaryPwd = "sec12345";
        tap(page, "xt_tv_update_bind_phone");
        assertTrue(shows(page, "xt_tv_submit", "下一步"));
        type(page, "xt_et_phone", "13800000001");
        TextView send = (TextView) shown(page, "xt_tv_send");
        // Two quick clicks on send.
        send.performClick();
        send.performClick();
        assertTrue(Host.idleUntil(() -> send.getText().toString().matches("\\d+s")));
        // Starting from 60, one tick per second reaches at most 59 or 58 within 1500 ms. Reaching
        // 57 would mean two countdowns were running.
        assertFalse(Host.idleUntil(() -> Integer.parseInt(send.getText().toString().replace("s", "")) <= 57, 1500));
    }
}
