package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyOrderListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.OrderInfoBean;
import com.ixtalor.paysdk.bean.SpendOrderBean;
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
 * 我的订单: 分页的消费记录, 点击查看订单详情 (商品与支付流水)
 */
public class MyOrderListdActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "MyOrderListdActivity";
    private int page = 1;
    private SpringView springView;
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private LinearLayout layoutDetail;
    private TextView tvDetailInfo;
    private MyOrderListAdapter orderAdapter;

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
        setContentView(getLayout("xt_activity_my_order_list"));
        initView();
        initData();
    }

    private void initView() {
        springView = (SpringView) findViewById(getId("xt_my_order_spring"));
        listView = (ListView) findViewById(getId("xt_my_order_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        layoutDetail = (LinearLayout) findViewById(getId("xt_my_order_detail"));
        tvDetailInfo = (TextView) findViewById(getId("xt_my_order_detail_info"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        orderAdapter = new MyOrderListAdapter(this);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(orderAdapter.getItem(position));
            }
        });
        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        findViewById(getId("xt_my_order_detail_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDetail.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        page = 1;
        Map<String, String> params = params();
        if (params == null) {
            return;
        }
        params.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getOrderList, this, params, "getOrderList");
    }

    private void loadMore() {
        Map<String, String> params = params();
        if (params == null) {
            return;
        }
        page++;
        params.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getOrderList, this, params, "getOrderListLoadMore");
    }

    private void showDetail(SpendOrderBean order) {
        Map<String, String> params = params();
        if (params == null) {
            return;
        }
        params.put("ordernumber", order.getOrdernumber());
        HttpCom.POST(NetRequestURL.getOrderDetail, this, params, "getOrderDetail");
    }

    /** token 参数; 未登录时提示并返回 null */
    private Map<String, String> params() {
        LoginUserModel model = LoginUserModel.getInstance();
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        return params;
    }

    private List<SpendOrderBean.OrderGoodsBean> parseGoods(JSONArray array) {
        List<SpendOrderBean.OrderGoodsBean> goods = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                SpendOrderBean.OrderGoodsBean bean = new SpendOrderBean.OrderGoodsBean();
                bean.setName(item.optString("name"));
                bean.setDetails(item.optString("details"));
                goods.add(bean);
            }
        }
        return goods;
    }

    private void onOrderList(String tag, JSONObject data) {
        JSONArray array = data == null ? null : data.optJSONArray("list");
        List<SpendOrderBean> orders = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                SpendOrderBean bean = new SpendOrderBean();
                bean.setStatus(item.optInt("status"));
                bean.setGame_name(item.optString("game_name"));
                bean.setOrdernumber(item.optString("ordernumber"));
                bean.setOrderamount(item.optString("orderamount"));
                bean.setPayamount(item.optString("payamount"));
                bean.setCreatetime(item.optString("createtime"));
                bean.setNickname(item.optString("nickname"));
                bean.setOrder_goods(parseGoods(item.optJSONArray("order_goods")));
                orders.add(bean);
            }
        }
        if (tag.equals("getOrderList")) {
            orderAdapter.setData(orders);
            if (orders.isEmpty()) {
                tvNoData.setText("暂无订单");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                springView.setVisibility(View.GONE);
            } else {
                layoutNoDataRoot.setVisibility(View.GONE);
                springView.setVisibility(View.VISIBLE);
            }
        } else if (orders.isEmpty()) {
            page--;
            ToastUtil.show(this, "没有更多了~");
        } else {
            orderAdapter.addData(orders);
        }
    }

    private void onOrderDetail(JSONObject order) {
        OrderInfoBean info = new OrderInfoBean();
        info.setOrdernumber(order.optString("ordernumber"));
        info.setGame_name(order.optString("game_name"));
        info.setNickname(order.optString("nickname"));
        info.setOrderamount(order.optString("orderamount"));
        info.setPayamount(order.optString("payamount"));
        info.setStatus(order.optInt("status"));
        info.setCreatetime(order.optString("createtime"));
        List<OrderInfoBean.OrderGoodsBean> goods = new ArrayList<>();
        JSONArray goodsArray = order.optJSONArray("order_goods");
        for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
            OrderInfoBean.OrderGoodsBean bean = new OrderInfoBean.OrderGoodsBean();
            bean.setName(goodsArray.optJSONObject(i).optString("name"));
            bean.setDetails(goodsArray.optJSONObject(i).optString("details"));
            goods.add(bean);
        }
        info.setOrder_goods(goods);
        List<OrderInfoBean.OrderPayLogsBean> logs = new ArrayList<>();
        JSONArray logArray = order.optJSONArray("order_pay_logs");
        for (int i = 0; logArray != null && i < logArray.length(); i++) {
            JSONObject item = logArray.optJSONObject(i);
            OrderInfoBean.OrderPayLogsBean bean = new OrderInfoBean.OrderPayLogsBean();
            bean.setPaycodename(item.optString("paycodename"));
            bean.setAmount(item.optString("amount"));
            bean.setPaynumber(item.optString("paynumber"));
            bean.setStatus(item.optInt("status"));
            bean.setCreatetime(item.optString("createtime"));
            logs.add(bean);
        }
        info.setOrder_pay_logs(logs);

        StringBuilder text = new StringBuilder();
        text.append("订单号：").append(info.getOrdernumber())
                .append("\n游戏：").append(info.getGame_name())
                .append("\n角色：").append(info.getNickname())
                .append("\n订单金额：￥").append(info.getOrderamount())
                .append("\n实付金额：￥").append(info.getPayamount())
                .append("\n状态：").append(MyOrderListAdapter.statusText(info.getStatus()))
                .append("\n下单时间：").append(info.getCreatetime());
        for (OrderInfoBean.OrderGoodsBean bean : info.getOrder_goods()) {
            text.append("\n商品：").append(bean.getName()).append(" ").append(bean.getDetails());
        }
        for (OrderInfoBean.OrderPayLogsBean bean : info.getOrder_pay_logs()) {
            text.append("\n支付：").append(bean.getPaycodename()).append(" ￥").append(bean.getAmount())
                    .append(" ").append(bean.getPaynumber()).append(" ").append(bean.getCreatetime());
        }
        tvDetailInfo.setText(text.toString());
        layoutDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("code") != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (tag.equals("getOrderDetail")) {
                JSONObject order = data == null ? null : data.optJSONObject("order");
                if (order != null) {
                    onOrderDetail(order);
                }
            } else {
                onOrderList(tag, data);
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
