/*
 * Shows the user's sub-accounts as a list built from a JSON string passed in the fragment
 * arguments, and logs into the one the user picks. The adapter reports picks into
 * smallAccountBean. A double-click, or the debounced submit button, posts the main account token
 * and the picked uid. mNetWorkCallback routes each reply by tag: a successful sub-login reports to
 * the SDK login callback and finishes the host activity, code 2 opens UnopenedServiceDialog, and
 * any other code reports failure. A tips popup under tvTips opens on click or automatically for
 * first-time users. The host context is cast to TransparencyActivity, so the dialog must be built
 * with that activity.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.open.XTApiFactory;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.adapter.SmallDialogAdapter;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SubAccountDialog extends XTBaseDialog {
    private static final String TAG = "SubAccountDialog";

    /**
     * Bundle key that Builder.setSubAccountData writes and onCreateView reads back as the
     * sub-account JSON.
     */
    private static final String SUB_ACCOUNT_DATA = "sub_account_data";

    /**
     * Set only by the Context constructor; the no-arg constructor leaves it null, yet the adapter,
     * toasts, popup and timers all use it.
     */
    private Context mContext;
    private ListView listView;
    private TextView tvSubmit;
    private TextView tvCancel;
    private TextView tvTips;
    private TextView addSubAccount;
    private List<SubAccountBean> subAccountList;
    /**
     * Time in ms of the last submit click that was accepted, used for a one-second debounce.
     */
    private long lastTiem = 0;
    private SmallDialogAdapter smallDialogAdapter;
    /**
     * Currently picked sub-account: the first parsed entry at start, then whatever the adapter
     * callbacks report; submit logs into it.
     */
    private SubAccountBean smallAccountBean;
    private ProgressUtils progressUtils;

    /**
     * Most recent tips popup; showPopWind replaces it with a new instance each time it runs.
     */
    private PopupWindow popWnd;

    /**
     * The switch listener runs on cancel and the add-account listener on the add text, both
     * without a null check, so they must be set before those clicks.
     */
    private View.OnClickListener mSwitchClickLister;
    private View.OnClickListener mAddSubAccountLister;
    private View.OnClickListener mDoubleClickLister;
    private View.OnClickListener mLongClickLister;

    public SubAccountDialog() {
    }

    public SubAccountDialog(Context context) {
        mContext = context;
    }
    public void setSwitchClickLister(View.OnClickListener listener) {
        mSwitchClickLister = listener;
    }
    public void setAddSubAccountLister(View.OnClickListener listener) {
        mAddSubAccountLister = listener;
    }
    public void setDoubleClickLister(View.OnClickListener listener) {
        mDoubleClickLister = listener;
    }
    public void setLongClickLister(View.OnClickListener listener) {
        mLongClickLister = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout("xt_dialog_sub_account"), container, false);
        addSubAccount = v.findViewById(getId("xt_tv_add_account"));
        listView = v.findViewById(getId("xt_list_view"));
        tvSubmit = v.findViewById(getId("xt_tv_submit"));
        tvCancel = v.findViewById(getId("xt_tv_cancel"));
        tvTips = v.findViewById(getId("xt_tv_tips"));
        smallDialogAdapter =new SmallDialogAdapter(mContext);
        listView.setAdapter(smallDialogAdapter);
        // doubleClick logs in straight away, while updateSmall only records the pick so a later
        // submit uses it.
        smallDialogAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void doubleClick(SubAccountBean bean) {
                smallAccountBean = bean;
                LoginUserModel userModel = LoginUserModel.getInstance();
                if (smallAccountBean!=null) {
                    // With no logged-in main account or an empty token, the double-click does
                    // nothing and shows no message.
                    if (userModel == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userModel.getToken())) {
                        return;
                    }
                    String token = userModel.getToken();
                    loginSubAccount(token,smallAccountBean.getUid());
                } else {
                    // A null bean gets a toast asking the user to choose a sub-account.
                    ToastUtil.show(mContext,"请选择要登录的小号");
                }
            }

            @Override
            public void updateSmall(SubAccountBean bean) {
                smallAccountBean = bean;
            }
        });
        progressUtils = new ProgressUtils(mContext);

        // Arguments are parsed synchronously, so the adapter already has its list when the view is
        // returned.
        Bundle args = getArguments();
        if(args != null) {
            String subAccountListStr = args.getString(SUB_ACCOUNT_DATA);
            LogUtils.i(TAG,"小号列表"+subAccountListStr);
            analyzeSubListResponse(subAccountListStr);
        }
        // The flag defaults to true until the popup's close icon stores false under the same key.
        boolean showTips = mConfig.getBoolean("small_default_tips", true);
        if(showTips) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ((TransparencyActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, 300);
        }
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A popup is opened only when none exists or the last one is no longer showing, so
                // repeated taps do not stack popups.
                if(popWnd!=null) {
                    if(!popWnd.isShowing()){
                        showPopWind(view);
                    }
                } else {
                    showPopWind(view);
                }
                LoginUserModel userModel = LoginUserModel.getInstance();
                if(userModel!=null&&!com.ixtalor.paysdk.utils.TextUtils.isEmpty(userModel.getToken())) {
                    String token = userModel.getToken();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    // Each tap also reports to the loginLayer endpoint; the reply is only logged
                    // by analyzeLoginLayerResponse.
                    HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, params, "loginLayer");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwitchClickLister.onClick(view);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastTiem moves only on accepted clicks: with it at 0, a click at 5000 is
                // accepted, one at 5600 is ignored (600 ≤ 1000), and one at 6100 is accepted (1100
                // > 1000).
                if(System.currentTimeMillis()-lastTiem>1000) {
                    lastTiem = System.currentTimeMillis();
                    LoginUserModel userModel = LoginUserModel.getInstance();
                    if (smallAccountBean!=null) {
                        // A missing token returns silently, after the debounce time has already
                        // been updated.
                        if (userModel == null || com.ixtalor.paysdk.utils.TextUtils.isEmpty(userModel.getToken())) {
                            return;
                        }
                        String token = userModel.getToken();
                        loginSubAccount(token,smallAccountBean.getUid());
                    } else {
                        ToastUtil.show(mContext,"请选择要登录的小号");
                    }
                }
            }
        });
        addSubAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddSubAccountLister.onClick(view);
            }
        });
        // Back presses and outside touches cannot dismiss the dialog; it leaves only through the
        // cancel listener or when the activity finishes.
        setCancelable(false);
        return v;
    }

    @Override
    public void onStart() {
        // The window width is set before super.onStart shows the dialog. On a 1920×1080 landscape
        // screen the width is (int)(1080 × 0.82 × 1.1) = 974 px; on 1080×1920 portrait it is
        // (int)(1080 × 0.888) = 959 px.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        if (point.x >= point.y) {
            //屏幕像素，屏幕宽大于屏幕高时横屏
            window.getAttributes().width =
                    (int) (point.y * 0.82f * 1.1);
        } else {
            //屏幕像素，屏幕宽小于屏幕高时竖屏
            window.getAttributes().width =
                    (int) (point.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * 解析用户小号列表
     */
    private void analyzeSubListResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            if(code == 1){
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray subList = data.optJSONArray("subList");
                int firstUserPlay = data.optInt("first_user_play");
                // A missing or empty subList leaves subAccountList null and the adapter without
                // data.
                if(subList != null && subList.length() > 0) {
                    subAccountList = new ArrayList<>();
                    for(int i=0;i<subList.length();i++){
                        JSONObject dataBean = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(dataBean.optInt("game_id"));
                        subAccountBean.setNickname(dataBean.optString("nickname"));
                        subAccountBean.setId(dataBean.optInt("id"));
                        subAccountBean.setUser_id(dataBean.optInt("user_id"));
                        subAccountBean.setUid(dataBean.optString("uid"));
                        subAccountBean.setCreatetime(dataBean.optString("createtime"));
                        int isDefault = dataBean.optInt("is_default");
                        // The first entry is preselected and becomes smallAccountBean whatever its
                        // is_default value, so submit works without a tap.
                        if(i==0) {
                            subAccountBean.setIs_selected(true);
                            smallAccountBean = subAccountBean;
                        } else {
                            subAccountBean.setIs_selected(false);
                        }
                        subAccountBean.setIs_default(isDefault);

                        subAccountList.add(subAccountBean);
                    }
                    // The adapter receives the list only after the loop has built every entry.
                    smallDialogAdapter.setList(subAccountList);
                }
                // A first_user_play of 0, including when the key is missing, shows the tips popup
                // after 300 ms on the UI thread, if the dialog is still there. The delay lets tvTips
                // get laid out first, because the popup width depends on its parent's width.
                if(firstUserPlay==0) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((TransparencyActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        showPopWind(tvTips);
                                    }
                                }
                            });
                        }
                    }, 300);
                    LogUtils.e(TAG,"显示pop");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }
    /**
     * Parses the loginLayer reply only to log success for code 1, or the server msg otherwise; it
     * changes no state.
     */
    private void analyzeLoginLayerResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if(code == 1){
                LogUtils.e(TAG,"LoginLayer update success!");
            } else {
                LogUtils.e(TAG,"LoginLayer update fail!----->"+msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "LoginLayer 数据解析异常");
        }
    }
    /**
     * Builds a fresh popup anchored below the given view, offset -240, -25 px. The anchor's parent
     * must be a LinearLayout. The width is 65% of that parent, so a 800 px parent gives a 520 px
     * popup.
     */
    private void showPopWind(View anchor) {
        View layout = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_small_tips"), null);
        ImageView ivClose = layout.findViewById(XTInflaterUtils.getId(mContext,"xt_iv_close"));
        LinearLayout parentView = (LinearLayout) anchor.getParent();
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(layout);
        popWnd.setWidth((int) (parentView.getWidth()*0.65));
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(anchor,-240,-25);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing stores false for small_default_tips in mConfig, tells the server through
                // loginLayer when a token exists, and then dismisses the popup.
                mConfig.put("small_default_tips",false);
                LoginUserModel userModel = LoginUserModel.getInstance();
                if(userModel!=null&&!com.ixtalor.paysdk.utils.TextUtils.isEmpty(userModel.getToken())) {
                        String token = userModel.getToken();
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        HttpCom.POST(NetRequestURL.loginLayer, mNetWorkCallback, params, "loginLayer");
                }
                if(popWnd!=null) {
                    popWnd.dismiss();
                }
            }
        });
    }

    /**
     * 登录小号
     * @param token
     */
    private void loginSubAccount(String token, String uid){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("token",token);
        HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, params, "UserPlayLogin");
        progressUtils.showProgressDialog();
    }
    /**
     * 网络回调处理
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG,tag+":请求成功:"+result);
            // The request tags "UserPlayLogin" and "loginLayer" passed to HttpCom.POST come back
            // here as tag and route each reply to its parser.
            if(tag.equals("UserPlayLogin")){
                analyzeSubLoginResponse(result);
            }
            if(tag.equals("loginLayer")){
                analyzeLoginLayerResponse(result);
            }
        }
        @Override
        public void onFailure(String errorMsg, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, tag+"--->onFailure"+errorMsg);
        }
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG,"onCancelled:");
        }
    };
    /**
     * Handles three cases: code 1 completes the login, code 2 means the service has not opened
     * yet, and any other code reports a failure with the server message.
     */
    private void analyzeSubLoginResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            if(code == 1){
                //这是登陆成功
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject info = data.optJSONObject("Info");
                // The reply fills the LoginSubUserModel singleton first, and those values are then
                // copied into the XTUserResult sent to the game.
                LoginSubUserModel loginSubModel = LoginSubUserModel.getInstance();
                loginSubModel.setCode(code);
                loginSubModel.setUid(info.optString("uid"));
                loginSubModel.setNickname(info.optString("nickname"));
                loginSubModel.setUser_play_token(info.optString("user_play_token"));
                loginSubModel.setIdCard(info.optString("idcard"));
                loginSubModel.setRealName(info.optString("realname"));

                XTUserResult userResult = new XTUserResult();
                userResult.setmErrCode(loginSubModel.getCode());
                userResult.setUid(loginSubModel.getUid());
                userResult.setNickname(loginSubModel.getNickname());
                userResult.setToken(loginSubModel.getUser_play_token());
                userResult.setIdCard(loginSubModel.getIdCard());
                userResult.setRealName(loginSubModel.getRealName());
                // After the login callback, notice and authentication checks start with the
                // factory's context, and then the host activity finishes, taking this dialog with
                // it.
                XTApiFactory.getInstance().getLoginCallback().onFinish(userResult);
                ToastUtil.show(mContext,"登录成功");
                XTApiFactory.getInstance().initNotice(XTApiFactory.getInstance().getContext());
                XTApiFactory.getInstance().initAuthentication(XTApiFactory.getInstance().getContext());
                getActivity().finish();
            } else if(code == 2){
                String msg = jsonObject.optString("msg");
                JSONObject data = jsonObject.optJSONObject("data");
                // first_time is in epoch seconds. Multiplying by 1000L keeps the arithmetic in
                // long, since a value such as 1,700,000,000 × 1000 would overflow an int. The date
                // is formatted in the device's default time zone.
                int first_time = data.optInt("first_time");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                Date dat = new Date(first_time*1000L);
                String time = sdf.format(dat);
                if(!TextUtils.isEmpty(time)) {
                    new UnopenedServiceDialog.Builder().setTtile(time).setContent(msg).setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming sends the user to the home screen, finishes every
                            // activity in the host's affinity and ends the process.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            mContext.startActivity(intent);
                            ((TransparencyActivity) mContext).finishAffinity();
                            System.exit(0);
                        }
                    }).show(mContext,getFragmentManager());
                }
            } else {
                // Failure reaches the login callback as error code -1 with no other fields set,
                // and the server msg is shown as a toast.
                XTUserResult userResult = new XTUserResult();
                userResult.setmErrCode(-1);
                XTApiFactory.getInstance().getLoginCallback().onFinish(userResult);
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mContext,msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }
    /**
     * Collects the argument Bundle and listeners so the dialog can be created and added in one
     * show call.
     */
    public static class Builder{
        private Bundle mmBundle;
        private View.OnClickListener mmSwitchClickLister;
        private View.OnClickListener mmAddSubAccountLister;
        private View.OnClickListener mmDoubleClickLister;
        private View.OnClickListener mmLongClickLister;
        public Builder() {mmBundle = new Bundle();}
        /**
         * Private, so dialogs are built only through show, which hands every stored listener to
         * the new instance.
         */
        private SubAccountDialog create(Context context){
            SubAccountDialog dialog = new SubAccountDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setAddSubAccountLister(mmAddSubAccountLister);
            dialog.setDoubleClickLister(mmDoubleClickLister);
            dialog.setLongClickLister(mmLongClickLister);
            dialog.setSwitchClickLister(mmSwitchClickLister);
            return dialog;
        }

        public Builder setSubAccountData(CharSequence subAccountData){
            mmBundle.putCharSequence(SUB_ACCOUNT_DATA,subAccountData);
            return this;
        }

        public Builder setSwitchClickLister(View.OnClickListener mmSwitchClickLister) {
            this.mmSwitchClickLister = mmSwitchClickLister;
            return this;
        }

        public Builder setmAddSubAccountLister(View.OnClickListener mmAddSubAccountLister) {
            this.mmAddSubAccountLister = mmAddSubAccountLister;
            return this;
        }
        public Builder setDoubleClickLister(View.OnClickListener mmDoubleClickLister) {
            this.mmDoubleClickLister = mmDoubleClickLister;
            return this;
        }
        public Builder setLongClickLister(View.OnClickListener mmLongClickLister) {
            this.mmLongClickLister = mmLongClickLister;
            return this;
        }
        /**
         * A null manager logs an error and returns null without creating a dialog.
         * commitAllowingStateLoss lets show run even after the activity state is saved.
         */
        public SubAccountDialog show(Context context, FragmentManager manager){
            if(manager == null){
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SubAccountDialog dialog = create(context);
            LogUtils.d(TAG, "show SubAccountDialog");
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog,TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
