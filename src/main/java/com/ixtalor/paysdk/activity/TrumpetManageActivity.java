/*
 * Sub-account management for the logged-in platform account: list, rename, delete and switch
 * login. initData posts getUserPlayList, and onSuccess routes each reply by tag. The list reply
 * rebuilds subList and the adapter. A successful delete or rename reloads the list. A switch
 * updates LoginSubUserModel, notifies the game's exit and login callbacks, then reloads. The
 * adapter triggers the switch, delete and update callbacks. Their dialogs are shown through
 * getParent(), so this activity expects to run inside a parent activity. renameBean and
 * newNickname carry a rename from the dialog to its reply.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApiFactory;
import com.ixtalor.open.XTExitObsv;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTUserObsv;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.adapter.PCenterSubListAdapter;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.callback.ChangeNicknameCallback;
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.dialog.ChangeNickNameDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号管理: 列出小号, 设为默认 (列表内完成), 改名, 删除, 切换登录
 */
public class TrumpetManageActivity extends CentrePageActivity {
    private static final String TAG = "TrumpetManageActivity";
    private ListView listView;
    private TextView tvNoData;
    private PCenterSubListAdapter subListAdapter;
    /**
     * One list instance is cleared and refilled on each load, and the same instance is handed to
     * the adapter.
     */
    private List<SubAccountBean> subList = new ArrayList<>();
    private ConfirmDialog confirmDialog;
    private ChangeNickNameDialog changeNickNameDialog;
    /** 正在改名的小号 */
    private SubAccountBean renameBean;
    private String newNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_trumpet_manage"));
        listView = (ListView) findViewById(getId("xt_trumpet_list"));
        tvNoData = (TextView) findViewById(getId("xt_trumpet_tv_no_data"));
        subListAdapter = new PCenterSubListAdapter(this, switchTrumpetCallBack);
        subListAdapter.setSmallManagerDeleteCallback(deleteCallback);
        subListAdapter.setSmallManagerUpdateCallback(updateCallback);
        listView.setAdapter(subListAdapter);
        backToAccount();
        initData();
    }

    private void initData() {
        // When tokenParams() returns null, nothing is sent and the list keeps its last contents.
        Map<String, String> params = tokenParams();
        if (params != null) {
            HttpCom.POST(NetRequestURL.getUserPlayList, this, params, "getUserPlayList");
        }
    }

    //点击小号: 确认后切换到该小号
    SwitchTrumpetCallBack switchTrumpetCallBack = new SwitchTrumpetCallBack() {
        @Override
        public void getUID(final String uid) {
            // Cancel reloads the list so analyzeSubList recomputes the selection from the current
            // sub-account's uid.
            confirmDialog = new ConfirmDialog.Builder().setTtile("切换小号").setContent("是否切换到该小号登录")
                    .setOnCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            //选中状态恢复为当前登录的小号
                            initData();
                        }
                    }).setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            switchTo(uid);
                        }
                    }).show(getParent(), getParent().getFragmentManager());
        }
    };

    SmallManagerDeleteCallback deleteCallback = new SmallManagerDeleteCallback() {
        @Override
        public void deleteSmall(final SubAccountBean bean) {
            // The confirm button sends delUserPlay with the numeric id. A successful reply shows a
            // toast and reloads the list.
            confirmDialog = new ConfirmDialog.Builder().setTtile("删除小号").setContent("是否删除小号：" + bean.getNickname())
                    .setOnCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            Map<String, String> params = tokenParams();
                            if (params != null) {
                                params.put("id", bean.getId() + "");
                                HttpCom.POST(NetRequestURL.delUserPlay, TrumpetManageActivity.this, params, "delUserPlay");
                            }
                        }
                    }).show(getParent(), getParent().getFragmentManager());
        }
    };

    SmallManagerUpdateCallback updateCallback = new SmallManagerUpdateCallback() {
        @Override
        public void updateSmall(SubAccountBean bean) {
            renameBean = bean;
            // The dialog reports the entered name to renameCallback, which sends the request.
            changeNickNameDialog = new ChangeNickNameDialog.Builder().setChangeNicknameback(renameCallback)
                    .show(getParent(), getParent().getFragmentManager());
        }

        @Override
        public void doubleClick(SubAccountBean bean) {
            // A double-click switches immediately, with no confirmation dialog.
            switchTo(bean.getUid());
        }
    };

    ChangeNicknameCallback renameCallback = new ChangeNicknameCallback() {
        @Override
        public void addChangeNicknameCallback(String nickname) {
            Map<String, String> params = tokenParams();
            // Without a token or a target sub-account, the name is dropped silently.
            if (params == null || renameBean == null) {
                return;
            }
            // An empty name shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.show(TrumpetManageActivity.this, "请输入小号名称");
                return;
            }
            newNickname = nickname;
            // Rename and delete send the numeric id; switching sends the uid string.
            params.put("id", renameBean.getId() + "");
            params.put("nickname", nickname);
            HttpCom.POST(NetRequestURL.updateUserPlay, TrumpetManageActivity.this, params, "updateUserPlay");
        }
    };

    private void switchTo(String uid) {
        Map<String, String> params = tokenParams();
        if (params != null) {
            params.put("uid", uid);
            // The tag is spelled "UserPlayLogin", and onSuccess compares it exactly.
            HttpCom.POST(NetRequestURL.userPlayLogin, this, params, "UserPlayLogin");
        }
    }

    private void analyzeSubList(JSONObject data) {
        subList.clear();
        // Null data or a missing subList array leaves the list empty, so the no-data label becomes
        // visible.
        JSONArray array = data == null ? null : data.optJSONArray("subList");
        String currentUid = LoginSubUserModel.getInstance().getUid();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            SubAccountBean bean = new SubAccountBean();
            bean.setId(item.optInt("id"));
            bean.setUser_id(item.optInt("user_id"));
            bean.setGame_id(item.optInt("game_id"));
            bean.setUid(item.optString("uid"));
            bean.setNickname(item.optString("nickname"));
            bean.setCreatetime(item.optString("createtime"));
            bean.setIs_default(item.optInt("is_default"));
            // Only a row whose uid equals the current sub-account's uid is marked selected. If the
            // current uid is "u2", only that row is highlighted.
            bean.setIs_selected(bean.getUid().equals(currentUid));
            subList.add(bean);
        }
        subListAdapter.setList(subList);
        tvNoData.setVisibility(subList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    //切换成功: 记下新小号, 通知游戏 (切换小号回调收到 -5 即原小号已退出, 登录回调收到新小号)
    private void analyzeSubLogin(JSONObject data) {
        // Without an Info object nothing changes: no model update, no callbacks, no toast.
        JSONObject info = data == null ? null : data.optJSONObject("Info");
        if (info == null) {
            return;
        }
        LoginSubUserModel subModel = LoginSubUserModel.getInstance();
        // Code 1 is what the game's login callback then receives as its error code.
        subModel.setCode(1);
        subModel.setUid(info.optString("uid"));
        subModel.setNickname(info.optString("nickname"));
        subModel.setUser_play_token(info.optString("user_play_token"));
        subModel.setIdCard(info.optString("idcard"));
        subModel.setRealName(info.optString("realname"));
        // The game hears exit code -5 first and then the new login, and each callback is skipped
        // when none is registered.
        XTExitObsv switchSmall = XTApiFactory.getInstance().getSwitchSmallCallback();
        if (switchSmall != null) {
            XTExitResult exitResult = new XTExitResult();
            exitResult.mResultCode = -5;
            switchSmall.onExitFinish(exitResult);
        }
        XTUserObsv loginCallback = XTApiFactory.getInstance().getLoginCallback();
        if (loginCallback != null) {
            XTUserResult userResult = new XTUserResult();
            userResult.setmErrCode(subModel.getCode());
            userResult.setUid(subModel.getUid());
            userResult.setNickname(subModel.getNickname());
            userResult.setToken(subModel.getUser_play_token());
            userResult.setIdCard(subModel.getIdCard());
            userResult.setRealName(subModel.getRealName());
            loginCallback.onFinish(userResult);
        }
        ToastUtil.show(this, "已切换到小号：" + subModel.getNickname());
        notifyAccountPage();
        // Reloading moves the selection mark to the new sub-account.
        initData();
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            JSONObject data = jsonObject.optJSONObject("data");
            // On failure a rename dialog is closed and msg is shown. A failed switch also reloads,
            // so the list shows the still-current sub-account as selected.
            if (code != 1) {
                if (tag.equals("updateUserPlay") && changeNickNameDialog != null) {
                    changeNickNameDialog.dismiss();
                }
                ToastUtil.show(this, jsonObject.optString("msg"));
                if (tag.equals("UserPlayLogin")) {
                    initData();
                }
                return;
            }
            if (tag.equals("getUserPlayList")) {
                analyzeSubList(data);
            } else if (tag.equals("UserPlayLogin")) {
                analyzeSubLogin(data);
            } else if (tag.equals("delUserPlay")) {
                ToastUtil.show(this, "删除成功");
                initData();
            } else if (tag.equals("updateUserPlay")) {
                if (changeNickNameDialog != null) {
                    changeNickNameDialog.dismiss();
                }
                ToastUtil.show(this, "修改成功");
                //改的是当前登录的小号时, 账号页的小号名一起更新
                if (renameBean != null && renameBean.getUid().equals(LoginSubUserModel.getInstance().getUid())) {
                    LoginSubUserModel.getInstance().setNickname(newNickname);
                    notifyAccountPage();
                }
                initData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }
}
