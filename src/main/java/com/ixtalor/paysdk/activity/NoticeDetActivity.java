/*
 * Shows the detail of one notice. It takes a serialized notice from the launching intent and posts
 * that notice's id with the logged-in user's token to the detail endpoint. On a successful reply
 * it fills the title and time views and loads the article's content field as a URL in a WebView
 * with JavaScript enabled. The activity is its own network callback, and replies are matched by
 * the tag "getNoticeDet". The back control does not call finish: it only acts once setContext has
 * stored a MessageActivity, and then it hides that screen's full overlay and reloads the stored
 * screens.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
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
 * 公告详情
 */

public class NoticeDetActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "NoticeDetActivity";

    private LinearLayout back;
    private TextView title;
    private WebView content;
    private TextView time;

    /**
     * Notice passed under the intent extra "noticeBean"; when it is absent this stays null and no
     * request is sent, so the screen stays empty.
     */
    private PcenterNoticeBean noticeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice_det"));

        noticeBean = (PcenterNoticeBean) getIntent().getSerializableExtra("noticeBean");

        // initView must come first because initListener attaches to the back view; initData runs
        // last so the views exist before any reply can arrive.
        initView();
        initListener();
        initData();
    }


    /**
     * Sends the request only when a notice is present and a non-empty token exists; in any other
     * case nothing is loaded and nothing is shown to the user.
     */
    private void initData() {
        if(noticeBean!=null) {
            //获取文章详情
            LoginUserModel model = LoginUserModel.getInstance();
            if (model == null || TextUtils.isEmpty(model.getToken()))
                return;

            HashMap<String, String> params = new HashMap<>();
            params.put("token", model.getToken());
            // The id is turned into text by string concatenation, e.g. id 42 is sent as "42".
            params.put("article_id", noticeBean.getId()+"");
            // The tag "getNoticeDet" passed here is the value onSuccess compares against to pick
            // its branch.
            HttpCom.POST(NetRequestURL.getMessageDet, NoticeDetActivity.this, params, "getNoticeDet");
        }

    }


    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_notice_det_ll_back"));
        title = (TextView) findViewById(getId("xt_notice_det_tv_title"));
        content = (WebView) findViewById(getId("xt_notice_det_tv_content"));
        time = (TextView) findViewById(getId("xt_notice_det_tv_time"));
    }

    /**
     * Static, so these references are shared by every instance and keep whatever setContext last
     * stored until it is called again.
     */
    private static MessageActivity messageContext;
    private static NoticeActivity noticeContext;

    /**
     * Must be called before the back control can do anything, since the click handler reads only
     * these two fields.
     */
    public static void setContext(MessageActivity messageActivity, NoticeActivity noticeActivity) {
        messageContext = messageActivity;
        noticeContext = noticeActivity;
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no MessageActivity stored the click does nothing; the notice screen is
                // reloaded only inside this branch, so storing noticeContext alone is not enough.
                if (messageContext!=null){
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if (noticeContext!=null){
                        noticeContext.initData();
                    }
                }
            }
        });



    }


    /**
     * Cancellation is ignored, leaving the title, time and page empty.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    /**
     * Failures are ignored the same way: nothing is shown and nothing is retried.
     */
    @Override
    public void onFailure(String message, String tag) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG,"公告详情数据："+result);
        if(tag.equals("getNoticeDet")){//获取公告详情
            try {
                JSONObject jOb = new JSONObject(result);
                int code = jOb.optInt("code");
                String msg = jOb.optString("mag");
                // Only code 1 counts as success; any other code leaves the views unchanged without
                // a message.
                if (code == 1){
                    JSONObject data = jOb.optJSONObject("data");
                    JSONObject article = data.optJSONObject("article");
                    PcenterNoticeDetBean noticeDet = new PcenterNoticeDetBean();
                    noticeDet.setId(article.optInt("id"));
                    noticeDet.setTitle(article.optString("title"));
                    noticeDet.setDescription(article.optString("description"));
                    noticeDet.setContent(article.optString("content"));
                    noticeDet.setType(article.optInt("type"));
                    noticeDet.setCreatetime(article.optString("createtime"));

                    int total =data.optInt("total");


                    this.title.setText(noticeDet.getTitle());
                    this.time.setText(noticeDet.getCreatetime());
                    WebSettings settings = content.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setUseWideViewPort(true);//设定支持viewport
                    settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
                    settings.setAppCacheEnabled(true);                            // 开启应用缓存
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);         // 不使用缓存加载
                    settings.setSupportZoom(false);    //不支持缩放
                    settings.setBuiltInZoomControls(false);  //不启用内置缩放装置
                    settings.setDisplayZoomControls(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }// Android 5.0以上使用
                    content.setHorizontalScrollBarEnabled(false);//水平不显示滑动条
                    content.setVerticalScrollBarEnabled(false);//垂直不显示滑动条
                    content.setScrollbarFadingEnabled(true);
                    // Installing a WebViewClient whose override defers to the default lets the
                    // WebView handle link navigation itself rather than passing it to another app.
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // The content field is treated as an address to load, not as HTML to render.
                    content.loadUrl(noticeDet.getContent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
