/*
 * Builds a screen of buttons in code and drives the XT SDK from it. onCreate registers the
 * switch-account callback and sets the app parameters, then calls init, whose completion starts
 * login automatically. Every SDK answer, whether from login, pay, exit or logout, goes through
 * show, which logs it and writes it to the status line.
 */
package com.cynoren.jyjs.k57;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.open.UpdateRoleInfo;
import com.ixtalor.open.XTApiFactory;
import com.ixtalor.open.XTExitObsv;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTSDKInitObsv;
import com.ixtalor.open.XTSDKInitResult;
import com.ixtalor.open.XTUserObsv;
import com.ixtalor.open.XTUserResult;

/**
 * A game's part for the XT SDK: set the parameters, init, log in, then pay, report the role, exit and log out,
 * and pass the activity's lifecycle on to XTApiFactory. Its status line shows the SDK's last answer.
 */
public class XTExampleActivity extends Activity {
    private static final String TAG = "XTExampleActivity";

    private TextView status;
    /**
     * The SDK singleton is fetched once per activity instance, and every call in this class goes
     * to that instance.
     */
    private final XTApiFactory xt = XTApiFactory.getInstance();

    /**
     * Used by both the login button and the login started after init. Error code 1 counts as
     * success; any other code is shown as a failure together with that code.
     */
    private final XTUserObsv userObsv = new XTUserObsv() {
        @Override
        public void onFinish(XTUserResult result) {
            show(result.getmErrCode() == 1
                    ? "登录成功 uid=" + result.getUid() + " 昵称=" + result.getNickname()
                    : "登录失败 " + result.getmErrCode());
        }
    };

    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess(String orderNumber, String cpOrderId, String extend) {
            // cpOrderId is the game-side ID set on the order below, so the result can be matched
            // to the request that made it.
            show("支付成功 " + orderNumber + " " + cpOrderId);
        }

        @Override
        public void onPayFail(int code, String msg) {
            // Any unsuccessful outcome arrives here with the SDK's code and message, and the
            // status reports the payment as not completed.
            show("支付未完成 " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // show writes to this view, so it has to exist before any SDK callback can run; it is
        // created before init is called below.
        status = new TextView(this);
        root.addView(status);
        addButton(root, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xt.startLogin(XTExampleActivity.this, userObsv);
            }
        });
        addButton(root, "支付 6 元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderInfo order = new OrderInfo();
                order.setProductName("60元宝");
                order.setProductDesc("60元宝");
                // The amount is a decimal string in yuan, "6.00" for 6 yuan, matching the button
                // label.
                order.setAmount("6.00");
                // The current time in milliseconds gives each tap its own game order ID; a time of
                // 1234 gives "cp1234".
                order.setCpOrderId("cp" + System.currentTimeMillis());
                order.setExtend("example");
                order.setServerid("1");
                order.setServername("一服");
                order.setRoleid("10001");
                order.setRolename("示例角色");
                xt.startPay(XTExampleActivity.this, order, payCallback);
            }
        });
        addButton(root, "上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateRoleInfo role = new UpdateRoleInfo();
                role.setServerid("1");
                role.setServername("一服");
                role.setRoleid("10001");
                role.setRolename("示例角色");
                role.setRolelevel("1");
                // setUserPlayInfo takes no result callback, so the status line is updated right
                // after the call.
                xt.setUserPlayInfo(role, XTExampleActivity.this);
                show("已上报角色");
            }
        });
        addButton(root, "退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xt.exitDialog(XTExampleActivity.this, new XTExitObsv() {
                    @Override
                    public void onExitFinish(XTExitResult result) {
                        // Result code -2 is the only case that closes the activity. Any other code
                        // keeps the game running and is shown on the status line.
                        if (result.mResultCode == -2) {
                            finish();
                        } else {
                            show("继续游戏 " + result.mResultCode);
                        }
                    }
                });
            }
        });
        addButton(root, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xt.loginout(XTExampleActivity.this, new XTExitObsv() {
                    @Override
                    public void onExitFinish(XTExitResult result) {
                        // Only result code -5 counts as a completed logout.
                        show(result.mResultCode == -5 ? "已注销" : "注销失败");
                    }
                });
            }
        });
        setContentView(root);

        // Registered before setParams and init; its result only updates the status line with the
        // code.
        xt.initExitFromPersonInfoParams(new XTExitObsv() {
            @Override
            public void onExitFinish(XTExitResult result) {
                show("切换账号 " + result.mResultCode);
            }
        });
        xt.setParams("1", "xt_example", "1", "XT示例游戏", "example_access_key", "https://api.xtsdk.example");
        // The trailing true is passed straight to the SDK's init. The callback starts login
        // whatever the init code is, so login runs even after a failed init.
        xt.init(this, new XTSDKInitObsv() {
            @Override
            public void onInitFinish(XTSDKInitResult result) {
                show("初始化完成 " + result.mInitErrCode);
                xt.startLogin(XTExampleActivity.this, userObsv);
            }
        }, true);
    }

    /**
     * Buttons stack under the status text in the order they are added.
     */
    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * Writes each result to Logcat under this class's tag as well as to the screen, so earlier
     * results remain in the log after the status text is replaced.
     */
    private void show(String text) {
        Log.i(TAG, text);
        status.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarding call comes after super, so the SDK sees the event after the activity has
        // handled it. onRestart, onResume, onPause, onStop and onDestroy below follow the same
        // order.
        xt.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        xt.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        xt.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        xt.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        xt.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xt.onDestroy(this);
    }
}
