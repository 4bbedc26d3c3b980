package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponExpiredListAdapter;
import com.ixtalor.paysdk.adapter.CouponUnusedListAdapter;
import com.ixtalor.paysdk.adapter.CouponUsedListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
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
 * 我的代金券: 未使用、已使用、已过期 三个分页列表
 */
public class TicketListActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "TicketListActivity";
    /** 接口的 type: 1 未使用, 2 已使用, 3 已过期 */
    private static final int TYPE_UNUSED = 1;
    private static final int TYPE_USED = 2;
    private static final int TYPE_EXPIRED = 3;
    private int type = TYPE_UNUSED;
    private int page = 1;
    private TextView tabUnused, tabUsed, tabExpired;
    private SpringView springView;
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private CouponUnusedListAdapter unusedAdapter;
    private CouponUsedListAdapter usedAdapter;
    private CouponExpiredListAdapter expiredAdapter;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_ticket_list"));
        initView();
        selectTab(TYPE_UNUSED);
    }

    private void initView() {
        tabUnused = (TextView) findViewById(getId("xt_ticket_tab_unused"));
        tabUsed = (TextView) findViewById(getId("xt_ticket_tab_used"));
        tabExpired = (TextView) findViewById(getId("xt_ticket_tab_expired"));
        springView = (SpringView) findViewById(getId("xt_ticket_spring"));
        listView = (ListView) findViewById(getId("xt_ticket_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        unusedAdapter = new CouponUnusedListAdapter(this);
        usedAdapter = new CouponUsedListAdapter(this);
        expiredAdapter = new CouponExpiredListAdapter(this);

        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tabUsed) {
                    selectTab(TYPE_USED);
                } else if (v == tabExpired) {
                    selectTab(TYPE_EXPIRED);
                } else {
                    selectTab(TYPE_UNUSED);
                }
            }
        };
        tabUnused.setOnClickListener(tabListener);
        tabUsed.setOnClickListener(tabListener);
        tabExpired.setOnClickListener(tabListener);
    }

    private void selectTab(int newType) {
        type = newType;
        tabUnused.setSelected(type == TYPE_UNUSED);
        tabUsed.setSelected(type == TYPE_USED);
        tabExpired.setSelected(type == TYPE_EXPIRED);
        listView.setAdapter(currentAdapter());
        initData();
    }

    private BaseAdapter currentAdapter() {
        if (type == TYPE_USED) {
            return usedAdapter;
        } else if (type == TYPE_EXPIRED) {
            return expiredAdapter;
        }
        return unusedAdapter;
    }

    private void initData() {
        page = 1;
        request("getCouponList");
    }

    private void loadMore() {
        page++;
        request("getCouponListLoadMore");
    }

    private void request(String tag) {
        LoginUserModel model = LoginUserModel.getInstance();
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        params.put("page", "" + page);
        params.put("type", "" + type);
        // 回复里带回请求时的类型, 切换标签后迟到的旧回复不会写进新列表
        HttpCom.POST(NetRequestURL.getCouponList, this, params, tag + ":" + type);
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        if (!tag.endsWith(":" + type)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("code") != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<PcenterCouponBean> coupons = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    PcenterCouponBean bean = new PcenterCouponBean();
                    bean.setId(item.optString("id"));
                    bean.setName(item.optString("name"));
                    bean.setAmount(item.optString("amount"));
                    bean.setStartfee(item.optString("startfee"));
                    bean.setRange(item.optString("range"));
                    bean.setExpire(item.optString("expire"));
                    coupons.add(bean);
                }
            }
            if (tag.startsWith("getCouponList:")) {
                setData(coupons);
                if (coupons.isEmpty()) {
                    tvNoData.setText("暂无代金券");
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                } else {
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                }
            } else if (coupons.isEmpty()) {
                page--;
                ToastUtil.show(this, "没有更多了~");
            } else {
                addData(coupons);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    private void setData(List<PcenterCouponBean> coupons) {
        if (type == TYPE_USED) {
            usedAdapter.setData(coupons);
        } else if (type == TYPE_EXPIRED) {
            expiredAdapter.setData(coupons);
        } else {
            unusedAdapter.setData(coupons);
        }
    }

    private void addData(List<PcenterCouponBean> coupons) {
        if (type == TYPE_USED) {
            usedAdapter.addData(coupons);
        } else if (type == TYPE_EXPIRED) {
            expiredAdapter.addData(coupons);
        } else {
            unusedAdapter.addData(coupons);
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
