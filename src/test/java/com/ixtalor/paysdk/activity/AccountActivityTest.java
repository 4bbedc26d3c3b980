/*
 * Covers the account page of the user centre and its sub-pages. account() logs player01 in, opens
 * MenuActivity through the ball and waits until the page it embeds shows the username. page() taps
 * a row and returns the sub-page that the account activity embeds in turn. Tests change data
 * through the UI and check XtServer's user record, toasts and the page texts. The permission tests
 * blank out an entry of the package's requested permissions so it counts as not granted, then
 * restore it to answer the request.
 */
package com.ixtalor.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.cynoren.jyjs.k57.host.Host;
import com.cynoren.jyjs.k57.standin.XtServer;
import com.cynoren.jyjs.k57.standin.XtServer.Sub;
import com.cynoren.jyjs.k57.standin.XtServer.User;
import com.ixtalor.XtCase;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The account page of the user centre (the ball's MenuActivity, first tab) and its sub-pages. */
public class AccountActivityTest extends XtCase {

    /** Logged in, the menu open on the account page once the user's info is in. */
    private Activity account() {
        loggedIn();
        menu = menu();
        Activity account = child(menu);
        // Waiting for the username means the server's user info has arrived, so later taps act on
        // a filled page.
        assertTrue(shows(root(account), "xt_tv_username", "player01"));
        return account;
    }

    /** Opens a sub-page of the account page by its row. */
    private static View page(Activity account, String rowId) {
        tap(root(account), rowId);
        // The sub-page lives one level deeper, in the account activity's own embedded activity.
        return root(child(account));
    }

    private static User user() {
        return XtServer.user("player01");
    }

    @Test
    public void theNicknameChangesThroughItsDialog() {
        View account = root(account());
        tap(account, "xt_tv_nick_name");
        View d = dialogWith("修改昵称");
        // Confirming with no nickname is refused locally.
        tap(d, "xt_tv_confirm_submit");
        assertEquals("请输入昵称", Host.latestToast());
        type(d, "xt_et_nickname", "青云剑客");
        tap(d, "xt_tv_confirm_submit");
        assertTrue(shows(account, "xt_tv_nick_name", "青云剑客"));
        // The new nickname shows on the page and is saved on the server record.
        assertEquals("青云剑客", user().nickname);
    }

    @Test
    public void theAvatarComesFromTheAlbumOnceAllowedAndGoesToOss() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Index of the storage permission in the requested list, blanked below and restored after
        // the request.
        int write = List.of(info.requestedPermissions).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // not allowed yet (this host's package manager grants whatever the app's manifest asks for)
        info.requestedPermissions[write] = "";
        View account = root(account());
        tap(account, "xt_iv_head_icon");
        PopupWindow choice = shadowOf(app).getLatestPopupWindow();
        tap(choice.getContentView(), "xiangce");
        // Choosing that popup entry made the menu ask for storage rather than open the album.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // the user allows; the system answers the menu that asked
        info.requestedPermissions[write] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every asked permission is
        // granted.
        int[] granted = new int[asked.requestedPermissions.length];
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // With the grant, the menu starts an ACTION_PICK intent for a result.
        ShadowActivity.IntentForResult album = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 40 by 30 PNG is written so the album result points at a real image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(menu).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The portrait is set once the upload finishes.
        assertTrue(Host.idleUntil(() -> !user().portrait.isEmpty()));
        String prefix = "http://xt-avatar." + XtServer.OSS_HOST + "/";
        assertTrue(user().portrait.startsWith(prefix + "image/"));
        // The key is the bucket "xt-avatar/" plus the URL's path after the prefix, such as
        // "xt-avatar/image/x.png" for ".../image/x.png".
        assertNotNull(XtServer.ossObject("xt-avatar/" + user().portrait.substring(prefix.length())));
    }

    @Test
    public void theCameraWaitsForItsPermission() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Removes the camera permission so the camera cannot start at once.
        info.requestedPermissions[List.of(info.requestedPermissions).indexOf(Manifest.permission.CAMERA)] = "";
        View account = root(account());
        tap(account, "xt_iv_head_icon");
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "paizhao");
        assertTrue(List.of(shadowOf(menu).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // what starts is the system's permission screen (request 2), not the camera
        assertEquals(2, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void switchingAccountLogsOutClosesTheMenuAndAsksForALogin() {
        View account = root(account());
        tap(account, "xt_iv_change_sub_account");
        // Cancelling the confirm dialog keeps the menu open.
        tap(dialogWith("是否退出当前账号"), "xt_tv_confirm_cancel");
        assertFalse(menu.isFinishing());
        tap(account, "xt_iv_change_sub_account");
        tap(dialogWith("是否退出当前账号"), "xt_tv_confirm_submit");
        assertTrue(Host.idleUntil(() -> menu.isFinishing()));
        // Confirming clears the server token, reports -5 to the game and finishes the menu.
        assertNull(user().token);
        assertEquals("切换账号 -5", status());
        // The login screen that follows carries type 8888 in its intent.
        assertEquals(8888, next().getIntent().getIntExtra("type", 0));
        assertNotNull("a switch never logs in by itself", dialogWith("忘记密码?"));
    }

    @Test
    public void thePhoneChangesAfterTheBoundOneIsVerified() {
        View page = page(account(), "xt_rl_binding_phone");
        // The page shows player01's mobile, set by loggedIn().
        assertTrue(shows(page, "xt_tv_bind_mobile", "已绑定手机号:13800000001"));
        tap(page, "xt_tv_update_bind_phone");
        // Changing the phone first needs a security password.
        assertTrue(toast("请先设置安全密码"));
        user().secondaryPwd = "sec12345";
        tap(page, "xt_tv_update_bind_phone");
        assertTrue(shows(page, "xt_tv_submit", "下一步"));
        // A number other than the bound one is refused.
        type(page, "xt_et_phone", "13800000009");
        tap(page, "xt_tv_send");
        assertTrue(toast("手机号与绑定手机不一致"));
        type(page, "xt_et_phone", "13800000001");
        tap(page, "xt_tv_send");
        assertTrue(toast("发送验证成功"));
        type(page, "xt_et_code", XtServer.lastSmsCode("13800000001"));
        tap(page, "xt_tv_submit");
        // Verifying the old number moves the page to its second step, where the button reads as
        // bind.
        assertTrue(shows(page, "xt_tv_submit", "绑定"));
        type(page, "xt_et_phone", "13900000009");
        tap(page, "xt_tv_send");
        assertTrue(toast("发送验证成功"));
        type(page, "xt_et_code", XtServer.lastSmsCode("13900000009"));
        tap(page, "xt_tv_submit");
        // The new number shows on the page and replaces the mobile on the server.
        assertTrue(shows(page, "xt_tv_bind_mobile", "已绑定手机号:13900000009"));
        assertEquals("13900000009", user().mobile);
    }

    @Test
    public void thePasswordAndTheSecondPasswordAreSetTwiceAlike() {
        Activity account = account();
        View page = page(account, "xt_rl_update_password");
        type(page, "xt_change_pwd_et_old", "abc12345");
        type(page, "xt_change_pwd_et_new", "new12345");
        // The confirmation differs in its last digit and is refused locally.
        type(page, "xt_change_pwd_et_confirm", "new12346");
        tap(page, "xt_change_pwd_tv_submit");
        assertEquals("两次输入的新密码不一致", Host.latestToast());
        type(page, "xt_change_pwd_et_confirm", "new12345");
        tap(page, "xt_change_pwd_tv_submit");
        assertTrue(toast("密码修改成功"));
        assertEquals("new12345", user().password);
        // The second-password page sends its code to the bound mobile, 13800000001.
        page = page(account, "xt_rl_set_level2_password");
        tap(page, "xt_level2_tv_send");
        assertTrue(toast("验证码已发送"));
        type(page, "xt_level2_et_code", XtServer.lastSmsCode("13800000001"));
        type(page, "xt_level2_et_pwd", "sec12345");
        type(page, "xt_level2_et_confirm", "sec1234");
        tap(page, "xt_level2_tv_submit");
        assertEquals("两次输入的密码不一致", Host.latestToast());
        type(page, "xt_level2_et_confirm", "sec12345");
        tap(page, "xt_level2_tv_submit");
        // The account page's flag updates once the second password is saved.
        assertTrue(shows(root(account), "tv_set_level2_password_flag", "已设置"));
        assertEquals("sec12345", user().secondaryPwd);
        // the kept login holds the new password: auto-login signs in with it
        tap(root(menu), "view_close_menu");
        // Closing the menu finishes it, and reap() resumes the game.
        reap();
        logout();
        // No signIn call: the saved login with the new password takes the session straight to the
        // sub-account dialog.
        press("登录");
        next();
        enterGame();
        assertTrue(status().startsWith("登录成功"));
    }

    @Test
    public void realNameIsSubmittedFromTheAccountPage() {
        Activity account = account();
        // A user without a real name sees the flag that prompts verification.
        assertTrue(shows(root(account), "tv_verified_flag", "去认证"));
        View page = page(account, "xt_rl_verified");
        type(page, "xt_verified_et_name", "张三");
        // Sixteen characters are refused; the 18-character number with X is accepted.
        type(page, "xt_verified_et_idcard", "1101011990030712");
        tap(page, "xt_verified_tv_submit");
        assertEquals("请输入正确的身份证号", Host.latestToast());
        type(page, "xt_verified_et_idcard", "11010119900307123X");
        tap(page, "xt_verified_tv_submit");
        assertTrue(shows(root(account), "tv_verified_flag", "已认证"));
        assertEquals("张三", user().realname);
    }

    @Test
    public void subAccountsAreSwitchedRenamedAndDeleted() {
        XtServer.addUser("player01", "abc12345", "13800000001");
        // Two named sub-accounts, so the list has exactly these two, as the count of one after a
        // delete shows.
        XtServer.addSub(user(), 1, "小号1");
        XtServer.addSub(user(), 1, "二号");
        startGame();
        signIn("player01", "abc12345");
        enterGame();
        menu = menu();
        View page = page(child(menu), "xt_rl_trumpet_manage");
        // Row 1 is the second sub-account.
        tap(rowView(page, "xt_trumpet_list", 1), "xt_root_layout");
        tap(dialogWith("是否切换到该小号登录"), "xt_tv_confirm_submit");
        Sub second = XtServer.subsOf(user()).get(1);
        // Switching reports the second sub-account's uid and nickname to the game.
        assertTrue(Host.idleUntil(() -> status().equals("登录成功 uid=" + second.uid + " 昵称=二号")));
        tap(rowView(page, "xt_trumpet_list", 1), "xt_iv_update");
        View rename = dialogWith("修改昵称");
        type(rename, "xt_et_nickname", "三号");
        tap(rename, "xt_tv_confirm_submit");
        assertTrue(Host.idleUntil(() -> Host.texts(page).contains("三号")));
        // Row 0 is the first sub-account, which is deleted while the second stays logged in.
        tap(rowView(page, "xt_trumpet_list", 0), "xt_iv_delete");
        tap(dialogWith("是否删除小号：小号1"), "xt_tv_confirm_submit");
        assertTrue(Host.idleUntil(() -> !Host.texts(page).contains("小号1")));
        List<Sub> left = XtServer.subsOf(user());
        assertEquals(1, left.size());
        assertEquals("三号", left.get(0).nickname);
        // The session still belongs to the renamed second sub-account.
        assertEquals(second.uid, LoginSubUserModel.getInstance().getUid());
    }

    @Test
    public void walletCouponsAndOrdersShowWhatAPaymentLeft() {
        loggedIn();
        // Balance 10 and two vouchers, worth 1 and 2.
        XtServer.addBalance("player01", "10");
        XtServer.addVoucher("player01", "1", "1", "一元券");
        XtServer.addVoucher("player01", "2", "2", "两元券");
        press("支付 6 元");
        View pay = root(next());
        // Picks the first pay type; the voucher line then counts two usable vouchers.
        row(pay, "xt_lv_pay_type", 0);
        assertTrue(shows(pay, "xt_tv_pay_voucher", "代金券：2张可用"));
        tap(pay, "xt_tv_pay_voucher");
        // Row 0 is the one-yuan voucher, so the two-yuan one stays unused.
        row(pay, "xt_lv_voucher", 0);
        tap(pay, "xt_tv_pay_submit");
        assertTrue(Host.idleUntil(() -> status().startsWith("支付成功")));
        menu = menu();
        Activity account = child(menu);
        // The 6 yuan payment less the 1 yuan voucher takes 5 from the balance of 10, leaving 5.00.
        assertTrue(shows(root(account), "xt_tv_overage", "5.00"));
        // One voucher is left.
        assertTrue(shows(root(account), "xt_tv_ticket_count", "1"));
        View page = page(account, "xt_ll_wallet_over");
        assertTrue(shows(page, "xt_wallet_tv_money", "5.00"));
        assertTrue(shows(page, "xt_wallet_record_title", "支付：60元宝"));
        page = page(account, "xt_ll_ticket_over");
        assertTrue(shows(page, "xt_tv_coupon_name", "两元券"));
        tap(page, "xt_ticket_tab_used");
        // The used tab lists the voucher spent on the payment.
        assertTrue(shows(page, "xt_tv_coupon_name", "一元券"));
        View orders = page(account, "xt_ll_order_over");
        // The server's first order is the one this payment made.
        String number = XtServer.orders().get(0).ordernumber;
        assertTrue(shows(orders, "xt_my_order_tv_number", "订单号：" + number));
        row(orders, "xt_my_order_list", 0);
        // Tapping the row shows a detail text that starts with the order number and a line break.
        assertTrue(Host.idleUntil(() -> Host.texts(orders).stream().anyMatch(t -> t.startsWith("订单号：" + number + "\n"))));
    }

    @Test
    public void autoLoginFollowsTheSwitch() {
        Activity account = account();
        // Tapping the switch turns auto-login off, so the next login below needs signIn.
        tap(root(account), "xt_sw_auto_login");
        tap(root(menu), "view_close_menu");
        reap();
        logout();
        press("登录");
        next();
        signIn("player01", "abc12345");
        enterGame();
        // Turns the switch back on, so the login after it goes straight to the sub-account dialog.
        tap(root(child(menu())), "xt_sw_auto_login");
        logout();
        press("登录");
        next();
        enterGame();
        assertTrue(status().startsWith("登录成功"));
    }

    @Test
    public void anExpiredLoginClosesTheMenuAndAsksForANewOne() {
        loggedIn();
        user().token = "expired";
        menu = menu();
        // With the token expired on the server, opening the menu shows the expired-login toast.
        assertTrue(toast("登录已失效，请重新登录"));
        assertTrue(Host.idleUntil(() -> menu.isFinishing()));
        // The menu finishes and a login screen of type 8888 starts, with the sub-account token
        // cleared.
        assertEquals(8888, next().getIntent().getIntExtra("type", 0));
        assertNull(LoginSubUserModel.getInstance().getToken());
    }
}
