/*
 * Shows a paged list of help questions for one question type. The type comes from the intent extra
 * "typeBean" and supplies the title text and the type id sent with each request. loadData asks for
 * page 1 and replaces the rows; loadMore asks for the following page and appends. Both requests
 * share mNetWorkCallback, which tells them apart by the tags "getQuestion" and
 * "getQuestionLoadMore". Pulling the SpringView down refreshes and pulling it up loads more.
 * Tapping a row opens a QuestionInfotFragmentOne in an overlay frame layout, and hideFrameLayout
 * hides and empties that overlay again.
 */
package com.ixtalor.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.QuestionListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.fragment.QuestionInfotFragmentOne;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class QuestionInfoListActivity extends XTBaseActivity{
    private static final String TAG = "QuestionInfoListActivity";
    /**
     * Overlay that holds question detail fragments; it stays hidden until a row is tapped.
     */
    private FrameLayout frameLayout;
    private FragmentManager manager;

    private TextView tvTitle;
    private SpringView springView;
    private ListView listView;
    /**
     * Rows currently shown, kept in step with the adapter so a clicked position maps to the right
     * bean; a refresh replaces this list object and load-more appends to it.
     */
    private List<QuestionBean> list = new ArrayList<>();

    private QuestionListAdapter questionListAdapter;

    /**
     * Must be non-null: initView reads its name and both requests read its id.
     */
    private QuestionTypeBean typeBean;
    /**
     * The page number is 1-based. A refresh resets it to 1; load-more asks for the next page and
     * increments it when that page brings rows.
     */
    private int page = 1;

    private CustomerActivity customerContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_question_info"));
        // Read before initView, which uses it to set the title text.
        typeBean = (QuestionTypeBean) getIntent().getSerializableExtra("typeBean");
        initView();
        initListener();
        initData();
    }

    private void initData() {
        loadData();
    }

    private void initListener() {
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as the back control; it asks CustomerActivity to hide its
                // overlay rather than finishing this activity.
                closeQuestionList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list!=null){
                    // The position indexes this list, which holds the same rows in the same order
                    // that were handed to the adapter.
                    QuestionBean questionBean = list.get(position);
                    manager = getFragmentManager();
                    FragmentTransaction fTransaction = manager.beginTransaction();
                    // Each tap adds another fragment into the overlay; hideFrameLayout later
                    // removes the container's views.
                    fTransaction.add(getId("xt_activity_question_info_frame_layout"), new QuestionInfotFragmentOne(questionBean));
                    fTransaction.commit();
                    showFrameLayout();

                }
            }
        });
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_activity_question_info_frame_layout"));

        tvTitle = (TextView) findViewById(getId("xt_tv_title"));
        springView = (SpringView) findViewById(getId("xt_question_info_spring_view"));
        listView = (ListView) findViewById(getId("xt_question_info_list_view"));

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        questionListAdapter = new QuestionListAdapter(this);
        listView.setAdapter(questionListAdapter);
        tvTitle.setText(typeBean.getName());

    }

    /**
     * Pull-down runs loadData, which restarts at page 1; pull-up runs loadMore for the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * Hides the overlay, stops it taking clicks and removes its views so the list shows again.
     */
    public void hideFrameLayout(){
        if (frameLayout!=null){
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setClickable(false);
            frameLayout.removeAllViews();
        }
    }
    public void  closeQuestionList(){
        CustomerActivity.hideFrameLayout();
    }

    /**
     * Making the visible overlay clickable keeps taps on it from reaching the list underneath.
     */
    public  void showFrameLayout(){
        if (frameLayout!=null){
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setClickable(true);
        }
    }

    private void loadData() {
        // The reset happens before the token check, so page returns to 1 even when no request is
        // sent.
        page = 1;

        LoginUserModel model = LoginUserModel.getInstance();
        String token = model.getToken();
        if (TextUtils.isEmpty(token)){
            ToastUtil.show(QuestionInfoListActivity.this, "请先登录");
            return;
        }

        Map<String,String> params = new HashMap<String ,String>();
        params.put("token", token);
        // Always "1" here, since page was just reset.
        params.put("page", page + "");
        params.put("type_id", typeBean.getId() + "");
        HttpCom.POST(NetRequestURL.getQuestion, mNetWorkCallback, params, "getQuestion");
    }

    private void loadMore() {
        // The page number is increased only when the next page brings rows; without a token, a
        // failed request or no rows, the next load-more asks for the same page again.
        LoginUserModel model = LoginUserModel.getInstance();
        String token = model.getToken();
        if (TextUtils.isEmpty(token)){
            ToastUtil.show(QuestionInfoListActivity.this, "请先登录");
            return;
        }

        Map<String,String> params = new HashMap<String ,String>();
        params.put("token", token);
        // Worked case: after a refresh page is 1, so this asks for "2"; if page 2 brings rows,
        // page becomes 2 and the next pull asks for "3".
        params.put("page", (page + 1) + "");
        params.put("type_id", typeBean.getId() + "");
        HttpCom.POST(NetRequestURL.getQuestion, mNetWorkCallback, params, "getQuestionLoadMore");
    }

    //  问题类型搜索
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // Every outcome ends the pull animation first, so the header or footer does not stay
            // spinning after a cancel, failure or success.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "请求取消");
        }

        @Override
        public void onFailure(String message, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "：" + message);

        }

        @Override
        public void onSuccess(String result, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, "网络返回数据：" + result);
            // The two tags differ, so at most one of the two branches below runs for a reply.
            if (tag.equals("getQuestion")) {
                try {
                    JSONObject jOb = new JSONObject(result);
                    int code = jOb.optInt("code");
                    if (code == 1) {
                        JSONObject object = jOb.optJSONObject("data");
                        JSONArray array = object.optJSONArray("questionList");
                        // The rows are replaced only when the reply has at least one question; an
                        // empty first page keeps the previous rows on screen and shows a toast.
                        if (array != null  && array.length() > 0) {
                            // A new list object is built and given to the adapter whole.
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i ++){
                                JSONObject questionJson = array.optJSONObject(i);
                                QuestionBean bean = new QuestionBean();
                                bean.setId(questionJson.optInt("id"));
                                bean.setTitle(questionJson.optString("title"));
                                bean.setCreatetime(questionJson.optString("createtime"));
                                bean.setContent(questionJson.optString("content"));
                                bean.setDescription(questionJson.optString("description"));

                                list.add(bean);
                            }
                            questionListAdapter.setData(list);
                        }else {
                            ToastUtil.show(QuestionInfoListActivity.this, "暂无问题~");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
            // Load-more replies are parsed the same way as a refresh but appended instead of
            // replacing.
            if (tag.equals("getQuestionLoadMore")) {
                try {
                    JSONObject jObe = new JSONObject(result);
                    int code = jObe.optInt("code");
                    if (code == 1) {
                        JSONObject object = jObe.optJSONObject("data");
                        JSONArray array = object.optJSONArray("questionList");
                        if (array != null  && array.length() > 0) {

                            List<QuestionBean> moreList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i ++){
                                JSONObject questionJson = array.optJSONObject(i);
                                QuestionBean bean = new QuestionBean();
                                bean.setId(questionJson.optInt("id"));
                                bean.setTitle(questionJson.optString("title"));
                                bean.setCreatetime(questionJson.optString("createtime"));
                                bean.setContent(questionJson.optString("content"));
                                bean.setDescription(questionJson.optString("description"));

                                moreList.add(bean);
                            }

                            // Appended to both the list and the adapter so click positions keep
                            // matching the displayed rows.
                            list.addAll(moreList);
                            questionListAdapter.addData(moreList);
                            page = page + 1;
                        }else {
                            // An empty page leaves page unchanged, so the next pull asks for the
                            // same page again.
                            ToastUtil.show(QuestionInfoListActivity.this, "没有更多啦~");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }
    };
}
