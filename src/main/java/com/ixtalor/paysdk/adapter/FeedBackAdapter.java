/*
 * Backs a list of feedback entries with one row per FeedBackBean, showing its message, creation
 * time and a reply-status badge. Rows use the view-holder pattern: a newly inflated row stores its
 * looked-up views in its tag, and a recycled row reads them back, so findViewById runs once per
 * row view. Layout, id, color and drawable resources are all resolved by name at runtime through
 * XTInflaterUtils. addData appends to the backing list and setData replaces it, and both notify
 * the list so it redraws.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    private static String TAG = FeedBackAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter; callers' lists are copied into it, so later changes to a caller's list
     * do not show here.
     */
    private List<FeedBackBean> feedbackList = new ArrayList<FeedBackBean>();

    public FeedBackAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<FeedBackBean> feedback) {
        feedbackList.addAll(feedback);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (feedbackList == null) {
            return 0;
        } else {
            return feedbackList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedBackBean feedback = feedbackList.get(position);
        FeedBackListHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new FeedBackListHolder();
            view = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_feedback_list_item"), null);
            holder.message = view.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_message"));
            holder.status = view.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_status"));
            holder.time = view.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_time"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FeedBackListHolder) view.getTag();
        }
        holder.message.setText(feedback.getMessage());
        holder.time.setText(feedback.getCreatetime());
        // The read flag picks the message colour: 1 uses xt_color_zi_hui4 and any other value uses
        // xt_color_zi_black. Both branches set it, so a recycled row never keeps the previous
        // item's colour.
        if (feedback.getIs_read() == 1) {
            holder.message.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
        } else {
            holder.message.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
        }
        // Status 1 shows the replied label and background; every other value, including 0, falls
        // to the unreplied pair.
        if (feedback.getStatus() == 1) {//已回复
            holder.status.setText("已回复");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));
        } else {
            holder.status.setText("未回复");
            holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
        }
        return view;
    }


    public class FeedBackListHolder {

        public TextView message;

        public TextView time;

        public TextView status;
    }

    /**
     * Clears before adding, so passing an empty list empties the view.
     */
    public void setData(List<FeedBackBean> allFeedback) {
        feedbackList.clear();
        feedbackList.addAll(allFeedback);
        notifyDataSetChanged();
    }
}
