/*
 * Paged order list from getOrderList, with an in-page detail panel. Tapping a row posts its order
 * number to getOrderDetail. The reply's data.order becomes an OrderInfoBean, and its fields, goods
 * and payment logs are written as text lines into one TextView. onSuccess handles detail replies
 * itself and passes all other tags to PageListActivity's paging.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyOrderListAdapter;
import com.ixtalor.paysdk.bean.OrderInfoBean;
import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单: 分页的消费记录, 点击查看订单详情 (商品与支付流水)
 */
public class MyOrderListdActivity extends PageListActivity<SpendOrderBean> {
    private static final String TAG = "MyOrderListdActivity";
    private LinearLayout layoutDetail;
    private TextView tvDetailInfo;
    private MyOrderListAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_order_list"));
        initList("xt_my_order_spring", "xt_my_order_list");
        backToAccount();
        layoutDetail = (LinearLayout) findViewById(getId("xt_my_order_detail"));
        tvDetailInfo = (TextView) findViewById(getId("xt_my_order_detail_info"));
        orderAdapter = new MyOrderListAdapter(this);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(orderAdapter.getItem(position));
            }
        });
        findViewById(getId("xt_my_order_detail_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE only hides the panel; its text stays until the next detail replaces it.
                layoutDetail.setVisibility(View.GONE);
            }
        });
        initData();
    }

    @Override
    protected String url() {
        return NetRequestURL.getOrderList;
    }

    @Override
    protected String emptyText() {
        return "暂无订单";
    }

    @Override
    protected SpendOrderBean parse(JSONObject item) {
        SpendOrderBean bean = new SpendOrderBean();
        bean.setStatus(item.optInt("status"));
        bean.setGame_name(item.optString("game_name"));
        bean.setOrdernumber(item.optString("ordernumber"));
        bean.setPayamount(item.optString("payamount"));
        bean.setCreatetime(item.optString("createtime"));
        return bean;
    }

    @Override
    protected void show(List<SpendOrderBean> items, boolean more) {
        if (more) {
            orderAdapter.addData(items);
        } else {
            orderAdapter.setData(items);
        }
    }

    private void showDetail(SpendOrderBean order) {
        // When logged out, the user gets a toast and the panel does not open.
        Map<String, String> params = tokenParams();
        if (params == null) {
            return;
        }
        params.put("ordernumber", order.getOrdernumber());
        // This tag has no ":type" suffix, so PageListActivity.onSuccess would drop it. onSuccess
        // catches it before calling super.
        HttpCom.POST(NetRequestURL.getOrderDetail, this, params, "getOrderDetail");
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
        // The null check is part of the loop condition, so a missing order_goods gives an empty
        // goods list instead of stopping.
        for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
            OrderInfoBean.OrderGoodsBean bean = new OrderInfoBean.OrderGoodsBean();
            bean.setName(goodsArray.optJSONObject(i).optString("name"));
            bean.setDetails(goodsArray.optJSONObject(i).optString("details"));
            goods.add(bean);
        }
        info.setOrder_goods(goods);
        List<OrderInfoBean.OrderPayLogsBean> logs = new ArrayList<>();
        JSONArray logArray = order.optJSONArray("order_pay_logs");
        // A missing order_pay_logs also gives an empty list, so the payment loop below adds no
        // lines.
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
        // Example: ordernumber "A1" and orderamount "10.00" give lines "订单号：A1" and "订单金额：￥10.00".
        // Missing fields appear as empty text after their labels, and status is turned into text
        // by MyOrderListAdapter.statusText.
        text.append("订单号：").append(info.getOrdernumber())
                .append("\n游戏：").append(info.getGame_name())
                .append("\n角色：").append(info.getNickname())
                .append("\n订单金额：￥").append(info.getOrderamount())
                .append("\n实付金额：￥").append(info.getPayamount())
                .append("\n状态：").append(MyOrderListAdapter.statusText(info.getStatus()))
                .append("\n下单时间：").append(info.getCreatetime());
        // After the fixed fields come one line per item as "name details", then one line per
        // payment as "channel ￥amount number time".
        for (OrderInfoBean.OrderGoodsBean bean : info.getOrder_goods()) {
            text.append("\n商品：").append(bean.getName()).append(" ").append(bean.getDetails());
        }
        for (OrderInfoBean.OrderPayLogsBean bean : info.getOrder_pay_logs()) {
            text.append("\n支付：").append(bean.getPaycodename()).append(" ￥").append(bean.getAmount())
                    .append(" ").append(bean.getPaynumber()).append(" ").append(bean.getCreatetime());
        }
        tvDetailInfo.setText(text.toString());
        // The panel is shown only after its text is set, so it never shows a half-built text.
        layoutDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Failures are not overridden, so a failed detail request is only logged by the base class and
     * shows no toast.
     */
    @Override
    public void onSuccess(String result, String tag) {
        // For example, "first:null" and "loadMore:null" go to the base class, which also stops the
        // refresh animation. Detail replies do not touch springView.
        if (!tag.equals("getOrderDetail")) {
            super.onSuccess(result, tag);
            return;
        }
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject order = data == null ? null : data.optJSONObject("order");
            // The code is checked first: any non-1 code shows msg even if an order is present.
            // Code 1 without data.order does nothing.
            if (jsonObject.optInt("code") != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
            } else if (order != null) {
                onOrderDetail(order);
            }
        } catch (JSONException e) {
            // On a parse error, the panel keeps whatever it showed before.
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }
}
