package com.ixtalor.paysdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 获取验证码按钮的 60 秒倒计时: 每秒显示剩余秒数, 结束后显示“重新获取”
 */
public class CodeCountDown implements Runnable {

    private final TextView button;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown = 0;

    public CodeCountDown(TextView button) {
        this.button = button;
    }

    /** 倒计时中不能再发送 */
    public boolean isCounting() {
        return countdown > 0;
    }

    public void start() {
        countdown = 60;
        button.setBackgroundResource(XTInflaterUtils.getDrawable(button.getContext(), "xt_btn_down_bg_e1"));
        handler.post(this);
    }

    /** 页面销毁时停止 */
    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (countdown > 0) {
            button.setText(countdown + "s");
            countdown--;
            handler.postDelayed(this, 1000);
        } else {
            button.setText("重新获取");
            button.setBackgroundResource(XTInflaterUtils.getDrawable(button.getContext(), "xt_btn_down_bg"));
        }
    }
}
