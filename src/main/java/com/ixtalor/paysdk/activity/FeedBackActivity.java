/*
 * Shows the logged-in user's feedback list from the server, with pull-down refresh and pull-up
 * paging through a SpringView. onCreate builds the views and calls initData, and onResume calls
 * initData again. initData asks for page 1 and loadMore asks for page + 1; both post to the same
 * endpoint under different tags, so onSuccess can tell the replies apart. A "getFeedBack" reply
 * replaces both the list and the adapter data, while a "getFeedBackLoadMore" reply appends to
 * both. Tapping an answered item hands it to the MessageActivity stored through the static
 * setContext.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.FeedBackAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FeedBackActivity extends XTBaseActivity implements NetWorkCallback, Serializable {
    private static final String TAG              = "FeedBackActivity";
    /**
     * Number of the last page loaded into the list. It starts at 1, initData resets it to 1, and
     * only a non-empty load-more reply raises it. For example, after a refresh loadMore asks for
     * "2", and if page 2 has items page becomes 2, so the next pull-up asks for "3".
     */
    private int                 page             = 1;
    /**
     * Final, so it is built in the constructor with this activity as its host; onCreate passes it
     * the saved state through dispatchCreate.
     */
    final LocalActivityManager  localActivityManager;
    private ListView            xt_feedback_list;     //反馈消息列表
    private SpringView          xt_feedback_spring;
    private FeedBackAdapter     feedbackListAdapter;
    private RelativeLayout      layoutNoDataRoot;
    private TextView            tvNoData;
    private ImageView           ivNoDataIcon;
    /**
     * Mirrors what the adapter shows: a refresh reply swaps in a new list and a load-more reply
     * appends to it, so click positions index into it directly.
     */
    private List<FeedBackBean>  feedbackList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; while it is null, tapping an answered item does
     * nothing.
     */
    private static MessageActivity messageActivity;
    public FrameLayout          frameLayout_feedback_group;
    /**
     * Holds the item clicked last; it is overwritten on every tap.
     */
    FeedBackBean feedBackBean;
    /**
     * SpringView 下拉刷新加载
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    public FeedBackActivity() {
        localActivityManager = new LocalActivityManager(this, true);
    }

    /**
     * 初始化View
     */
    private void initView() {
        //初始化组件
        frameLayout_feedback_group = (FrameLayout) findViewById(getId("frameLayout_feedback_group"));     //窗口

        xt_feedback_spring = (SpringView) findViewById(getId("xt_feedback_spring"));

        xt_feedback_list = (ListView) findViewById(getId("xt_feedback_list"));

        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));

        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        //初始化springview
        xt_feedback_spring.setType(SpringView.Type.FOLLOW);
        // The listener is attached before any gesture can fire; the header and footer supply the
        // pull indicators.
        xt_feedback_spring.setListener(onFreshListener);
        xt_feedback_spring.setHeader(new SimpleHeader(this));
        xt_feedback_spring.setFooter(new SimpleFooter(this));

        //初始化消息列表
        feedbackListAdapter = new FeedBackAdapter(this);
        // The adapter starts empty and is filled only from onSuccess.
        xt_feedback_list.setAdapter(feedbackListAdapter);

        xt_feedback_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "点击了第" + position + "个");
                // feedbackList holds what the adapter shows, so positions line up with it.
                if (feedbackList != null) {
                    feedBackBean = feedbackList.get(position);
                    // Status 0 means the item has no reply yet and only shows a toast; any other
                    // status opens the detail screen.
                    if (feedBackBean.getStatus() == 0) {
                        ToastUtil.show(FeedBackActivity.this, "该问题暂无回复！");
                    } else {
                        //跳转到反馈回复详情
                        if (messageActivity != null) {
                            messageActivity.showFeedBackDetActivity(feedBackBean, FeedBackActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     *  上拉刷新加载更多
     */
    private void loadMore() {
        // Asks for the page after the last one shown; page goes up only when that page brings
        // items, and initData sets it back to 1.
        LoginUserModel loginUserMode = LoginUserModel.getInstance();
        // Load-more needs only a token and sends only token and page; without a token it shows the
        // login toast and requests nothing.
        if (loginUserMode == null || TextUtils.isEmpty(loginUserMode.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserMode.getToken());
            // The string is one past the current page, so with page 3 this sends "4".
            params.put("page", "" + (page + 1));
            // This tag routes the reply to the append branch in onSuccess.
            HttpCom.POST(NetRequestURL.getFeedBack, this, params,
                    "getFeedBackLoadMore");
        }
    }

    /**
     * Must be called before items can open their detail; the reference is kept statically until it
     * is replaced.
     */
    public static void setContext(MessageActivity messageContexts) {
        messageActivity = messageContexts;
    }

    /**
     * Does nothing until initView has found the frame.
     */
    public void hideFrameLayout() {
        if (frameLayout_feedback_group != null) {
            //隐藏反馈窗口
            frameLayout_feedback_group.setVisibility(View.INVISIBLE);
            //取消frameLayout对view的拦截
            frameLayout_feedback_group.setClickable(false);
        }
    }

    /**
     * page is reset before the login check, so it goes back to 1 even when no request is sent.
     */
    public void initData() {
        page = 1;
        LoginUserModel loginUserMode = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserMode = LoginSubUserModel.getInstance();
        // A refresh needs both the user token and the sub-user uid, which is sent as user_play.
        if (loginUserMode == null || TextUtils.isEmpty(loginUserMode.getToken()) ||
                loginSubUserMode == null || android.text.TextUtils.isEmpty(loginSubUserMode.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserMode.getToken());
            params.put("page", "" + page);
            params.put("user_play", loginSubUserMode.getUid());
            // This tag routes the reply to the replace branch in onSuccess.
            HttpCom.POST(NetRequestURL.getFeedBack, this, params,
                    "getFeedBack");
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback"));

        // The local activity manager receives the same saved state that the activity was created
        // with.
        localActivityManager.dispatchCreate(savedInstanceState);

        // Views and the adapter must exist before any reply reaches onSuccess, which writes to
        // them.
        initView();

        // onResume also calls initData, so a fresh start sends the page-1 request twice.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
    }

    @Override
    public void onFailure(String ex, String tag) {
        // Whichever request failed, the pull animation is stopped first so the header or footer
        // does not stay on screen.
        xt_feedback_spring.onFinishFreshAndLoad();
        ToastUtil.show(this, "网络异常，请稍后再试");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        LogUtils.e(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
    }

    @Override
    public void onSuccess(String result, String tag) {
        xt_feedback_spring.onFinishFreshAndLoad();//解决SpringView 不消失问题
        LogUtils.i(TAG, "FeedBack列表数据：" + result);
        // The two tag checks are independent ifs; any other tag falls through both and only stops
        // the animation.
        if (tag.equals("getFeedBack")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    // The new list replaces the old one, so a refresh drops every page loaded
                    // earlier.
                    feedbackList = new ArrayList<>();
                    JSONArray opinionList = data.optJSONArray("opinionList");
                    // A missing or empty opinionList shows the empty-state layout and hides the
                    // whole SpringView.
                    if (opinionList != null && opinionList.length() > 0) {
                        for (int i = 0; i < opinionList.length(); i++) {
                            JSONObject opinionJson = opinionList.optJSONObject(i);
                            FeedBackBean feedbackBeanSetData = new FeedBackBean();
                            feedbackBeanSetData.setId(opinionJson.optInt("id"));
                            feedbackBeanSetData.setMessage(opinionJson.optString("message"));
                            feedbackBeanSetData.setStatus(opinionJson.optInt("status"));
                            feedbackBeanSetData.setCreatetime(opinionJson.optString("createtime"));
                            feedbackBeanSetData.setIs_read(opinionJson.optInt("is_read"));

                            feedbackList.add(feedbackBeanSetData);
                        }
                        feedbackListAdapter.setData(feedbackList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_feedback_spring.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setText("您还没有消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_feedback_spring.setVisibility(View.GONE);
                    }
                } else {
                    // On any code other than 1, only the server message is toasted and the current
                    // list stays on screen.
                    ToastUtil.show(this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tvNoData.setText("您还没有消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_feedback_spring.setVisibility(View.GONE);
            }
        }

        //        Feedback 加载更多返回结果
        if (tag.equals("getFeedBackLoadMore")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // A load-more reply with a code other than 1 changes nothing and shows nothing.
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    ArrayList<FeedBackBean> feedbackListLoadMore = new ArrayList<>();
                    JSONArray opinionList = data.optJSONArray("opinionList");
                    if (opinionList != null && opinionList.length() > 0) {
                        for (int i = 0; i < opinionList.length(); i++) {
                            JSONObject opinionJson = opinionList.optJSONObject(i);
                            FeedBackBean feedbackBeanSetData = new FeedBackBean();
                            feedbackBeanSetData.setId(opinionJson.optInt("id"));
                            feedbackBeanSetData.setMessage(opinionJson.optString("message"));
                            feedbackBeanSetData.setStatus(opinionJson.optInt("status"));
                            feedbackBeanSetData.setCreatetime(opinionJson.optString("createtime"));
                            feedbackBeanSetData.setIs_read(opinionJson.optInt("is_read"));
                            feedbackListLoadMore.add(feedbackBeanSetData);
                        }
                        // Items are appended to both the list and the adapter so that positions
                        // keep matching.
                        feedbackList.addAll(feedbackListLoadMore);
                        feedbackListAdapter.addData(feedbackListLoadMore);
                        // This is the only place page is raised, and only after items have
                        // actually arrived.
                        page++;
                    } else {
                        // An empty page only shows a toast; page stays, so the next pull-up asks
                        // for the same page again.
                        ToastUtil.show(this, "没有更多了~");
                    }
                }

            } catch (JSONException e) {
                // A parse error is swallowed, and page is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Making the frame clickable lets it take touches away from the views beneath it while it is
     * shown.
     */
    public void showFrameLayout() {
        if (frameLayout_feedback_group != null) {
            //激活反馈窗口
            frameLayout_feedback_group.setVisibility(View.VISIBLE);
            //激活frameLayout对view的拦截
            frameLayout_feedback_group.setClickable(true);
        }
    }
}
