package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MessageActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "MessageActivity";
    private FrameLayout frameLayout;
    TextView tab_notice, tab_active, tab_feedback;
    TextView bubble_notice, bubble_active, bubble_feedback;
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private static FrameLayout frameLayoutFull;  //全屏展示

    public static void hideFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    private void initActive() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())
                || loginSubUserModel == null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", "1");//第一页
            HttpCom.POST(NetRequestURL.getSysActivity, this, params, "getActiveListCount");
        }
    }

    private void initFeedBack() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())
                || loginSubUserModel == null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())) {
           ToastUtil.show(this, "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", "1");//第一页
            HttpCom.POST(NetRequestURL.getFeedBack, this, params, "getFeedBackCount");
        }
    }

    private void initListener() {
        tab_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
                frameLayout.addView(localActivityManager.startActivity("NoticeActivity", intent).getDecorView());
                tab_notice.setSelected(true);
                tab_active.setSelected(false);
                tab_feedback.setSelected(false);
                NoticeActivity.setContext(MessageActivity.this);
            }
        });
        tab_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this, ActiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
                frameLayout.addView(localActivityManager.startActivity("ActiveActivity", intent).getDecorView());
                tab_notice.setSelected(false);
                tab_active.setSelected(true);
                tab_feedback.setSelected(false);
                ActiveActivity.setContext(MessageActivity.this);
            }
        });
        tab_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this, FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
                frameLayout.addView(localActivityManager.startActivity("FeedBackActivity", intent).getDecorView());
                tab_notice.setSelected(false);
                tab_active.setSelected(false);
                tab_feedback.setSelected(true);
                FeedBackActivity.setContext(MessageActivity.this);
            }
        });
    }

    private void initNotice() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())
                || loginSubUserModel == null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", "1");//第一页
            HttpCom.POST(NetRequestURL.getMessageList, this, params, "getNoticeListCount");
        }
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_message"));
        frameLayoutFull = (FrameLayout) findViewById(getId("xt_fl_activity_message_full"));
        tab_notice = (TextView) findViewById(getId("xt_message_tab_notice"));
        tab_active = (TextView) findViewById(getId("xt_message_tab_active"));
        tab_feedback = (TextView) findViewById(getId("xt_message_tab_feedback"));
        bubble_notice = (TextView) findViewById(getId("xt_message_bubble_notice"));
        bubble_active = (TextView) findViewById(getId("xt_message_bubble_active"));
        bubble_feedback = (TextView) findViewById(getId("xt_message_bubble_feedback"));
        tab_notice.setSelected(true);
    }

    public void initData() {
        initNotice();
        initActive();
        initFeedBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_message"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
        //通知
        frameLayout.removeAllViews();
        Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
        frameLayout.addView(localActivityManager.startActivity("NoticeActivity", intent).getDecorView());
        NoticeActivity.setContext(MessageActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
        frameLayoutFull = null;
        FeedBackDetActivity.setContext(null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        localActivityManager.dispatchStop();
    }

    //看看是否有新消息，显示小气泡
    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, "消息列表数据：" + result);
        if (tag.equals("getNoticeListCount")) { //通知
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total"); //消息总数
                    int readTotal = data.optInt("readTotal");//已读消息
                    if (total - readTotal > 0) {   //有未读 显示小气泡
                        bubble_notice.setVisibility(View.VISIBLE);
                    } else {
                        bubble_notice.setVisibility(View.INVISIBLE);
                    }
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.equals("getActiveListCount")) { //活动
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total"); //消息总数
                    int readTotal = data.optInt("readTotal");//已读消息
                    if (total - readTotal > 0) {   //有未读 显示小气泡
                        bubble_active.setVisibility(View.VISIBLE);
                    } else {
                        bubble_active.setVisibility(View.INVISIBLE);
                    }
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.equals("getFeedBackCount")) { //反馈
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total"); //消息总数
                    int readTotal = data.optInt("readTotal");//已读消息
                    if (total - readTotal > 0) {   //有未读 显示小气泡
                        bubble_feedback.setVisibility(View.VISIBLE);
                    } else {
                        bubble_feedback.setVisibility(View.INVISIBLE);
                    }
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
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
    public void onFailure(String message, String tag) {

    }

    //清空并隐藏全屏展示
    public void showFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    //公告详情
    public void showNoticeDetActivity(PcenterNoticeBean noticeBean, NoticeActivity noticeActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, NoticeDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
            intent.putExtra("noticeBean", noticeBean);
            NoticeDetActivity.setContext(this, noticeActivity); //先设置，再show
            frameLayoutFull.addView(localActivityManager.startActivity("NoticeDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    //活动详情
    public void showActiveDetActivity(PcenterActiveBean activeBean, ActiveActivity activeActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, ActiveDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
            intent.putExtra("activeBean", activeBean);
            ActiveDetActivity.setContext(this, activeActivity); //先设置，再show
            frameLayoutFull.addView(localActivityManager.startActivity("ActiveDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    //问题反馈详情
    public void showFeedBackDetActivity(FeedBackBean feedbackBean, FeedBackActivity feedBackActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this, FeedBackDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除上面的activity,这样再进入会从顶层进入，而不是从下层进入
            intent.putExtra("feedbackBean", feedbackBean);
            FeedBackDetActivity.setContext(this, feedBackActivity); //先设置，再show
            frameLayoutFull.addView(localActivityManager.startActivity("FeedBackDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }
}
