/*
 * Lists claimable discount coupons from DiscountBean items, one row each with face value,
 * threshold, claim status, name, range and end time. Rows come in through setData, which replaces
 * them, or addData, which appends them; each call is followed by notifyDataSetChanged. getView
 * binds a cached DiscountHolder and wires a tap on the status view to the GetCouponsCallback given
 * through setGetCouponsCallback, passing it the row's bean. What a tap does is up to that
 * callback, and a row only changes its look when new data is set.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private Context mContext;
    private static String TAG = "DiscountAdapter";
    private List<DiscountBean> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Must be set through setGetCouponsCallback before any status tap, because onClick calls it
     * without a check.
     */
    private GetCouponsCallback getCouponsCallback;

    public DiscountAdapter(Context mContext) {
        this.mContext = mContext;

        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<DiscountBean> data) {

        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public DiscountBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids refer to slots and not to particular coupons.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscountBean bean = list.get(position);
        DiscountHolder holder = null;
        if (convertView == null) {
            holder = new DiscountHolder();

            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_discount"), null);
            holder.tvDiscountDenomination = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_denomination"));
            holder.tvUseCondition = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            holder.tvStatus = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_status"));
            holder.tvDiscountName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_name"));
            holder.tvDiscountRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_range"));
            convertView.setTag(holder);
            holder.tvDiscountValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_validity_period"));

            convertView.setTag(holder);
        } else {
            holder = (DiscountHolder) convertView.getTag();
        }

        String amount = bean.getAmount();
        // The amount needs at least three characters because the last three are removed; for
        // example, "10.00" shows as "10".
        String denomination = amount.substring(0, amount.length() - 3);
        holder.tvDiscountDenomination.setText(denomination);


        // An is_receive of 0 shows the filled orange claim-now style, and any other value, such as
        // 1, shows the outlined received style. Both branches set the color, background and text,
        // so a recycled row never keeps the other state's look.
        if (bean.getIs_receive() == 0) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_white")));
            holder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_rectangle_orange_shape"));
            holder.tvStatus.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_receive_now")));
        } else {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
            holder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_rectangle_orange_ring_shape"));
            holder.tvStatus.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_received")));
        }
        // A new listener is attached on every bind because it captures this position's bean;
        // reusing the old one would pass the coupon of the row the view showed last. The listener
        // is attached in both states, so taps on received coupons also reach the callback.
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponsCallback.getCoupons(bean);
            }
        });

        String threshold = bean.getThreshold();
        // The trimmed threshold fills the format resource; for example, "99.00" is passed as "99".
        String useCondition = threshold.substring(0, threshold.length() - 3);
        holder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), useCondition)));
        holder.tvDiscountName.setText(bean.getName());
        holder.tvDiscountRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + bean.getRange());

        // The end time is shown as given, with no trimming, unlike the amount and threshold.
        String endtime = bean.getEndtime();
        holder.tvDiscountValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + endtime);
        return convertView;
    }


    public void setData(List<DiscountBean> data) {
        list.clear();
        list.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Holds the six views of one row; tvStatus is the one whose style and click target change per
     * bind.
     */
    public class DiscountHolder {
        public TextView tvDiscountDenomination;
        public TextView tvUseCondition;
        public TextView tvStatus;
        public TextView tvDiscountName;
        public TextView tvDiscountRange;
        public TextView tvDiscountValidityPeriod;
    }

    /**
     * The callback is shared by all rows, and rows bound later pick it up when tapped, since
     * onClick reads the field at tap time.
     */
    public void setGetCouponsCallback(GetCouponsCallback getCouponsCallback) {
        this.getCouponsCallback = getCouponsCallback;
    }

}
