/*
 * Shows a list of MovableBean entries, one title per row. Rows use the view-holder pattern and
 * cache the title view in the row's tag, so a recycled row skips the lookup. addData appends to
 * the backing list and setData replaces it, and both notify the list to redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class MovableAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter; callers' lists are copied into it, never kept.
     */
    private List<MovableBean> list = new ArrayList<>();

    public MovableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void addData(List<MovableBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MovableBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when setData replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        MovableHolder holder = null;
        final MovableBean bean = list.get(position);
        if (convertView == null) {
            holder = new MovableHolder();
            // Inflated with no parent view; the holder is attached as the tag so later binds can
            // reuse it.
            view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_movable_list_item" ), null);
            holder.tvTitle = view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MovableHolder) view.getTag();
        }
        holder.tvTitle.setText(bean.getTitle());

        return view;
    }

    public class MovableHolder {
        public TextView tvTitle;
    }

    /**
     * Clearing first means an empty list empties the view.
     */
    public void setData(List<MovableBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
