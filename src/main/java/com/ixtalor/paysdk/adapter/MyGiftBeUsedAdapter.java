/*
 * Lists gift packs the user holds, each with game icon, gift name, activation code and a validity
 * line, plus a button that copies the code. Rows use the view-holder pattern, storing looked-up
 * views in the row's tag so a recycled row reuses them. The validity line joins a string resource
 * looked up by name with the bean's end time. addData appends to the backing list and setData
 * replaces it, and each notifies the list.
 */
package com.ixtalor.paysdk.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyGiftBeUsedAdapter extends BaseAdapter {

    private static String TAG = MyGiftBeUsedAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter; the lists given to addData and setData are copied into it.
     */
    private List<GiftBean> giftList = new ArrayList<GiftBean>();

    public MyGiftBeUsedAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<GiftBean> gift) {
        giftList.addAll(gift);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (giftList == null) {
            return 0;
        } else {
            return giftList.size();
        }
    }

    @Override
    public GiftBean getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean giftBean = giftList.get(position);
        MyGiftHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new MyGiftHolder();
            view = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_gift_be_used"), null);
            holder.ivGameIcon = view.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.tvGiftName = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_gift_name"));
            holder.tvactivationCode = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activation_code"));
            holder.tvValidPeriod = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_valid_period"));
            holder.tvCopy = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_copy"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyGiftHolder) view.getTag();
        }
        Utils.fillImage(holder.ivGameIcon, giftBean.getGame_icon());
        holder.tvGiftName.setText(giftBean.getName());
        holder.tvactivationCode.setText(giftBean.getKey());
        // The label comes from the xt_string_valid_period resource, and the end time is appended
        // to it with no separator added here.
        String validPeriod = mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period"));
        holder.tvValidPeriod.setText(validPeriod + giftBean.getEndtime());

        // The listener is reattached on every bind, so a recycled row copies the current bean's
        // key, not the key of the item the row was first built for.
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the clipboard from the xUtils application context; the copied text is the
                // same key shown as the activation code.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftBean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });
        return view;
    }

    public class MyGiftHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName, tvactivationCode, tvValidPeriod, tvCopy;
    }

    /**
     * Clearing first means an empty list empties the view.
     */
    public void setData(List<GiftBean> gift) {
        giftList.clear();
        giftList.addAll(gift);
        notifyDataSetChanged();
    }

}
