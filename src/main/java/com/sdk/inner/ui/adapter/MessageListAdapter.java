package com.sdk.inner.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists news items. A title turns grey once its id is in the read-message cache, and orange
 * otherwise.
 */
public class MessageListAdapter extends ArrayAdapter {

	private ArrayList<NewsBean> newsList;

    public MessageListAdapter(Context context, int resource, List<NewsBean> list) {
        super(context, resource, list);
        // Callers must pass an ArrayList; any other List type throws ClassCastException here.
        this.newsList = (ArrayList<NewsBean>) list;
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final NewsBean news = (NewsBean) getItem(position);
        // Rows are recycled, and the ViewHolder kept in the view's tag avoids repeated lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutResIDByName(getContext(),"zw_item_message"), viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.newsTitle = (TextView) convertView.findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_tv_message_title"));
            viewHolder.newsDate = (TextView) convertView.findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_tv_message_date"));
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.newsTitle.setText(news.getTitle());
        viewHolder.newsDate.setText(news.getCreate_time());
		// The color is set in both branches because a recycled row keeps the previous item's
		// color.
		if(FloatMessageManager.isReadId(FloatMessageManager.getInstance().getReadMessageIdsCache(), news.getId())){
			viewHolder.newsTitle.setTextColor(Color.GRAY);//已读设置灰色
		}else {
			int red = 243;
			int green = 92;
			int blue = 20;
			viewHolder.newsTitle.setTextColor(Color.rgb(red, green, blue));//未读设置橙色
		}

        return convertView;
    }

    class ViewHolder {
        TextView newsTitle;
        TextView newsDate;
    }

}
