/*
 * Backs a list view with advisory rows, each showing a cover image, title, introduction, game name
 * and label taken from an AdvisoryBean. Callers fill the rows with setData, which replaces them,
 * or addData, which appends to them; both then notify the attached view, which pulls getCount and
 * getView again. getView inflates the row layout, looked up by name, only when no recycled view is
 * offered. It keeps the row's child views in an AdvisoryHolder stored as the view's tag.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryAdapter extends BaseAdapter {
    private Context mContext;

    public AdvisoryAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }


    /**
     * Owned by the adapter: addAll copies the caller's elements in, so later changes to the
     * caller's list are not seen until setData or addData runs again.
     */
    private List<AdvisoryBean> list = new ArrayList<>();
    private LayoutInflater inflater;

    public void addData(List<AdvisoryBean> data) {
        list.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AdvisoryBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setData or addData changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdvisoryBean  bean = list.get(position);
        AdvisoryHolder holder = null;
        if (convertView == null) {
            holder = new AdvisoryHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext,
                    "xt_adapter_advisory_list_item"), null);
            holder.ivGameIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.tvTitle = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            holder.tvContent = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_content"));
            holder.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_game_name"));
            holder.tvLabel = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_label"));
            convertView.setTag(holder);
        }else {
            holder = (AdvisoryHolder) convertView.getTag();
        }
        // Every bound field is rewritten on each call, because a recycled view still shows the
        // previous row's values.
        Utils.fillImage(holder.ivGameIcon,bean.getCover());
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getIntroduce());
        holder.tvGameName.setText(bean.getGame_name());
        holder.tvLabel.setText(bean.getLabel());
        return convertView;
    }




    public void setData(List<AdvisoryBean> data) {
        list.clear();
        list.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class AdvisoryHolder {
        public ImageView ivGameIcon;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvGameName;
        public TextView tvLabel;
    }
}
