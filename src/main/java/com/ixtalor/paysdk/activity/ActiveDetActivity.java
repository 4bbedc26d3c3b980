/*
 * Shows one activity message. The title, time and description that the list passed in the intent
 * appear at once; then a detail request by token and article id replaces them with the server's
 * title, time and full content. Static references to the message screen and the activity list,
 * which setContext must set, let the back button refresh both after hiding the full-screen layer.
 * If the request is skipped or fails, the list values stay on screen.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterNoticeDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 活动详情: 先显示列表带来的标题、时间、简介, 再取详情 (取过即已读)
 */
public class ActiveDetActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "ActiveDetActivity";

    private LinearLayout back;
    private TextView title;
    private TextView time;
    private TextView content;

    private PcenterActiveBean activeBean;

    /**
     * Static, so they are shared by every instance and hold whichever screens the last setContext
     * call passed; either may be null, and the back button skips a null one.
     */
    private static MessageActivity messageContext;
    private static ActiveActivity activeActivity;

    public static void setContext(MessageActivity messageActivity, ActiveActivity active) {
        messageContext = messageActivity;
        activeActivity = active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active_det"));
        // Null if the intent carries no bean; initView and initData both skip their work then.
        activeBean = (PcenterActiveBean) getIntent().getSerializableExtra("activeBean");
        initView();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_active_det_ll_back"));
        title = (TextView) findViewById(getId("xt_active_det_tv_title"));
        time = (TextView) findViewById(getId("xt_active_det_tv_time"));
        content = (TextView) findViewById(getId("xt_active_det_tv_content"));
        if (activeBean != null) {
            title.setText(activeBean.getTitle());
            time.setText(activeBean.getCreatetime());
            content.setText(activeBean.getDescription());
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回: 关闭全屏层, 刷新气泡与活动列表
                MessageActivity.hideFrameLayoutFull();
                if (messageContext != null) {
                    messageContext.initData();
                }
                if (activeActivity != null) {
                    activeActivity.initData();
                }
            }
        });
    }

    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        // No request is sent without a bean, a user model and a non-empty token; the view then
        // keeps the list values.
        if (activeBean == null || model == null || TextUtils.isEmpty(model.getToken())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        // The id is sent as text, so an int id of 7 becomes "7".
        params.put("article_id", activeBean.getId() + "");
        // The tag passed here is the one onSuccess checks before parsing.
        HttpCom.POST(NetRequestURL.getSysActivityDet, this, params, "getActiveDet");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG, "活动详情数据：" + result);
        if (tag.equals("getActiveDet")) {
            try {
                JSONObject jOb = new JSONObject(result);
                JSONObject data = jOb.optJSONObject("data");
                // A missing data object yields null rather than an exception, and the check below
                // then skips the update.
                JSONObject article = data == null ? null : data.optJSONObject("article");
                // Only code 1 with an article updates the view; any other code leaves the list
                // values in place.
                if (jOb.optInt("code") == 1 && article != null) {
                    PcenterNoticeDetBean det = new PcenterNoticeDetBean();
                    det.setId(article.optInt("id"));
                    det.setTitle(article.optString("title"));
                    det.setDescription(article.optString("description"));
                    det.setContent(article.optString("content"));
                    // optInt gives 0 for a missing or non-numeric id or type.
                    det.setType(article.optInt("type"));
                    det.setCreatetime(article.optString("createtime"));
                    title.setText(det.getTitle());
                    time.setText(det.getCreatetime());
                    // The body now shows the full content, replacing the description shown from
                    // the list.
                    content.setText(det.getContent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String message, String tag) {
        // Only logs; the view keeps the values from the list.
        LogUtils.e(TAG, tag + "--->onFailure:" + message);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
