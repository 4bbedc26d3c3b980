/*
 * Shows the details of one gift pack passed in the launching intent and lets a logged-in user
 * claim its code. onCreate reads the GiftBean extra, initView binds the views and picks the claim
 * or copy button from the bean's status, initListener wires the back, claim and copy buttons, and
 * initData fills in the text and icon. A claim posts to the server, and mNetworkCallback handles
 * the reply: on success it stores the returned code in the bean, opens a dialog showing it and
 * swaps the buttons. The dialog and the back button use the static activity references stored by
 * setContext, so that call must come before either is used.
 */
package com.ixtalor.paysdk.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * @desc :礼包详情界面
 */
public class GiftInfoActivity extends XTBaseActivity {
    private static String TAG = "GiftInfoActivity";
    private TextView tvBack;
    private ImageView ivGameIcon;//游戏图标
    private TextView tvGiftName;//礼包名称
    private TextView tvGameName;//游戏名称
    private TextView tvGiftReceiver;//领取
    private TextView tvGiftCopy;//复制
    private TextView tvGiftPeriod;//有效期
    private TextView tvGiftContent;//礼品内容
    private TextView tvGiftInstructions;//使用方法

    //列表点击实体类
    private GiftBean giftBean;
    /**
     * Static, so these references are shared by every instance of this screen and stay set until
     * setContext is called again.
     */
    private static GameActivity gameActivity;
    private static GiftActivity giftActivity;

    private TextView xt_gift_receive;//复制礼包码

    private TextView gift_code;//礼包码
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift_info"));
        // initView reads this bean at once, so a launch without the "giftBean" extra fails there
        // with a null reference.
        giftBean = (GiftBean) getIntent().getSerializableExtra("giftBean");
        initView();
        initListener();
        initData();
    }

    //初始化参数
    public static void setContext(GameActivity mgameActivity, GiftActivity mgiftActivity) {
        gameActivity = mgameActivity;
        giftActivity = mgiftActivity;
    }

    //弹出礼包码窗口
    private void showGiftCodeDialog(final String giftCode) {
        // The dialog is built on the GameActivity context stored by setContext, not on this
        // activity.
        View view = View.inflate(gameActivity,
                XTInflaterUtils.getLayout(gameActivity, "xt_dialog_gift_receive"), null);
        alertDialog = new AlertDialog.Builder(gameActivity).setView(view).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        Point outSize = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(outSize);
        // The shorter screen side sets the size. Landscape 1920x1080 gives width
        // (int)(1080*0.7*1.1)=831 and height 648; portrait 1080x1920 gives width 756 and height
        // 648.
        if (outSize.x >= outSize.y) {
            window.getAttributes().width = (int) (outSize.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (outSize.y * 0.6f);
        } else {
            window.getAttributes().width = (int) (outSize.x * 0.7f);
            window.getAttributes().height = (int) (outSize.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);
        gift_code = (TextView) view.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_code"));
        xt_gift_receive = (TextView) view.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_receive"));
        gift_code.setText(giftCode);
        //点击复制
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard comes from the xUtils application context, so it does not depend
                // on which activity is showing.
                ClipboardManager clipboardManager = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                //设置>>复制内容
                clipboardManager.setText(giftCode);
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
        //dialog消失监听
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    //初始化控件
    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        ivGameIcon = (ImageView) findViewById(getId("xt_gift_icon"));
        tvGiftName = (TextView) findViewById(getId("xt_gift_name"));
        tvGameName = (TextView) findViewById(getId("xt_game_name"));
        tvGiftReceiver = (TextView) findViewById(getId("xt_gift_receive"));
        tvGiftCopy = (TextView) findViewById(getId("xt_gift_copy"));
        tvGiftPeriod = (TextView) findViewById(getId("xt_gift_period"));
        tvGiftContent = (TextView) findViewById(getId("xt_gift_content"));
        tvGiftInstructions = (TextView) findViewById(getId("xt_gift_instructions"));

        // Status 1 means claimed, so only copy is offered; 0 means unclaimed, so only claim is
        // offered. Any other value leaves both buttons as the layout sets them.
        if (giftBean.getGift_status() == 1) {
            tvGiftReceiver.setVisibility(View.INVISIBLE);
            tvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            tvGiftReceiver.setVisibility(View.VISIBLE);
            tvGiftCopy.setVisibility(View.INVISIBLE);
        }
    }

    //注册监听
    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back hides the full-screen frame in GameActivity and reloads the gift
                // list, so that list shows any claim made here.
                GameActivity.hideFrameLayoutFull();
                //返回按钮点击时,刷新新手礼包数据
                giftActivity.initData();
            }
        });
        tvGiftReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(TAG, "详情页领取礼包！");
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                // With no user model or an empty token, nothing is sent and the user gets no
                // message.
                if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("gift_id", giftBean.getId() + "");
                    params.put("token", loginUserModel.getToken());
                    // The tag "getGiftCode" is what mNetworkCallback checks to recognise this
                    // reply.
                    HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");
                }
            }
        });
        tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the key held in the bean, which a successful claim replaces with the code
                // the server returned.
                clipboardManager.setText(giftBean.getKey());
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String results, String tag) {
            // Replies with any other tag are ignored.
            if (tag.equals("getGiftCode")) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    // Code 1 is success, and "data" holds the gift code. The status is set to 1
                    // before the button check below, so that check always takes the claimed
                    // branch.
                    if (code == 1) {
                        giftBean.setGift_status(1);//礼包被领取
                        giftBean.setKey(data);//重新设置礼包
                        //弹出礼包码窗口
                        showGiftCodeDialog(data);
                        //更新UI按钮
                        if (giftBean.getGift_status() == 1) {
                            tvGiftReceiver.setVisibility(View.INVISIBLE);
                            tvGiftCopy.setVisibility(View.VISIBLE);
                        } else if (giftBean.getGift_status() == 0) {
                            tvGiftReceiver.setVisibility(View.VISIBLE);
                            tvGiftCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Any other code shows the server's msg as a toast. A reply that is not
                        // valid JSON is only printed, and failure and cancel callbacks do nothing.
                        ToastUtil.show(GiftInfoActivity.this, msg);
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

    //从bean中取数据 显示
    private void initData() {
        Utils.fillImage(ivGameIcon, giftBean.getGame_icon());
        tvGiftName.setText(giftBean.getName());
        tvGameName.setText(giftBean.getGame_name());
        tvGiftInstructions.setText(giftBean.getInstructions());
        tvGiftContent.setText(giftBean.getContent());
        // The period is shown as the start and end values joined by "  -  ".
        tvGiftPeriod.setText(giftBean.getStarttime() + "  -  " + giftBean.getEndtime());
    }
}
