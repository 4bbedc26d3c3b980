package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.PecenterNoticeAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 通知列表: 分页显示公告, 点击进入公告详情 (MessageActivity 的全屏层).
 * 活动消息列表 (ActiveActivity) 同样如此, 只是换了接口、布局、适配器与详情页.
 */
public class NoticeActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "NoticeActivity";
    private int page = 1;
    private ListView listView;
    private SpringView springView;
    private BaseAdapter noticeAdapter;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private List<PcenterNoticeBean> noticeList;
    protected static MessageActivity messageActivity;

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

    public static void setContext(MessageActivity messageContext) {
        messageActivity = messageContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_" + name()));
        initView();
        initData();
    }

    private void initView() {
        springView = (SpringView) findViewById(getId("xt_" + name() + "_spring"));
        listView = (ListView) findViewById(getId("xt_" + name() + "_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ImageView ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        noticeAdapter = newAdapter();
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到公告详情
                if (noticeList != null && messageActivity != null) {
                    open(noticeList.get(position));
                }
            }
        });
    }

    /**
     * 重新加载第一页 (详情页返回时也会调用)
     */
    public void initData() {
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", "" + page);
        HttpCom.POST(url(), this, params, "getNoticeList");
    }

    private void loadMore() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", "" + page);
        HttpCom.POST(url(), this, params, "getNoticeListLoadMore");
    }

    /** 资源名里的列表名 */
    protected String name() {
        return "notice";
    }

    protected String url() {
        return NetRequestURL.getMessageList;
    }

    protected String emptyText() {
        return "暂无通知";
    }

    protected PcenterNoticeBean newBean() {
        return new PcenterNoticeBean();
    }

    protected BaseAdapter newAdapter() {
        return new PecenterNoticeAdapter(this);
    }

    /** 显示第一页, more 时追加一页 */
    protected void show(BaseAdapter adapter, List<PcenterNoticeBean> beans, boolean more) {
        if (more) {
            ((PecenterNoticeAdapter) adapter).addData(beans);
        } else {
            ((PecenterNoticeAdapter) adapter).setData(beans);
        }
    }

    protected void open(PcenterNoticeBean bean) {
        messageActivity.showNoticeDetActivity(bean, this);
    }

    /**
     * data.list 里的一页公告
     */
    private List<PcenterNoticeBean> parse(JSONObject data) {
        List<PcenterNoticeBean> beans = new ArrayList<>();
        JSONArray array = data == null ? null : data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                PcenterNoticeBean bean = newBean();
                bean.setId(item.optInt("id"));
                bean.setTitle(item.optString("title"));
                bean.setDescription(item.optString("description"));
                bean.setCreatetime(item.optString("createtime"));
                bean.setIs_read(item.optInt("is_read"));
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            List<PcenterNoticeBean> beans = parse(jsonObject.optJSONObject("data"));
            if (tag.equals("getNoticeList")) {
                noticeList = beans;
                show(noticeAdapter, beans, false);
                if (beans.size() > 0) {
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setText(emptyText());
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                }
            } else if (tag.equals("getNoticeListLoadMore")) {
                if (beans.size() > 0 && noticeList != null) {
                    noticeList.addAll(beans);
                    show(noticeAdapter, beans, true);
                } else {
                    page--;
                    ToastUtil.show(this, "没有更多了~");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->onFailure:" + ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
    }
}
