/*
 * Lists spend orders in a ListView. addData appends a batch of orders to the held list and setData
 * replaces it; both refresh the view. getView reuses row views through a holder stored in the view
 * tag. It fills in the game name, order number, time, paid amount and status text.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SpendOrderBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表: 游戏、订单号、时间、实付金额、状态
 */
public class MyOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter. Callers' lists are copied in rather than kept.
     */
    private List<SpendOrderBean> orderList = new ArrayList<>();

    public MyOrderListAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 订单状态: 1 已支付, 其余 未支付
     */
    public static String statusText(int status) {
        // Only status 1 maps to paid; 0, 2 or any other value shows as unpaid.
        return status == 1 ? "已支付" : "未支付";
    }

    public void addData(List<SpendOrderBean> orders) {
        // Appends without removing duplicates, so a batch added twice appears twice.
        orderList.addAll(orders);
        notifyDataSetChanged();
    }

    public void setData(List<SpendOrderBean> orders) {
        orderList.clear();
        orderList.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public SpendOrderBean getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpendOrderBean order = orderList.get(position);
        OrderHolder holder;
        // A new row inflates the layout and caches its views in the holder, while a recycled row
        // reads the holder back from its tag.
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_order_item"), null);
            holder.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_my_order_tv_game_name"));
            holder.tvNumber = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_my_order_tv_number"));
            holder.tvTime = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_my_order_tv_time"));
            holder.tvAmount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_my_order_tv_amount"));
            holder.tvStatus = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_my_order_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        holder.tvGameName.setText(order.getGame_name());
        holder.tvNumber.setText("订单号：" + order.getOrdernumber());
        holder.tvTime.setText(order.getCreatetime());
        // The amount is shown as the bean gives it, with a yuan sign in front.
        holder.tvAmount.setText("￥" + order.getPayamount());
        holder.tvStatus.setText(statusText(order.getStatus()));
        return convertView;
    }

    public class OrderHolder {
        public TextView tvGameName, tvNumber, tvTime, tvAmount, tvStatus;
    }
}
