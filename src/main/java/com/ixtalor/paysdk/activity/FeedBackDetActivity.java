/*
 * Shows one feedback item's own message and the reply, each with its time. onCreate reads a
 * FeedBackBean from the "feedbackBean" intent extra, finds the views and then posts the item's id
 * with the login token; onSuccess puts the four returned strings into the text views. The back
 * button works through static references stored by setContext: it hides the full-screen frame
 * through MessageActivity, then reloads MessageActivity and the feedback list.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.FeedBackDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FeedBackDetActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "FeedBackDetActivity";
    //返回按钮
    private LinearLayout back;
    //       父消息
    private TextView     message;
    //    子消息
    private TextView     replymessage;
    //    父消息时间
    private TextView     createtime;
    //    子消息时间
    private TextView     replycreatetime;
    //上一级页面对象
    private static       FeedBackActivity feedBackContext;
    /**
     * Taken from the intent in onCreate; if it is null, no request is sent and the views stay as
     * laid out.
     */
    private              FeedBackBean     feedbackBean;
    /**
     * Static and shared; while it is null the back button does nothing at all.
     */
    private static MessageActivity messageContext;

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_feedback_det_ll_back"));
        message = (TextView) findViewById(getId("xt_feedback_det_tv_message"));
        replymessage = (TextView) findViewById(getId("xt_feedback_det_tv_replymessage"));
        createtime = (TextView) findViewById(getId("xt_feedback_det_tv_createtime"));
        replycreatetime = (TextView) findViewById(getId("xt_feedback_det_tv_replycreatetime"));
        //初始化按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback list is reloaded only when the message screen reference is also
                // set.
                if (messageContext != null) {
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    //上级页面更新数据
                    if (feedBackContext != null) {
                        feedBackContext.initData();
                    }
                }
            }
        });
    }

    /**
     * The request needs both a bean and a non-empty token; if either is missing the screen simply
     * stays blank.
     */
    private void initData() {
        if (feedbackBean != null) {
            LoginUserModel loginUserMode = LoginUserModel.getInstance();
            if (loginUserMode != null && !TextUtils.isEmpty(loginUserMode.getToken())) {
                Map<String, String> params = new HashMap<>();
                params.put("token", loginUserMode.getToken());
                params.put("opinion_id", "" + feedbackBean.getId());
                HttpCom.POST(NetRequestURL.getFeedBackDet, this, params, "getFeedBackDet");
            }
        }
    }

    private void initListener() {

    }

    /**
     * Must be called before this screen is shown, or the back button has nothing to act on.
     */
    public static void setContext(MessageActivity messageContexts, FeedBackActivity feedBackActivityContext) {
        messageContext = messageContexts;
        feedBackContext = feedBackActivityContext;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback_det"));

        // The extra key must match the one used when the intent was built; a missing extra leaves
        // feedbackBean null.
        feedbackBean = (FeedBackBean) getIntent().getSerializableExtra("feedbackBean");

        initView();

        initListener();

        initData();
    }

    /**
     * Failures are ignored, so the text views keep their layout values.
     */
    @Override
    public void onFailure(String ex, String tag) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG, "反馈回复详情数据：" + result);
        if (tag.equals("getFeedBackDet")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String mag = jsonObject.optString("mag");
                // Only code 1 fills the views; any other code leaves them as they are.
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // All four strings come from the opinion object; missing keys leave their text
                    // views blank.
                    JSONObject opinion = data.optJSONObject("opinion");
                    FeedBackDetBean feedBackDetBean = new FeedBackDetBean();
                    feedBackDetBean.setMessage(opinion.optString("message"));
                    feedBackDetBean.setReplymessage(opinion.optString("replymessage"));
                    feedBackDetBean.setCreatetime(opinion.optString("createtime"));
                    feedBackDetBean.setReplycreatetime(opinion.optString("replycreatetime"));
                    message.setText(feedBackDetBean.getMessage());
                    replymessage.setText(feedBackDetBean.getReplymessage());
                    createtime.setText(feedBackDetBean.getCreatetime());
                    replycreatetime.setText(feedBackDetBean.getReplycreatetime());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
