/*
 * Fills a list or grid view with one row per FloatResultGridBean element. Each row is inflated
 * from a layout found by name through ResourceUtil, and its child views are cached in a ViewHolder
 * kept as the row's tag. Every getView call refills the icon, name and red-dot badge from the
 * element at that position.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FloatResultBean.FloatResultGridBean> items;
    private Context context;
    private Activity activity;

    /**
     * The list is kept by reference, so getCount and getView always read the caller's current
     * list.
     */
    public UserCenterAdapter(Context context, Activity activity, List<FloatResultBean.FloatResultGridBean> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the bean stored at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so one is inflated and its
        // views are looked up once. A recycled row instead reuses the holder saved in its tag,
        // which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(ResourceUtil
                    .getResourceId(context, "layout", "huo_sdk_item_user_center"), null);
            holder.iconView = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "R.id.huo_sdk_iv_icon"));
            holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "R.id.huo_sdk_tv_name"));
            holder.redPoint = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "R.id.huo_sdk_iv_red"));
            holder.container = convertView.findViewById(ResourceUtil.getResourceId(context, "R.id.huo_sdk_viewLl"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出holder
        }
        // Recycled rows still show the previous element's data, so every field is rewritten here
        // on each call.
        final FloatResultBean.FloatResultGridBean item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getIcon(), holder.iconView);
        holder.nameView.setText(item.getDesignation());
        // Both branches set the visibility because a recycled row may still show the badge.
        // INVISIBLE keeps the badge's space in the layout, while a count of 0 or less hides it.
        if (item.getRedpoint() > 0) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder { // 自定义控件集合
        private ImageView iconView;
        private TextView nameView;
        private View container;
        public ImageView redPoint;
    }
}
