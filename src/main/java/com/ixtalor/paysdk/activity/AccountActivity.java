/*
 * Runs the signed-in user's account page: it loads profile and asset totals from the server, shows
 * them, and lets the user change the nickname, avatar and auto-login choice or switch accounts.
 * onCreate calls initView, initListener and initData in that order, and initData posts getUserInfo
 * and getTotal replies into mNetWorkCallback, which tells them apart by tag and writes into the
 * LoginUserModel singleton and the views. A new avatar goes from the photo helper through
 * toRoundBitmap and Savetolocal to Upload2Oss, which fetches temporary OSS credentials, uploads on
 * a background thread through asyncUpLoad and then reports the object URL with uploadPortrait.
 * Sub-pages such as wallet, orders and password run as embedded activities whose windows are
 * swapped into one static container. The OSS credential fields, has_password and the static
 * container are state shared between these callbacks.
 */
package com.ixtalor.paysdk.activity;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixtalor.open.XTApiFactory;
import com.ixtalor.open.XTExitObsv;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.popupwindow.PopupWindow_Paizhao;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.LQRPhotoSelectUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 个人信息界面
 */
public class AccountActivity extends XTBaseActivity {
    private static final String TAG = "AccountActivity";
    private TextView nickname, username, sub_account, tvOverage, tvTicketCount, tvGiftCount,tvVersionCode;
    private ImageView change_sub_account;
    /**
     * Static, so every instance and the static show and hide helpers share one container; each
     * initView call overwrites it with the latest instance's view, and both helpers do nothing
     * while it is still null.
     */
    public static FrameLayout frameLayout_account_group;
    private CircleImageView headIcon;
    private LinearLayout xt_ll_wallet_over, xt_ll_ticket_over, xt_ll_gift_over;
    private RelativeLayout xt_ll_order_over, rlUpdatePassword, rlBindingPhone, rlVerified, rlTrumpetManage, rlSetLevel2Password;
    private PopupWindow_Paizhao menuWindow;
    private TextView tvIsBindPhone, tvIsSetLevel2Password,tvVerifiedFlag;
    private ChangeNickNameDialog changeNickNameDialog;
    private ConfirmDialog confirmDialog;
    private Switch swAutoLogin;
    /**
     * Second-level password flag taken from the latest getUserInfo reply: 0 means not set, 1 means
     * set. The level-2 password row reads it at click time and ignores any other value.
     */
    public int has_password;
    /**
     * Hosts the sub-pages (wallet, orders, tickets and others) as embedded activities whose decor
     * views are placed into frameLayout_account_group. Its lifecycle is driven by hand from
     * onCreate, onResume, onStop and onDestroy.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    /**
     * The embedded-activity manager must get dispatchCreate before any sub-page is started.
     * initView must run before initListener and initData because both use the view fields, and the
     * success callback is registered so other screens can trigger a profile refresh here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_account"));
        localActivityManager.dispatchCreate(savedInstanceState);
        CallbackUtil.getInstance().setSuccessCallback(successCallback);
        initView();
        initListener();
        initData();
    }

    /**
     * Resumes the embedded sub-pages together with this activity; onStop and onDestroy pass the
     * matching lifecycle steps on to the same manager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG,"onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG,"onStop");
        localActivityManager.dispatchStop();
    }

    /**
     * Passing isFinishing() tells the manager whether the embedded sub-pages end for good or are
     * only torn down along with this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG,"onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e(TAG,"onNewIntent");
    }

    /**
     * INVISIBLE keeps the container's space in the layout, unlike GONE. Clickability is switched
     * together with visibility, and showFrameLayout reverses both.
     */
    public static void hideFrameLayout() {
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.INVISIBLE);
            frameLayout_account_group.setClickable(false);
        }
    }

    public static void showFrameLayout() {
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.VISIBLE);
            frameLayout_account_group.setClickable(true);
        }
    }

    /**
     * Resolves every view by resource name through getId, so the layout must define each of these
     * names. Later code uses these fields without null checks.
     */
    private void initView() {
        frameLayout_account_group = (FrameLayout) findViewById(getId("frameLayout_account_group"));
        nickname = (TextView) findViewById(getId("xt_tv_nick_name"));
        username = (TextView) findViewById(getId("xt_tv_username"));
        sub_account = (TextView) findViewById(getId("xt_tv_sub_account"));
        change_sub_account = (ImageView) findViewById(getId("xt_iv_change_sub_account"));
        headIcon = (CircleImageView) findViewById(getId("xt_iv_head_icon"));
        xt_ll_ticket_over = (LinearLayout) findViewById(getId("xt_ll_ticket_over"));
        tvTicketCount = (TextView) findViewById(getId("xt_tv_ticket_count"));
        xt_ll_wallet_over = (LinearLayout) findViewById(getId("xt_ll_wallet_over"));
        tvOverage = (TextView) findViewById(getId("xt_tv_overage"));
        xt_ll_gift_over = (LinearLayout) findViewById(getId("xt_ll_gift_over"));
        tvGiftCount = (TextView) findViewById(getId("xt_tv_gift_count"));
        xt_ll_order_over = (RelativeLayout) findViewById(getId("xt_ll_order_over"));
        rlUpdatePassword = (RelativeLayout) findViewById(getId("xt_rl_update_password"));
        rlBindingPhone = (RelativeLayout) findViewById(getId("xt_rl_binding_phone"));
        rlTrumpetManage = (RelativeLayout) findViewById(getId("xt_rl_trumpet_manage"));
        rlVerified = (RelativeLayout) findViewById(getId("xt_rl_verified"));
        rlSetLevel2Password = (RelativeLayout) findViewById(getId("xt_rl_set_level2_password"));
        tvIsBindPhone = (TextView) findViewById(getId("tv_bind_flag"));
        tvVerifiedFlag= (TextView) findViewById(getId("tv_verified_flag"));
        tvIsSetLevel2Password = (TextView) findViewById(getId("tv_set_level2_password_flag"));
        tvVersionCode=(TextView)findViewById(getId("xt_account_tv_version_code"));
        swAutoLogin=(Switch) findViewById(getId("xt_sw_auto_login"));
        // The version label comes from the "sdk_version" key passed to Utils.getVersion, not from
        // the app's package version.
        tvVersionCode.setText(Utils.getVersion(this, "sdk_version"));

    }

    /**
     * Registers the click handlers. The sub-page rows all follow one pattern, and the level-2
     * password row is wired later, only after a successful getUserInfo reply.
     */
    private void initListener() {
        change_sub_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is kept in a field so that onCancleListener and
                // onConfirmListener can dismiss it. Confirming logs out and restarts login in
                // switch-account mode.
                confirmDialog=new ConfirmDialog.Builder().setTtile("切换账号").setContent("是否退出当前账号")
                        .setOnCancleListener(onCancleListener).setOnConfirmListener(onConfirmListener).show(AccountActivity.this,getFragmentManager());
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "ChangeNickNameDialog");
                // The dialog reports the entered nickname to changeNicknameCallback, which posts
                // it. The dialog reference is kept so the reply handler can close it.
                changeNickNameDialog = new ChangeNickNameDialog.Builder().setChangeNicknameback(changeNicknameCallback).show(AccountActivity.this, getFragmentManager());
            }
        });

        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "头像点击事件");
                // A new photo helper is made on every avatar click. It must exist before
                // itemsOnClick, handleActivityResult or onRequestPermissionsResult use it, and
                // this is the only place that creates it.
                mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(AccountActivity.this, new LQRPhotoSelectUtils.PhotoSelectListener() {
                    @Override
                    public void onFinish(File outputFile, Uri outputUri) {
                        //这里是回调结果的监听
                        try (FileInputStream fis = new FileInputStream(outputFile)) {
                            // decodeStream returns null for an undecodable file, which is not used.
                            Bitmap bmp = BitmapFactory.decodeStream(fis);
                            if (bmp == null) {
                                ToastUtil.show(AccountActivity.this, "读取图片失败");
                                return;
                            }
                            // The rounded copy is shown at once and then handed to Savetolocal,
                            // which writes it and starts the upload. The view therefore changes
                            // before the server has stored the new portrait.
                            Bitmap toRoundBitmap = toRoundBitmap(bmp);
                            headIcon.setImageDrawable(new BitmapDrawable(toRoundBitmap));
                            Savetolocal(toRoundBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
                // The popup is built with the parent activity because this page runs embedded. Its
                // item clicks go to itemsOnClick, anchored at the bottom centre of the head-icon
                // row.
                menuWindow = new PopupWindow_Paizhao(getParent(), itemsOnClick);
                menuWindow.showAtLocation(findViewById(getId("xt_head_icon_rl")),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        xt_ll_ticket_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the container first leaves only one sub-page window in it. The string
                // id lets the manager find an earlier instance of the same page, and the rows
                // below repeat this pattern with their own activity class and id.
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, TicketListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TicketListActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        xt_ll_gift_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, MyGiftListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyGiftListActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        xt_ll_order_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, MyOrderListdActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyOrderListdActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        xt_ll_wallet_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, WalletActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("WalletActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        rlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, ChangePwdActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("ChangePwdActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        rlBindingPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, BindPhoneActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("BindPhoneActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        rlTrumpetManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, TrumpetManageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TrumpetManageActivity", i).getDecorView());
                showFrameLayout();
            }
        });
        rlVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent i = new Intent(AccountActivity.this, VerifiedActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("VerifiedActivity", i).getDecorView());
                showFrameLayout();
            }
        });
         swAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Each account keeps its own auto-login flag because the username is read at
                 // toggle time. The setChecked call in initData also fires this listener, which
                 // writes back the value just read.
                 String username=LoginUserModel.getInstance().getUsername();
                 if(isChecked){
                     //如果选中
                     mConfig.put(username,true);
                 }else{
                     mConfig.put(username,false);
                 }
             }
        });

    }

    /**
     * Restores the auto-login switch, then posts getUserInfo and getTotal with the same params map
     * and callback, but only if a token exists. The two replies can arrive in either order.
     */
    private void initData() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        String username=userModel.getUsername();
        LogUtils.logerI(TAG, "用户信息：" + userModel.getNickname() + "  " + userModel.getIdcard() + "  " + userModel.getMobile());
        // A username with no stored entry reads as true, so auto-login starts switched on for a
        // new account.
        if(mConfig.getBoolean(username,true)){
            //如果是自动登录
            swAutoLogin.setChecked(true);
        }else{
            swAutoLogin.setChecked(false);
        }

        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "getUserInfo");
            HttpCom.POST(NetRequestURL.getTotal, mNetWorkCallback, params, "getTotal");

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Handles the two popup items. The camera needs both the storage-write and camera permissions,
     * while the album needs only storage write; a missing grant is requested through the parent
     * activity and resumed in onRequestPermissionsResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            // Stays 0 below API 23, where permissions are granted at install time. The camera path
            // also needs the camera permission.
            int permission=0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                permission=checkPermission(AccountActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
            if (v.getId() ==getId("paizhao")) {
                //调用相机权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.takePhoto();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, both checks must return 0. Otherwise camera and both storage
                    // permissions are requested with code 2, and onRequestPermissionsResult maps
                    // that code to takePhoto by looking only at the first, camera, result.
                    if(permission==0&&checkPermission(AccountActivity.this,new String[]{Manifest.permission.CAMERA})==0){
                        mLqrPhotoSelectUtils.takePhoto();
                    }else {
                        //获取权限
                        getParent().requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                }
            }else if (v.getId() ==getId("xiangce")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.selectPhoto();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The album needs only the storage check made above. A missing grant requests
                    // both storage permissions with code 1, which onRequestPermissionsResult maps
                    // back to selectPhoto.
                    if(permission==0){
                        mLqrPhotoSelectUtils.selectPhoto();
                    }else {
                        //获取权限
                        getParent().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            }
        }

    };
    // 检查权限是否全部已授予，全部授予返回0，否则返回-1
    public static int checkPermission(Context context, String[] permission) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int permissionNum = permission.length;
        // Returns at the first permission that is not granted, and an empty array returns 0.
        // Example: with storage granted and camera not, {storage, camera} logs the camera
        // permission and returns -1.
        for (int i = 0; i < permissionNum; i++) {
            if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(permission[i], packageName)) {
                Log.w(TAG, "required permission not granted . permission = " + permission[i]);
                return -1;
            }
        }
        return 0;
    }

    /**
     * Only MEDIA_MOUNTED counts as available. A read-only mount or missing card returns false,
     * which makes getDir fall back to the app cache directory.
     */
    public static boolean isSDAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    
    /**
     * 利用Oss图片上传服务
     */
    OSSClient ossClient;
    /**
     * These fields are filled from the getOssUploadConfig reply in Upload2Oss and read by the
     * upload thread and asyncUpLoad. A later upload overwrites them.
     */
    String endpoint;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    String expiration;
    String bucketName;
    String savePath;
    /**
     * Public URL of the last uploaded avatar, built in asyncUpLoad's success callback and sent as
     * the portrait value.
     */
    String path;
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    /**
     * Shared reply handler for getUserInfo and getTotal, selected by tag. Failures and
     * cancellations are only logged, so the views keep their previous contents.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag+"--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");

        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag+":请求成功:" + result);
            // A code other than 1 leaves the balance and counts unchanged. The money value is
            // shown as the server's string, without any formatting.
            if(tag.equals("getTotal")){
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    int code=jsonObject.optInt("code");
                    if(code==1){
                        JSONObject data=jsonObject.optJSONObject("data");
                        String money=data.optString("money");
                        tvOverage.setText(money);
                        int cardtotal=data.optInt("cardtotal");
                        // Counts over 99 are capped on screen. For example, 150 shows as "99+" and
                        // 99 shows as "99".
                        if(cardtotal>99){
                            tvTicketCount.setText("99+");
                        }else{
                            tvTicketCount.setText(""+cardtotal);
                        }
                        int gifttotal=data.optInt("gifttotal");
                        if(gifttotal>99){
                            tvGiftCount.setText("99+");
                        }else{
                            tvGiftCount.setText(""+gifttotal);
                        }

                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG,"用户资产获取异常");
                    e.printStackTrace();
                }

            }
            // On code 1 the reply overwrites every LoginUserModel field listed here, including the
            // token, then refreshes the texts, status flags and avatar. It also binds the
            // long-click and level-2 password handlers, so each successful reply replaces them.
            if (tag.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    int code=jsonObject.optInt("code");
                    if(code==1){
                        JSONObject data=jsonObject.optJSONObject("data");
                        JSONObject userInfo=data.optJSONObject("userInfo");
                        has_password =userInfo.optInt("has_password");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        nickname.setText(LoginUserModel.getInstance().getNickname());
                        username.setText(LoginUserModel.getInstance().getUsername());
                        //长按用户名复制账号
                        username.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                        myClipboard.setText(LoginUserModel.getInstance().getUsername());
                        ToastUtil.show(AccountActivity.this,"成功复制账号");
                        // Returning false leaves the long press unconsumed, so other handling of
                        // it can still run.
                        return false;
                            }

                        });
                        // The sub-account label comes from the LoginSubUserModel singleton, not
                        // from this reply.
                        sub_account.setText(LoginSubUserModel.getInstance().getNickname());
                        String portrait = LoginUserModel.getInstance().getPortrait();
                        // An empty portrait falls back to the bundled default icon. Otherwise
                        // Utils.fillImage loads the stored portrait string into the view.
                        if (TextUtils.isEmpty(portrait) || portrait.equals("")) {
                            LogUtils.e(TAG,"用户未设置头像使用默认头像");
                            headIcon.setImageResource(getDrawable("xt_user_icon"));
                        } else {
                            Utils.fillImage(headIcon, portrait);
                        }

                        // Each of the three status labels has two states: theme colour when the
                        // item is missing, and the normal colour once it is set.
                        if(TextUtils.isEmpty(userInfo.optString("mobile"))){
                            tvIsBindPhone.setText("未绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        }else{
                            tvIsBindPhone.setText("已绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        if(userInfo.optInt("has_password")==0){
                            tvIsSetLevel2Password.setText("未设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        }else{
                            tvIsSetLevel2Password.setText("已设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        if(TextUtils.isEmpty(userInfo.optString("idcard"))){
                            tvVerifiedFlag.setText("去认证");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_theme")));
                        }else{
                            tvVerifiedFlag.setText("已认证");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_login_normal")));
                        }
                        // The handler keeps a reference to this reply's userInfo, so the mobile
                        // check uses the number from the reply that bound it, while has_password
                        // is read from the field at click time.
                        rlSetLevel2Password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                if(TextUtils.isEmpty(userInfo.optString("mobile"))){
                                    ToastUtil.show(AccountActivity.this,"请先绑定手机号");
                                    return;
                                }
                                // A has_password of 0 opens the page with flag false and 1 opens
                                // it with flag true. Any other value returns before the container
                                // is cleared, so the current sub-page stays.
                                if (has_password == 0) {
                                    frameLayout_account_group.removeAllViews();
                                    intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("flag",false);
                                } else if (has_password == 1) {
                                    frameLayout_account_group.removeAllViews();
                                    intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("flag",true);
                                } else {
                                    return;
                                }
                                frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                showFrameLayout();
                            }
                        });
                        LogUtils.e(TAG,"个人信息获取成功");
                    } else {
                        String msg=jsonObject.optString("msg");
                        LogUtils.e(TAG,"个人信息获取失败"+msg);
                        // Only an invalid-token code is passed to ResponseCodeUtil. Other failure
                        // codes are just logged, with no message to the user.
                        if(code==ResponseCodeUtil.CODE_TOKEN_INVALID){
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this,code,msg);
                        }

                    }


                } catch (JSONException e) {
                    LogUtils.e(TAG,"个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Writes the avatar to disk and then starts the upload, and does nothing without a token. An
     * IOException during the write skips the upload.
     */
    private void Savetolocal(Bitmap bmp) {
        File file;
        try {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
                return;
            }
            File dir = getDir("xt_head_icon");
            String path = dir.getAbsolutePath();
            // A random UUID name means every save creates a new file in the xt_head_icon
            // directory.
            file = new File(path, UUID.randomUUID().toString() + ".jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("保存头像", "成功");
            Upload2Oss(file, bmp);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存头像", "失败");
        }

    }


    /**
     * Returns a directory named by key under external storage when it is mounted, or under the app
     * cache directory otherwise. The directory is created on first use.
     */
    public static File getDir(String key) {
        File fileDir = isSDAvailable() ? Environment.getExternalStorageDirectory() :
                x.app().getCacheDir();
        File dir = new File(fileDir.getAbsolutePath() + File.separator + key);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;

    }

    /**
     * 上传头像
     *
     * @param file
     * @param bmp
     */
    private void Upload2Oss(File file, Bitmap bmp) {
        // Runs in two steps: first it posts for temporary upload credentials, then, on code 1, it
        // uploads from a new thread. Without a token nothing is sent.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", loginUserModel.getToken());
        HttpCom.POST(NetRequestURL.getOssUploadConfig, new NetWorkCallback() {
            @Override
            public void onSuccess(String res, String tag) {
                if (tag.equals("getOssUploadConfig")) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int code = jsonObject.optInt("code");
                        if ( code== 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            LogUtils.e(TAG, "上传配置信息：" + data.optString("bucketName") + " " + data.optString("endpoint"));
                            // The key names are case-sensitive and must match the server reply. A
                            // missing key becomes an empty string, because optString returns an
                            // empty string for absent keys.
                            accessKeySecret = data.optString("AccessKeySecret");
                            accessKeyId = data.optString("AccessKeyId");
                            expiration = data.optString("Expiration");
                            securityToken = data.optString("SecurityToken");
                            bucketName = data.optString("bucketName");
                            endpoint = data.optString("endpoint");
                            savePath = data.optString("savePath");
                            // The client is built off the main thread. The put itself is
                            // asynchronous, and its callbacks also run outside this thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken) {
                                        @Override
                                        public OSSFederationToken getFederationToken() {
                                            return super.getFederationToken();
                                        }
                                    };
                                    ClientConfiguration conf = new ClientConfiguration();
                                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                    conf.setMaxErrorRetry(2); // 失败后最大重试2次
                                    OSSLog.enableLog(); // 开启OSS日志
                                    ossClient = new OSSClient(AccountActivity.this, endpoint, credentialProvider, conf);
                                    // The object key is "image/", then the year, month and day
                                    // digits joined together, then "/" and the local file's random
                                    // name, which keeps keys unique.
                                    String key = "image/" + Utils.getCurrentTime("yyyy") + Utils.getCurrentTime("MM") + Utils.getCurrentTime("dd") + "/" + file.getName();
                                    //在子线程中运行的代码
                                    asyncUpLoad(endpoint, bucketName, key, file.getPath());

                                }
                            }).start();

                        } else {
                            LogUtils.e(TAG,"获取OSS上传配置失败:"+jsonObject.optString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {

            }

            @Override
            public void onFailure(String ex, String tag) {
                if (tag.equals("getOssUploadConfig")) {
                    LogUtils.e(TAG,"onFailure获取OSS上传配置失败:"+ex);
                }
            }
        }, map, "getOssUploadConfig");
    }

    //异步上传
    public void asyncUpLoad(String endpoint, final String bucketName, String key, String uploadFilePath) {
        // 构造上传请求
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uploadFilePath)) {
            return;
        }
        // ossClient is assigned in Upload2Oss's thread just before this call. An empty key, an
        // empty path or no client sends nothing.
        if(ossClient==null){
            return;
        }
        PutObjectRequest put = new PutObjectRequest(bucketName, key, uploadFilePath);
        // 上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String hostName = endpoint.substring(7, endpoint.length());
                path = "http://" + bucketName + "." + hostName + "/" + key;
                LogUtils.e(TAG,"UploadSuccess：" + path);
                //上传路径到服务器
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", loginUserModel.getToken());
                // The server receives the URL built here. This reply is only logged and does not
                // update LoginUserModel's portrait.
                map.put("portrait", path);
                HttpCom.POST(NetRequestURL.uploadPortrait, new NetWorkCallback() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        if (tag.equals("uploadPortrait")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                String msg=jsonObject.optString("msg");
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (code== 1) {
                                    LogUtils.e(TAG,"头像回传服务器成功");
                                } else {
                                    LogUtils.e(TAG,"头像回传服务器失败："+msg);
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
                    public void onFailure(String ex, String tag) {
                        if (tag.equals("uploadPortrait")) {
                            LogUtils.e(TAG,"头像回传服务失败："+ex);
                        }
                    }
                }, map, "uploadPortrait");
            }

            // Either exception can be null: the client exception covers local or network faults,
            // the service exception an error from the OSS service. Both are only logged.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 将图片剪切为圆形
     *
     * @param bitmap
     * @return
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // r is the shorter side. For a 400 by 300 image, r is 300, the canvas is 400 by 300, and
        // the photo is scaled into a 300 by 300 circle at the left, leaving the rest transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r = 0;
        if (width < height) {
            r = width;
        } else {
            r = height;
        }
        Bitmap backgroundBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, r, r);
        // A square r by r with corner radius r/2 draws a full circle. For odd r the integer
        // division rounds down, for example 301 gives 150.
        canvas.drawRoundRect(rect, r / 2, r / 2, paint);
        // SRC_IN keeps the photo's pixels only where the circle was drawn. The null source rect
        // scales the whole bitmap into the square, so a non-square photo is stretched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return backgroundBmp;
    }

    /**
     * 返回结果的监听
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the base handling and then to the photo helper. It assumes the
        // head-icon click has already created mLqrPhotoSelectUtils.
        onActivityResult(requestCode, resultCode, data);
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }
    /**
     * The request codes match itemsOnClick. Only grantResults[0] is checked, which is
     * READ_EXTERNAL_STORAGE for code 1 and CAMERA for code 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.selectPhoto();

                } else {
                    // 没有权限
                    ToastUtil.show(this,"没有权限无法打开相册");
                    return;
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.takePhoto();

                } else {
                    // 没有权限
                    ToastUtil.show(this,"没有权限无法设置头像");
                    return;
                }
                break;
            }
            default:
                break;
        }
    }
      /**
       * Closes the account-switch dialog without doing anything else.
       */
      private View.OnClickListener onCancleListener=new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(confirmDialog!=null){
                  confirmDialog.dismiss();
              }
          }
      };
    /**
     * Works only while confirmDialog is set and a token exists. The logout is tagged
     * "ChangeUserLogout", and both of its outcomes finish this activity.
     */
    private View.OnClickListener onConfirmListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(confirmDialog!=null){
                confirmDialog.dismiss();
                LoginUserModel userModel = LoginUserModel.getInstance();
                if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("token", userModel.getToken());
                // On success, floating is stopped, login data is cleared, and the exit observer
                // hears result code -5 before login restarts in switch-account mode.
                HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        Log.e(TAG, "切换账号注销成功");
                        XTApiFactory.getInstance().stopFloating(AccountActivity.this);
                        LoginUserModel userModel = LoginUserModel.getInstance();
                        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
                            userModel.clearUserLoginInfo(AccountActivity.this);
                        }
                        ToastUtil.show(AccountActivity.this, "退出成功，请重新登陆");
                        XTExitObsv finish = XTApiFactory.getInstance().getExitFromPersonInfo();
                        XTExitResult finishResult = new XTExitResult();
                        finishResult.mResultCode = -5;
                        finish.onExitFinish(finishResult);
                        XTApiFactory.getInstance().startLogin(XTApiFactory.getInstance().getContext(), XTApiFactory.getInstance().getLoginCallback(), TransparencyActivity.TYPE_SWITCH_ACCOUNT);
                        AccountActivity.this.finish();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex, String tag) {

                    }

                    @Override
                    public void onFailure(String ex, String tag) {
                        // On failure, the exit observer gets result code -6 and no login is
                        // started.
                        XTExitObsv finish = XTApiFactory.getInstance().getExitFromPersonInfo();
                        XTExitResult finishResult = new XTExitResult();
                        finishResult.mResultCode = -6;
                        finish.onExitFinish(finishResult);
                        ToastUtil.show(AccountActivity.this, "退出失败");
                        Log.e(TAG, "切换账号注销失败");
                        AccountActivity.this.finish();
                    }
                }, map, "ChangeUserLogout");

            }
        }
    };
    /**
     * Receives the nickname entered in the dialog and posts it with the token. The reply goes to
     * changeNickNameCallback.
     */
    ChangeNicknameCallback changeNicknameCallback=new ChangeNicknameCallback() {
        @Override
        public void addChangeNicknameCallback(String nickname) {
            LoginUserModel userModel = LoginUserModel.getInstance();
            if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("nickname", nickname);
            map.put("token", userModel.getToken());
            HttpCom.POST(NetRequestURL.changeNickName, changeNickNameCallback, map, "changeNickName");
        }
    };

     /**
      * On code 1, replaces the LoginUserModel fields from the reply, including the token, then
      * updates the label and closes the dialog. Other codes close the dialog and either hand off
      * an invalid token or show the server message.
      */
     NetWorkCallback changeNickNameCallback=new NetWorkCallback() {


        @Override
        public void onSuccess(String result, String tag) {
            if (tag.equals("changeNickName")) {
                String nickname = "";
                String username = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        nickname = userInfo.optString("nickname");
                        username = userInfo.optString("username");
                        LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                        LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                        LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                        LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                        LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                        // The qualified name is needed because the local String nickname hides the
                        // TextView field of the same name.
                        AccountActivity.this.nickname.setText(nickname);
                        LogUtils.i(TAG, tag + ":昵称修改成功:" + result);
                        ToastUtil.show(AccountActivity.this, "昵称修改成功");
                       if(changeNickNameDialog!=null){
                           changeNickNameDialog.dismiss();
                       }

                    } else {
                        if(changeNickNameDialog!=null){
                            changeNickNameDialog.dismiss();
                        }
                        String msg=jsonObject.optString("msg");
                        LogUtils.i(TAG, tag + ":昵称修改失败:" + msg);
                        if(code==ResponseCodeUtil.CODE_TOKEN_INVALID){
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this,code,msg);
                        }else{
                            ToastUtil.show(AccountActivity.this, "昵称修改失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");

        }

        // A transport failure only logs the error, so the dialog stays open and the user can try
        // again.
        @Override
        public void onFailure(String ex, String tag) {
            LogUtils.i(TAG, tag+"--->onFailure" + ex);
        }
    };
    /**
     * Registered with CallbackUtil in onCreate. When called, it reloads only the profile through
     * mNetWorkCallback, not the asset totals.
     */
    AccountSetSuccessCallback successCallback=new AccountSetSuccessCallback() {
        @Override
        public void setOnSuccessCallback() {
            LoginUserModel userModel = LoginUserModel.getInstance();
            if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                return;
            }
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", userModel.getToken());
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "getUserInfo");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };
}
