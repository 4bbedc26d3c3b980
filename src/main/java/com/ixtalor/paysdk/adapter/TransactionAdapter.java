/*
 * Backs a list of trade listings. setData swaps in a fresh set of TransactionBean rows and addData
 * appends another page; each then calls notifyDataSetChanged so the ListView asks again for
 * getCount and getView. getView inflates the row layout only when no recycled view is offered, and
 * caches its seven child views in a TransactionHolder kept as the view's tag. On every call it
 * binds one bean's icon, title, game and server, features, time, sale price and original price.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易列表: 游戏图标、标题、游戏与区服、特色、上架时间、售价与原价
 */
public class TransactionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The adapter's own backing list. Callers' lists are copied in with addAll, so later edits to
     * a passed list do not show until setData or addData runs again.
     */
    private List<TransactionBean> list = new ArrayList<>();

    public TransactionAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 替换全部行
     */
    public void setData(List<TransactionBean> data) {
        // Clearing before adding makes setData a full replace, and an empty list empties the view.
        // A null list throws from addAll after the clear has already run, which leaves the list
        // empty.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 追加一页
     */
    public void addData(List<TransactionBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TransactionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list and changes
        // when setData or addData reorders rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionBean bean = list.get(position);
        TransactionHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once here. A reused row takes the cached holder from its tag,
        // which avoids findViewById on every scroll.
        if (convertView == null) {
            holder = new TransactionHolder();
            // The row is inflated with a null parent, so the layout params on the root of the row
            // XML are not applied against the ListView.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_transaction_item"), null);
            holder.ivIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_iv_icon"));
            holder.tvTitle = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_title"));
            holder.tvGame = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_game"));
            holder.tvFeatures = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_features"));
            holder.tvTime = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_time"));
            holder.tvPayamount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_payamount"));
            holder.tvPrice = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_transaction_tv_price"));
            convertView.setTag(holder);
        } else {
            holder = (TransactionHolder) convertView.getTag();
        }
        Utils.fillImage(holder.ivIcon, bean.getIcon());
        holder.tvTitle.setText(bean.getTitle());
        // Game name and server are joined with one space. A null field prints as the text null,
        // for example name A and server null give "A null".
        holder.tvGame.setText(bean.getGame_name() + " " + bean.getGame_server());
        holder.tvFeatures.setText(bean.getFeatures());
        holder.tvTime.setText(bean.getCreatetime());
        // Both prices are shown as the stored strings with a yuan sign in front. For example,
        // payamount 8 and price 10 display as ￥8 and 原价￥10.
        holder.tvPayamount.setText("￥" + bean.getPayamount());
        holder.tvPrice.setText("原价￥" + bean.getPrice());
        return convertView;
    }

    /**
     * Non-static inner class that holds a row's child views. Exactly one instance is created for
     * each inflated row and stored as that row's tag.
     */
    public class TransactionHolder {
        public ImageView ivIcon;
        public TextView tvTitle, tvGame, tvFeatures, tvTime, tvPayamount, tvPrice;
    }
}
