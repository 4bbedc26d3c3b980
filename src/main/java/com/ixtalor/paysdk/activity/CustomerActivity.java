/*
 * Customer-service page. On create, it loads question types with the token and shows their names
 * in a list. Tapping a type starts QuestionInfoListActivity inside a LocalActivityManager and puts
 * its decor view into an overlay FrameLayout. The feedback box posts the text together with the
 * sub-account uid. Replies are told apart by tag: getQuestionType refills the type lists, and
 * addFeedBack clears the box or shows the server message.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.QuestionTypeBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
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
 * 客服: 常见问题类型 (点击在全屏层里打开该类型的问题列表) 与意见反馈 (回复见 消息-我的反馈)
 */
public class CustomerActivity extends CentrePageActivity {
    private static final String TAG = "CustomerActivity";
    /**
     * 静态, 问题列表页通过 hideFrameLayout 关闭自己
     */
    private static FrameLayout frameLayout;
    private ListView typeListView;
    private EditText etFeedback;
    private TextView tvSubmit;
    /**
     * typeList and typeNames are parallel lists. The adapter shows typeNames, and onItemClick uses
     * the same position to read typeList, so both lists must always be filled in step.
     */
    private List<QuestionTypeBean> typeList = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;
    /**
     * Single mode keeps at most one embedded activity resumed. The manager must receive
     * dispatchCreate in onCreate before startActivity is used.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    /**
     * 隐藏并清空问题列表层
     */
    public static void hideFrameLayout() {
        // frameLayout is null until initView has run; in that case there is nothing to hide.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            // Removing the children and making the layer non-clickable lets taps reach the type
            // list and feedback box beneath it again.
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_customer"));
        // Must run before startActivity is called on the manager, which happens when a type is
        // first tapped.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_customer_frame_layout"));
        typeListView = (ListView) findViewById(getId("xt_customer_type_list"));
        etFeedback = (EditText) findViewById(getId("xt_customer_et_feedback"));
        tvSubmit = (TextView) findViewById(getId("xt_customer_tv_submit"));
        typeAdapter = new ArrayAdapter<>(this, getLayout("xt_question_type_item"),
                getId("xt_question_type_name"), typeNames);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showQuestionInfoList(typeList.get(position));
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedBack();
            }
        });
    }

    //问题列表
    private void showQuestionInfoList(QuestionTypeBean typeBean) {
        // Old views are removed first so the layer holds one page. Starting with the same id and
        // FLAG_ACTIVITY_CLEAR_TOP makes the manager finish the earlier list and start a fresh one
        // for the chosen type.
        frameLayout.removeAllViews();
        Intent intent = new Intent(CustomerActivity.this, QuestionInfoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typeBean", typeBean);
        frameLayout.addView(localActivityManager.startActivity("QuestionInfoListActivity", intent).getDecorView());
        frameLayout.setVisibility(View.VISIBLE);
        // A clickable layer takes the taps so they do not reach the list underneath.
        frameLayout.setClickable(true);
    }

    private void initData() {
        // When not logged in, no types are requested and the list stays empty.
        Map<String, String> params = tokenParams();
        if (params == null) {
            return;
        }
        HttpCom.POST(NetRequestURL.getQuestionType, this, params, "getQuestionType");
    }

    private void submitFeedBack() {
        String message = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(this, "请输入反馈内容");
            return;
        }
        // If there is no sub-account model, user_play is sent as an empty string.
        LoginSubUserModel subModel = LoginSubUserModel.getInstance();
        Map<String, String> params = tokenParams();
        if (params == null) {
            return;
        }
        params.put("user_play", subModel == null ? "" : subModel.getUid());
        params.put("message", message);
        HttpCom.POST(NetRequestURL.addFeedBack, this, params, "addFeedBack");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (tag.equals("getQuestionType")) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("typeList");
                // A non-1 code or a missing data.typeList leaves the current types as they were,
                // with no message.
                if (code != 1 || array == null) {
                    return;
                }
                typeList.clear();
                typeNames.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    QuestionTypeBean bean = new QuestionTypeBean();
                    // For example, typeList [{"id":3,"name":"Login"}] gives one bean (3, "Login")
                    // in typeList and "Login" at index 0 in typeNames.
                    bean.setId(item.optInt("id"));
                    bean.setName(item.optString("name"));
                    typeList.add(bean);
                    typeNames.add(bean.getName());
                }
                // The adapter wraps typeNames itself, so after changing that list in place it only
                // needs to be notified.
                typeAdapter.notifyDataSetChanged();
            }
            if (tag.equals("addFeedBack")) {
                if (code == 1) {
                    etFeedback.setText("");
                    ToastUtil.show(this, "反馈已提交，回复请在消息-我的反馈中查看");
                } else {
                    ToastUtil.show(this, jsonObject.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        LogUtils.e(TAG, tag + "--->onFailure:" + ex);
        // A failure to load question types is only logged; only feedback failures show a toast.
        if (tag.equals("addFeedBack")) {
            ToastUtil.show(this, "网络异常，请稍后再试");
        }
    }
}
