/*
 * Hosts a full-screen menu with five radio tabs (account, message, game, welfare, customer
 * service). Each tab embeds another activity's window view in one FrameLayout through a
 * LocalActivityManager. onCreate marks the menu as showing in XTApiFactory, registers this class
 * as the red-dot callback and embeds AccountActivity first. onDestroy undoes both registrations
 * and destroys the embedded activities. Because the embedded activities do not get activity
 * results or permission results themselves, this class passes them on. The message and game red
 * dots come from a POST to getRedBall, sent at creation and again whenever the registered callback
 * asks for a refresh.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtalor.open.XTApiFactory;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.MCenterRadioButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @desc : 菜单页显示：帐号、消息、游戏、福利、客服
 **/
public class MenuActivity extends XTBaseActivity implements SetRedDotGameCallback {
    private static String TAG = "MenuActivity";
    private RadioGroup radioGroup;
    private MCenterRadioButton rbAccount, rbMessage, rbGame, rbWelfare, rbWaiter;
    private FrameLayout frameLayout;
    private TextView tvNickname;
    private View viewCloseMenu;//点击关闭菜单
    // 设置LocalActivityManager，实现应用内Activity的Intent跳转。
    final LocalActivityManager localActivityManager = new LocalActivityManager(this,
            true);

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the menu's closing animation replaces the default exit
        // transition; every close path, including the close area, goes through here.
        overridePendingTransition(0, getAnim("xt_activity_close"));
    }

    //OnActivityResult没有回调，需要手动回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current embedded activity is cast to AccountActivity, so this forwarding expects
        // results only while the account page is the one showing.
        AccountActivity accountActivity = (AccountActivity) localActivityManager.getCurrentActivity();
        accountActivity.handleActivityResult(requestCode, resultCode, data);
    }

    //账号页向菜单申请的权限，结果同样手动转给它
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to whichever embedded activity is current, without a cast.
        localActivityManager.getCurrentActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayout("xt_activity_menu"));
        overridePendingTransition(getAnim("xt_activity_open"), getAnim("xt_activity_close_right"));

        initView();
        //标记菜单正在显示
        XTApiFactory.getInstance().setShowMenuActivity(true);
        //注册红点刷新回调
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
        // 请注意调用该方法
        localActivityManager.dispatchCreate(savedInstanceState);
        // dispatchCreate must run before the manager starts any embedded activity. "Module1" is
        // the same id the account tab uses later, so the manager tracks the two as one entry.
        frameLayout.removeAllViews();
        Intent intent = new Intent(MenuActivity.this, AccountActivity.class);
        // 通过Window的方式来创建一个Activity的视图，该视图的id为"Module1"
        frameLayout.addView(localActivityManager.startActivity(
                "Module1", intent).getDecorView());
        // From Lollipop on, the navigation bar is made transparent and asked to draw light-style
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.setNavigationBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // Asks for the red-dot state once at creation; later refreshes arrive through
        // setOnUpateGameRefresh.
        setRedBall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the two registrations made in onCreate. dispatchDestroy receives isFinishing so
        // the embedded activities are destroyed to match how this one ends.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        XTApiFactory.getInstance().setShowMenuActivity(false);
        localActivityManager.dispatchDestroy(isFinishing());
    }

    private void hideSystemNavigationBar() {
        final View decorView = getWindow()
                .getDecorView();
        // Below KitKat a single flag value is set. From KitKat on, immersive sticky mode hides the
        // status and navigation bars, and a swipe brings them back only for a moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(getId("xt_rg_menu"));
        rbAccount = (MCenterRadioButton) findViewById(getId("xt_rb_account"));
        rbMessage = (MCenterRadioButton) findViewById(getId("xt_rb_message"));
        rbGame = (MCenterRadioButton) findViewById(getId("xt_rb_game"));
        rbWelfare = (MCenterRadioButton) findViewById(getId("xt_rb_welfare"));
        rbWaiter = (MCenterRadioButton) findViewById(getId("xt_rb_waiter"));
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_menu"));
        tvNickname = (TextView) findViewById(getId("xt_tv_nick_name"));
        viewCloseMenu = findViewById(getId("view_close_menu"));
        int ori = getResources().getConfiguration().orientation;     //获取屏幕方向
        // Other orientations leave the button heights unchanged.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setRLHeightHorizontal(rbAccount);
            setRLHeightHorizontal(rbMessage);
            setRLHeightHorizontal(rbGame);
            setRLHeightHorizontal(rbWaiter);
            setRLHeightHorizontal(rbWelfare);
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setRLHeightVertical(rbAccount);
            setRLHeightVertical(rbMessage);
            setRLHeightVertical(rbGame);
            setRLHeightVertical(rbWaiter);
            setRLHeightVertical(rbWelfare);
        }
        // Tapping the close area ends the whole menu, including the embedded page.
        viewCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch clears the frame, starts its page under a fixed id (Module1 to
                // Module5) and adds that page's window view. Every tab except account also closes
                // the wallet popup first, so it does not stay over the new page.
                if (checkedId == getId("xt_rb_account")) {
                    // 先移除视图，然后再将根据Module1所标识的View添加进来
                    frameLayout.removeAllViews();
                    Intent intent = new Intent(MenuActivity.this, AccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity(
                            "Module1", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_message")) {
                    frameLayout.removeAllViews();
                    // 钱包消失
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, MessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity(
                            "Module2", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_game")) {
                    frameLayout.removeAllViews();
                    // 钱包消失
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this,GameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module3", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_waiter")) {
                    frameLayout.removeAllViews();
                    // 钱包消失
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this,
                            CustomerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module4", intent).getDecorView());
                } else if (checkedId == getId("xt_rb_welfare")) {
                    frameLayout.removeAllViews();
                    // 钱包消失
                    WalletActivity.dismissPopwind();
                    Intent intent = new Intent(MenuActivity.this, WelfareActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    frameLayout.addView(localActivityManager.startActivity("Module5", intent).getDecorView());
                }
            }
        });

    }

    //横屏时按钮高度为窗口高度的1/5
    private void setRLHeightHorizontal(MCenterRadioButton rb) {
        ViewGroup.LayoutParams params = rb.getLayoutParams();
        // For example, a window height of 1080 gives each button a height of 216.
        params.height = Utils.getWindowHeight(MenuActivity.this) / 5;
        Log.e("params.heightHorizontal", "" + Utils.getWindowWidth(MenuActivity.this) / 5);
        rb.setLayoutParams(params);
    }

    //竖屏时按钮高度为窗口宽度的1/5
    private void setRLHeightVertical(MCenterRadioButton rb) {
        ViewGroup.LayoutParams params = rb.getLayoutParams();
        // For example, a window width of 1080 gives each button a height of 216.
        params.height = Utils.getWindowWidth(MenuActivity.this) / 5;
        Log.e("params.heightVertical", "" + Utils.getWindowWidth(MenuActivity.this) / 5);
        rb.setLayoutParams(params);
    }

    //红点显示
    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Only the reply tagged "getRedBallMenu" is handled; a reply without a "data" object
            // leaves both dots as they were.
            if (tag.equals("getRedBallMenu")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    if (jsonObjectData == null) {
                        return;
                    }
                    int tidings = jsonObjectData.optInt("tidings");//消息
                    int gamedraw = jsonObjectData.optInt("gamedraw");//游戏
                    // A value of 1 shows the dot. Any other value, including a missing field read
                    // as 0, hides it.
                    if (tidings == 1) {
                        rbMessage.setShowSmallDot(true);
                    } else {
                        rbMessage.setShowSmallDot(false);
                    }
                    if (gamedraw == 1) {
                        rbGame.setShowSmallDot(true);
                    } else {
                        rbGame.setShowSmallDot(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

        }

        @Override
        public void onFailure(String msg, String tag) {

        }
    };

    /**
     * 用户已登录时请求红点状态，根据接口返回值显示或隐藏消息、游戏的小红点
     */
    private void setRedBall() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Only a missing user model is checked; the token is sent as it is, even if empty.
        if (loginUserModel != null) {
            String token = loginUserModel.getToken();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            HttpCom.POST(NetRequestURL.getRedBall, netWorkCallback,
                    params, "getRedBallMenu");
        }
    }

    @Override
    public void setOnUpateGameRefresh() {
        // This is the red-dot callback registered in onCreate, so each refresh request sends the
        // same POST again.
        setRedBall();
    }
}
