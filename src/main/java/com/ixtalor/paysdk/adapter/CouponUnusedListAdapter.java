/*
 * Lists unused coupons from PcenterCouponBean items with the unused-item layout, one row per
 * coupon showing face value, spend threshold, name, usage range and expiry. Data arrives through
 * addData, which appends, or setData, which replaces; each ends with notifyDataSetChanged so the
 * list view asks getCount and getView again. A CouponListHolder set as the row's tag keeps the
 * looked-up child views, so a recycled row is rebound without searching its views again.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponUnusedListAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "CouponUnusedListAdapter";
    /**
     * The adapter's own list, created here and never replaced; callers' lists are copied in
     * element by element.
     */
    private List<PcenterCouponBean> coupontList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public CouponUnusedListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<PcenterCouponBean> coupontData) {
        coupontList.addAll(coupontData);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (coupontList == null) {
            return 0;
        }
        return coupontList.size();
    }

    @Override
    public PcenterCouponBean getItem(int position) {
        return coupontList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PcenterCouponBean coupon = coupontList.get(position);
        CouponListHolder holder = null;
        if (convertView == null) {
            holder = new CouponListHolder();

            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_unused_list_item"), null);
            holder.tvCouponDenomination = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_denomination"));
            holder.tvUseCondition = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            holder.tvCouponName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            holder.tvCouponRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_range"));
            convertView.setTag(holder);
            holder.tvCouponValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_validity_period"));

            convertView.setTag(holder);
        }else {
            holder = (CouponListHolder) convertView.getTag();
        }

        // The amount is shown without its last three characters; for example, "50.00" becomes
        // "50". Fewer than three characters would make substring throw.
        String useCondition = coupon.getAmount();
        String condition = useCondition.substring(0,useCondition.length() - 3);
        holder.tvCouponDenomination.setText(condition);


        String value = coupon.getStartfee();
        String denomination = value.substring(0,value.length() - 3);
        // The trimmed start fee fills the placeholder in the format resource; for example,
        // "200.00" supplies "200".
        holder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), denomination)));
        holder.tvCouponName.setText(coupon.getName());
        // The range and expiry values are shown untouched after their label strings.
        holder.tvCouponRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + coupon.getRange());

        holder.tvCouponValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + coupon.getExpire());


        return convertView;
    }

    /**
     * Replaces every row; passing an empty list clears the view.
     */
    public void setData(List<PcenterCouponBean> coupon) {
        coupontList.clear();
        coupontList.addAll(coupon);
        notifyDataSetChanged();
    }


    /**
     * One instance per inflated row, holding the text views that getView rewrites on each bind.
     */
    public class CouponListHolder {
        public TextView tvCouponDenomination;
        public TextView tvUseCondition;
        public TextView tvCouponName;
        public TextView tvCouponRange;
        public TextView tvCouponValidityPeriod;
    }
}
