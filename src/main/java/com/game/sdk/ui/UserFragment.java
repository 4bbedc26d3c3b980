/*
 * Shows the user centre built from the float data held in HuosdkInnerManager.floatResultBean:
 * nickname, balances, avatar, a horizontal header list and a vertical body list of entries, a
 * float-window switch, app and close buttons. That shared data object must be set before the view
 * is created, and it is also changed here: clicking an entry clears its red dot and lowers the
 * total count, and a successful rename stores the new nickname. Nickname editing swaps a label for
 * an input, checks the text and POSTs it. Each resume POSTs for fresh float info and rewrites the
 * balance line from the reply.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.domain.BaseRequestBean;
import com.game.sdk.domain.EditNameRequestBean;
import com.game.sdk.domain.EditNameResultBean;
import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.domain.StartupResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.UrlConfig;
import com.game.sdk.log.T;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ConfirmDialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.view.CircleImageView;
import com.game.sdk.view.SwitchButton;
import com.game.sdk.view.UserCenterAdapter;
import com.game.sdk.view.UserTopAdapter;
import com.kymjs.rxvolley.RxVolley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Pattern;

public class UserFragment extends Fragment {

    private View rootView;
    private Context context;
    private Activity activity;

    private CircleImageView avatarView;
    private TextView nameView, coinView, editButton, versionView;
    private Button appButton, closeButton;
    private SwitchButton floatSwitch;
    private HorizontalListView headerGrid;
    private ListView bodyList;
    private LinearLayout nameLayout, editLayout;
    private EditText nameEdit;
    /**
     * The same object as HuosdkInnerManager.floatResultBean, not a copy, so the red-dot and
     * nickname changes made here are seen by whatever else reads that field.
     */
    private FloatResultBean floatData;
    private UserTopAdapter headerAdapter;
    private UserCenterAdapter bodyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = getActivity();
        this.activity = getActivity();
        rootView = inflater.inflate(ResourceUtil.getResId(context, "layout", "huo_sdk_fragment_user"), container, false);
        // initViews dereferences floatData with no null check, so it must be read first and must
        // already be set.
        floatData = HuosdkInnerManager.floatResultBean;
        initViews();
        return rootView;
    }

    /**
     * Posts an empty base request to the startup URL with no toast or loading dialog; the success
     * handler is empty and failures are ignored, so the reply changes nothing on screen.
     */
    private void loadStartupInfo() {
        BaseRequestBean bean = new BaseRequestBean();
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
        HttpCallbackDecode<StartupResultBean> callback = new HttpCallbackDecode<StartupResultBean>(
                context, build.getAuthkey()) {
            @Override
            public void onDataSuccess(StartupResultBean data) {
                handleStartup(data);
            }

            public void handleStartup(StartupResultBean mData) {

            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {

            }
        };
        // All feedback is off, so this request runs with no visible sign.
        callback.setShowTs(false);
        callback.setLoadingCancel(false);
        callback.setShowLoading(false);
        RxVolley.post(UrlConfig.getStartupUrl(), build.getHttpParams(), callback);
    }

    private void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_civ_head"));
        nameView = (TextView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_tv_name"));
        coinView = (TextView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_tv_kcoin"));
        appButton = (Button) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_btn_app"));
        headerGrid = (HorizontalListView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_horizontal_lv"));
        bodyList = (ListView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_lv_center"));
        floatSwitch = (SwitchButton) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_sw_btn"));
        closeButton = (Button) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_btn_close"));
        versionView = (TextView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_tv_version"));
        nameLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_ll_name"));
        editLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_ll_edit"));
        nameEdit = (EditText) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_et_name"));
        editButton = (TextView) rootView.findViewById(ResourceUtil.getIdByName(context, "R.id.huo_sdk_tv_edit"));

        // The balance line shows the two balances from the user info, in the format "K豆：<remain> |
        // K金：<kjremain>", and loadFloatInfo rewrites it in the same format.
        nameView.setText(floatData.getUserinfo().getNickname());
        coinView.setText("K豆：" + floatData.getUserinfo().getRemain() + " | K金：" + floatData.getUserinfo().getKjremain());
        ImageLoader.getInstance().displayImage(floatData.getUserinfo().getHeadimgurl(), avatarView);
        headerAdapter = new UserTopAdapter(context, activity, floatData.getHeader());
        headerGrid.setAdapter(headerAdapter);
        headerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an entry that still has a red dot lowers the shared total, so clicking the
                // same entry twice takes off 1, not 2. The entry is opened whether or not it had a
                // dot.
                if (floatData.getHeader().get(position).getRedpoint() > 0) {
                    floatData.getHeader().get(position).setRedpoint(0);
                    floatData.setRedpoint(floatData.getRedpoint() - 1);
                    // The model is changed first and then the on-screen row is hidden directly,
                    // because the adapter is not told to redraw.
                    hideHeaderRedDot(position, headerGrid);
                }
                HuosdkInnerManager.getInstance().floatController.
                        openItem(floatData.getHeader().get(position));
            }
        });
        bodyAdapter = new UserCenterAdapter(context, activity, floatData.getBody());
        bodyList.setAdapter(bodyAdapter);
        bodyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the header list: the dot is cleared once, the total drops by one,
                // then the entry opens.
                if (floatData.getBody().get(position).getRedpoint() > 0) {
                    floatData.getBody().get(position).setRedpoint(0);
                    floatData.setRedpoint(floatData.getRedpoint() - 1);
                    hideBodyRedDot(position, bodyList);
                }
                HuosdkInnerManager.getInstance().floatController.
                        openItem(floatData.getBody().get(position));
            }
        });
        bodyList.setDivider(null);

        // Must run after setAdapter, since it does nothing when the list has no adapter yet.
        setListViewHeightBasedOnChildren(bodyList);
        // The switch starts on each time the view is built; only turning it off has any effect.
        floatSwitch.setChecked(true);
        floatSwitch.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isOpen) {
                // Turning off asks for confirmation. Confirming sets the global flag that hides
                // the float and closes the activity; cancelling turns the switch back on.
                if (!isOpen) {
                    ConfirmDialogUtil
                            .showConfirmDialog(context,
                                    "确定关闭悬浮窗？关闭后需要重新启动游戏才能显示悬浮窗",
                                    "取消",
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                SdkConstant.isShowFloat = false;
                                                activity.finish();
                                                T.s(context, "浮点隐藏");
                                            } else {
                                                floatSwitch.setChecked(true);
                                            }
                                        }
                                    });
                }
            }
        });

        appButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launcher Intent
                try {
                    // Tries to start the companion app by its package name; if this throws, the
                    // catch opens the download URL from the float data with ACTION_VIEW instead.
                    Intent intent = context
                            .getPackageManager()
                            .getLaunchIntentForPackage(
                                    "com.zhiai.huosuapp");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(floatData
                                    .getApp_down_url()));
                    startActivity(intent);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the SDK manager the user centre is closing before the activity is
                // finished.
                HuosdkInnerManager.getInstance().closeUserCenter();
                activity.finish();
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name row opens the editor; the edit button sends the name directly.
                showNameEditor();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });
    }

    /**
     * 隐藏悬浮窗头部小红点
     */
    private void hideHeaderRedDot(int position, HorizontalListView gv) {
        // Only rows on screen have child views, so a position outside the first–last visible range
        // is left alone, and its holder shows the dot again when it is next bound.
        int firstListItemPosition = gv.getFirstVisiblePosition();
        int lastListItemPosition = gv.getLastVisiblePosition();

        if (position < firstListItemPosition
                || position > lastListItemPosition) {
        } else {
            // Converts the adapter position to a child index: with the first visible row at 3,
            // position 5 is child 2. The child's tag is the adapter's ViewHolder.
            final int childIndex = position - firstListItemPosition;
            View view = gv.getChildAt(childIndex);
            UserTopAdapter.ViewHolder holder = (UserTopAdapter.ViewHolder) view
                    .getTag();
            holder.redPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏悬浮窗底部小红点
     */
    private void hideBodyRedDot(int position, ListView lv) {
        // Same mapping as hideHeaderRedDot, for the vertical list and its own ViewHolder type.
        int firstListItemPosition = lv.getFirstVisiblePosition();
        int lastListItemPosition = lv.getLastVisiblePosition();

        if (position < firstListItemPosition
                || position > lastListItemPosition) {
        } else {
            final int childIndex = position - firstListItemPosition;
            View view = lv.getChildAt(childIndex);
            UserCenterAdapter.ViewHolder holder = (UserCenterAdapter.ViewHolder) view
                    .getTag();
            holder.redPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示文本编辑框
     */
    private void showNameEditor() {
        // The label row is hidden and the input shown in its place; both are restored in
        // submitNickname's result handler.
        nameLayout.setVisibility(View.INVISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) nameEdit
                .getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the soft keyboard attaches to this input.
        imm.showSoftInput(nameEdit, 0);
        // The listener is set again on each open, replacing the earlier one rather than adding
        // another.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or on an Enter key down; returning true consumes
                // every editor action, including ones that don't send.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    nameEdit.clearFocus();
                    submitNickname();
                }
                return true;
            }
        });
    }

    /*
     * 提交修改的昵称
     */
    private void submitNickname() {
        // Accepts 1 to 10 characters, each an ASCII letter, digit or CJK ideograph in
        // U+4E00–U+9FA5, after trimming. For example, "  Ab12 " becomes "Ab12" and passes, while
        // "a_b" or an empty name fails and only a toast is shown.
        String regex = "([a-zA-Z0-9\\u4E00-\\u9FA5]{1,10})";
        final String name = nameEdit.getText().toString().trim();

        if (!Pattern.compile(regex).matcher(name).matches()) {
            T.s(context, "最多12个字符,允许使用汉字、英文和数字");
        } else {
            EditNameRequestBean rb = new EditNameRequestBean();
            rb.setNicename(name);
            HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson()
                    .toJson(rb));
            HttpCallbackDecode<EditNameResultBean> callback =
                    new HttpCallbackDecode<EditNameResultBean>(context, build
                            .getAuthkey()) {
                        @Override
                        public void onDataSuccess(EditNameResultBean data) {
                            handleEditName(data);
                        }

                        public void handleEditName(
                                EditNameResultBean mData) {
                            // Runs on both success and failure, so the editor always closes. Only
                            // non-null data updates the label and the shared nickname; on failure
                            // the old name stays.
                            nameLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.INVISIBLE);
                            if (mData != null) {
                                nameView.setText(name);
                                floatData.getUserinfo().setNickname(name);
                            }
                        }

                        @Override
                        public void onFailure(String errorNo, String errorMsg) {
                            handleEditName(null);
                        }
                    };
            // Unlike the silent requests, this one shows a loading dialog that can't be cancelled
            // and toasts server messages.
            callback.setShowTs(true);
            callback.setLoadingCancel(false);
            callback.setShowLoading(true);
            RxVolley.post(UrlConfig.getEditNicknameUrl(), build.getHttpParams(), callback);
        }
    }

    /**
     * 加载悬浮窗数据
     */
    private void loadFloatInfo() {
        // Called from onResume, so the balances are fetched again each time the fragment comes
        // back to the front.
        BaseRequestBean bean = new BaseRequestBean();
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(
                bean));
        HttpCallbackDecode<FloatResultBean> callback = new HttpCallbackDecode<FloatResultBean>(
                context, build.getAuthkey()) {

            @Override
            public void onDataSuccess(FloatResultBean data) {
                handleFloat(data);
            }

            public void handleFloat(FloatResultBean mData) {
                // Only the balance line is refreshed; the nickname, avatar and lists keep what was
                // shown at creation, and on failure the old balances stay.
                if (mData != null) {
                    coinView.setText("K豆：" + mData.getUserinfo().getRemain() + " | K金：" + mData.getUserinfo().getKjremain());
                }
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {

            }
        };
        callback.setShowTs(false);
        callback.setLoadingCancel(false);
        callback.setShowLoading(false);
        RxVolley.post(UrlConfig.getFloatInfoUrl(), build.getHttpParams(), callback);
    }

    /**
     * 按所有子项的高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Sums the measured height of each item plus one divider between each pair, so the list is
        // sized to its full content. For example, three 40px items and a 2px divider give 120 +
        // 2×2 = 124.
        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Every item is inflated fresh with a null convertView and measured unconstrained, so
            // its natural height is used whatever the list's width.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    public void onBackKey(int keyCode, KeyEvent event) {
        // Only the back key closes the activity; other key codes are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFloatInfo();
    }
}
