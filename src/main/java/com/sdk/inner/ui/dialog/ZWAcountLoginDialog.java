/*
 * Shows a full-screen login dialog that asks for an account and a password. It prefills the last
 * credentials from the shared BaseInfo, checks the input and hands the login to
 * ControlUI.doLoadingLogin. A drop-down PopupWindow under the account field lists saved logins,
 * newest first. Tapping a row fills both fields, and deleting a row updates the stored list. The
 * phone-login and registration buttons clear isStartMainLogin before dismissing, so onStop does
 * not reopen the main login UI, and dismiss closes the popup through closePopWindow before the
 * dialog goes away.
 */
package com.sdk.inner.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

public class ZWAcountLoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Context given at construction, used for toasts, child dialogs, starting activities and
     * building popup rows.
     */
    private Context mContext;

    private EditText mAcount;

    private EditText mPsd;

    /**
     * Shared login state from ControlCenter, read in onCreate: its login holds the prefill
     * credentials and its loginList holds the history shown in the popup.
     */
    private BaseInfo baseInfo;

    private Button submit;
    /**
     * Child dialogs are created on the first switch and reused on later switches.
     */
    private ZWRegDialog mZWRegDialog;
    private ZWPhoneLoginDialog mZWPhoneLoginDialog;


    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    private PopupWindow pop;
    /**
     * Popup visibility as this class last recorded it; dismissal by an outside touch leaves it
     * unchanged, so it can read true while the popup is hidden.
     */
    private boolean isShow = false;

    private TextView tv_acc;
    private LinearLayout ly_close;
    private LinearLayout mLoginMore;
    private ImageView iv_more_account, iv_account_clear, iv_pwd_clear;
    /**
     * When true, onStop reopens the main login UI; the phone and registration switches set it to
     * false first, so their dialog replaces this one instead.
     */
    private boolean isStartMainLogin = true;

    public ZWAcountLoginDialog(Context context) {
        // The style is resolved by name at runtime through ResourceUtil, as is every layout and
        // view id in this class.
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login_acount"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); //使用透明背景

        // The listener is this dialog, and onClick compares view ids that are looked up by the
        // same names.
        View view = findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close"));
        view.setOnClickListener(this);

        mAcount = (EditText) this.findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_editacount"));
        mPsd = (EditText) this.findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_psd"));

        submit = (Button) this.findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit"));
        iv_more_account = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account"));
        iv_account_clear = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear"));
        iv_pwd_clear = findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear"));
        iv_more_account.setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        iv_pwd_clear.setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        submit.setOnClickListener(this);

        View phoneLoginBtn = findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone"));
        phoneLoginBtn.setOnClickListener(this);

        View registBtn = findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg"));
        registBtn.setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")).setOnClickListener(this);


        submit.setOnClickListener(this);

        // Registers this instance with ControlUI so that other code can reach the open login
        // dialog.
        ControlUI.getInstance().mZWAcountLoginDialog = this;

        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // Empty stored values leave the fields as the layout defines them.
        if (!TextUtils.isEmpty(baseInfo.login.getU())) {
            mAcount.setText(baseInfo.login.getU());
        }
        if (!TextUtils.isEmpty(baseInfo.login.getP())) {
            mPsd.setText(baseInfo.login.getP());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after any dismiss, including the close button, unless a switch to another dialog
        // cleared the flag first.
        if (isStartMainLogin) {
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        }
    }

    @Override
    public void onClick(View v) {

        // These are independent if blocks, not else-if, and each id is resolved by name on every
        // click, so a click runs every block whose id matches.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")) {
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity; the
            // address extra is passed on to the started activity.
            Intent intent = new Intent(mContext, SobotMainActivity.class);
            intent.putExtra("address", "https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=20");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            do_login();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone")) {
            if (mZWPhoneLoginDialog == null) {
                mZWPhoneLoginDialog = new ZWPhoneLoginDialog(mContext);
            }
            mZWPhoneLoginDialog.show();
            // Cleared before dismiss, because dismissing leads to onStop, which reads this flag.
            isStartMainLogin = false;
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")) {
            if (mZWRegDialog == null) {
                mZWRegDialog = new ZWRegDialog(mContext);
            }
            mZWRegDialog.show();
            isStartMainLogin = false;
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear")) {
            mAcount.setText("");
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account")) {
            clickLoginMore();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear")) {
            mPsd.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Validates the trimmed values and returns if they fail, since checkLoginInputText has already
     * shown a toast. For example, "  ab12 " trims to "ab12", which is 4 characters and passes.
     */
    private void do_login() {

        String account = mAcount.getText().toString().trim();
        String pwd = mPsd.getText().toString().trim();
        if (!checkLoginInputText(account, pwd))//校验账号密码
            return;
        ControlUI.getInstance().doLoadingLogin(account, pwd);

    }

    /**
     * Both inputs must be non-null and at least 4 characters long. Only the
     * minimum length is enforced here, not the upper limit or the character set named in the
     * messages.
     */
    public boolean checkLoginInputText(String account, String password) {

        if (account == null || account.length() < 4) {
            Toast.makeText(mContext, "账号应为4–20个数字，字母或下划线", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password == null || password.length() < 4) {
            Toast.makeText(mContext, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    @Override
    public void dismiss() {
        // Closes the popup first so it does not stay attached to the account field after the
        // dialog window is gone.
        closePopWindow();
        super.dismiss();
    }

    /**
     * Does nothing unless isShow is true. Setting pop to null makes the next clickLoginMore build
     * a fresh ListView and PopupWindow while reusing mAdapter.
     */
    private void closePopWindow() {
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;

            }
        }

    }

    /**
     * Builds one history row: a horizontal layout weighted 1:8:2 into a spacer, a column holding
     * the account text and the close-image area. It also assigns tv_acc and ly_close, which
     * getView reads right after this call to fill its ViewHolder, so those fields always point at
     * the newest row built.
     */
    private LinearLayout createLoginMore(Context context) {
        LinearLayout ly = new LinearLayout(context);
        ly.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lyaccont = new LinearLayout(context);
        lyaccont.setOrientation(LinearLayout.VERTICAL);
        lyaccont.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv_acc = new TextView(context);
        tv_acc.setTextColor(0xC0000000);
        lyaccont.addView(tv_acc);

        ly_close = createImageLayout("game_close_little", 2, context);

        ly.addView(new View(context), getLayoutParamH(1));
        ly.addView(lyaccont, getLayoutParamH(8));
        // Row height comes from the account field, so a field 100 px tall gives an 85 px close
        // area. It reads mAcount's laid-out height, which is non-zero by the time the popup shows
        // rows.
        ly.addView(ly_close, new LinearLayout.LayoutParams(0, (int) (0.85 * mAcount.getHeight()), 2));

        return ly;
    }

    /**
     * 创建居中显示图片的布局
     *
     * @param bg_res 图片资源名
     * @param weight 图片所占权重
     * @param context
     * @return
     */
    protected LinearLayout createImageLayout(String bg_res, float weight, Context context) {
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setGravity(Gravity.CENTER);
        // With weightSum set to 2 + weight, the image takes weight parts of the height and the
        // rest is free space centered around it; a weight of 2 gives a sum of 4, so the image
        // fills half.
        menuLayout.setWeightSum(2 + weight);

        ImageView menuImg = new ImageView(context);
        menuImg.setImageBitmap(uiUtils.getResBitmap(bg_res));
        menuImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        menuLayout.addView(menuImg, getLayoutParamV(weight));

        return menuLayout;
    }

    /**
     * Zero height plus a weight lets a vertical LinearLayout divide its height by weight.
     */
    protected LinearLayout.LayoutParams getLayoutParamV(float weight) {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
    }

    /**
     * Zero width plus a weight lets a horizontal LinearLayout divide its width by weight.
     */
    protected LinearLayout.LayoutParams getLayoutParamH(float weight) {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
    }

    /**
     * Feeds baseInfo.loginList to the popup ListView in reverse order; getItem and getItemId just
     * return the position.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        public LoginHistoryAdapter() {

        }

        @Override
        public int getCount() {
            // A missing list counts as empty, so the ListView shows no rows.
            if (baseInfo.loginList == null)
                return 0;

            return baseInfo.loginList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            public TextView account_tv;
            public LinearLayout del_iv;

            void setId(int id) {
                del_iv.setId(id);
                account_tv.setId(id);
            }
        }

        @Override
        public View getView(int position, final View view, ViewGroup parent) {
            ViewHolder holder;
            View convertView;
            // New rows are built by createLoginMore, and their ViewHolder takes the views just
            // stored in tv_acc and ly_close; recycled rows get their holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                convertView = createLoginMore(mContext);
                holder.del_iv = ly_close;
                holder.account_tv = tv_acc;
                convertView.setTag(holder);
            } else {
                convertView = view;
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {

                // 列表倒序显示，最近的登录记录在最上面
                if (baseInfo.loginList.get(baseInfo.loginList.size() - 1 - position) == null) {
                    return null;
                }
                // Reverse index: with 3 entries, position 0 reads index 2 and position 2 reads
                // index 0.
                String name = baseInfo.loginList.get(baseInfo.loginList.size() - 1 - position).getU();
                String password = baseInfo.loginList.get(baseInfo.loginList.size() - 1 - position).getP();

                convertView.setId(position);
                // Each row's delete area and account text both get the row position as their id,
                // so a row's id is also its position.
                holder.setId(position);
                holder.account_tv.setText(name);

                //设置帐号显示
                holder.account_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured name and password belong to the entry bound by this getView
                        // call, since listeners are replaced on every bind, including for recycled
                        // rows.
                        mAcount.setText(name);
                        mPsd.setText(password);
                        // Closing the popup also sets pop to null, so the next arrow tap rebuilds
                        // it.
                        closePopWindow();
                    }
                });

                //删除登录记录
                holder.del_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        new AlertDialog.Builder(mContext).setMessage("您确定要删除：" + " " + name + "的账号信息吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Hands deletion by account name to CommonFunctionUtils, which
                                // works on baseInfo.loginList. Afterwards an empty list closes the
                                // popup, and otherwise the adapter redraws the shorter list.
                                CommonFunctionUtils.delete_loginList(mContext, baseInfo.loginList, name);
                                if (baseInfo.loginList.isEmpty()) {
                                    closePopWindow();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                        }).setNegativeButton("取消", null)
                                .create().show();
                    }
                });
            }

            return convertView;

        }
    }

    private void clickLoginMore() {
        // With no history the arrow does nothing, so an empty popup is never shown.
        if (baseInfo.loginList == null || baseInfo.loginList.size() < 1)
            return;

        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();

            }
            mListView = new ListView(mContext);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFAFFFFFF); //颜色
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, 15, 15});//底部两个角为圆角
            gradientDrawable.setStroke(1, 0xFFD2D2D2);
            mListView.setBackground(gradientDrawable);
            mListView.setDivider(new ColorDrawable(0xFFC0C3C4));
            mListView.setDividerHeight(1);
            // Width matches the account field so the list lines up under it, and showAsDropDown
            // places it 1 px below that field.
            pop = new PopupWindow(mListView, mAcount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.setAdapter(mAdapter);

            // Setting a background drawable lets setOutsideTouchable close the popup on outside
            // touches. isShow is not updated by that path, so the toggle below asks the popup.
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setOutsideTouchable(true);

            pop.showAsDropDown(mAcount, 0, 1);
            isShow = true;
        } else {
            // Later taps toggle the existing popup, using pop.isShowing as the source of truth and
            // syncing isShow to it.
            if (pop.isShowing()) {
                pop.dismiss();
                isShow = false;

            } else {
                if (!pop.isShowing()) {
                    pop.showAsDropDown(mAcount, 0, 1);
                    isShow = true;

                }

            }
        }

    }

}
