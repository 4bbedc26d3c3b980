/*
 * Shows vouchers to choose from as list rows, each with its expiry, money amount, name,
 * description and a check icon. The constructor copies the starting vouchers in, and setData later
 * swaps them all and notifies the view. getView reuses recycled rows through a VouchertListHolder
 * kept in the view's tag, and inflates the row layout by name only for a fresh row. Which voucher
 * is ticked comes only from each bean's isSelected, so changing a selection means updating the
 * beans and then calling setData or notifyDataSetChanged.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooserVouchertAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "vouchertListAdapter";
    private List<VoucherBean> vouchertList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * vouchertData is copied into the adapter's own list rather than kept, and a null list makes
     * addAll throw.
     */
    public ChooserVouchertAdapter(Context mContext, List<VoucherBean> vouchertData) {
        this.mContext = mContext;
        this.vouchertList.addAll(vouchertData);
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        if (vouchertList == null) {
            return 0;
        }
        return vouchertList.size();
    }

    @Override
    public VoucherBean getItem(int position) {
        return vouchertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherBean voucher = vouchertList.get(position);
        VouchertListHolder holder = null;
        if (convertView == null) {
            holder = new VouchertListHolder();

            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_choose_voucher_item"), null);
            holder.tvSurplusbalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_surplusbalance"));
            holder.tvBalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_balance"));
            holder.tvVoucherName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_name"));
            holder.tvValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_tv_validity_period"));
            holder.checkIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_voucher_check_icon"));

            convertView.setTag(holder);
        }else {
            holder = (VouchertListHolder) convertView.getTag();
        }


        // Expiry and money get fixed prefixes, and the money value is shown as returned; for
        // example, a getMoney of 10 shows as ￥10.
        holder.tvValidityPeriod.setText("有效期：" + voucher.getExpire());
        holder.tvSurplusbalance.setText("￥" + voucher.getMoney());
        holder.tvVoucherName.setText(voucher.getName());
        holder.tvBalance.setText(voucher.getDesc());
        // setSelected switches the icon's selected drawable state, so a recycled row drops the
        // previous voucher's tick unless this voucher is also selected.
        holder.checkIcon.setSelected(voucher.isSelected());
        return convertView;
    }


    /**
     * Replaces the rows with the given items.
     */
    public void setData(List<VoucherBean> voucherList){
        vouchertList.clear();
        vouchertList.addAll(voucherList);
        notifyDataSetChanged();
    }


    public class VouchertListHolder {
        public TextView tvSurplusbalance;
        public TextView tvVoucherName;
        public TextView tvBalance;
        public TextView tvValidityPeriod;
        public ImageView checkIcon;
    }

}
