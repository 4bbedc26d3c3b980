/*
 * Lists questions, each row showing a title and a description from its QuestionBean. addData
 * appends beans to the adapter's own list and setData replaces it; both redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.pay.QuestionBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
    private static String TAG = QuestionListAdapter.class.getSimpleName();
    private Context mContext;
    private List<QuestionBean> list = new ArrayList<>();
    private LayoutInflater inflater;


    public QuestionListAdapter(Context context) {
        inflater=LayoutInflater.from(context);
        mContext=context;
    }

    /**
     * Appends without clearing, so a second page of 10 after a first page of 10 gives 20 rows.
     */
    public void addData(List<QuestionBean> beanList){
        list.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is created with the adapter and never reassigned, so its size is returned
        // directly.
        return list.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuestionBean questionInfo=list.get(position);
        QuestionListHolder holder=null;
        // Views are inflated and looked up once per row view, with ids resolved by resource name,
        // then taken from the tag when the view is recycled.
        if (convertView==null){
            holder=new QuestionListHolder();
            convertView=inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_question_list_item"),null);
            holder.itemLayout=convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_root_layout"));
            holder.tvTitle=convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_question_list_item_title"));
            holder.tvContent=convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_question_list_item_content"));
            convertView.setTag(holder);
        }else {
            holder= (QuestionListHolder) convertView.getTag();
        }
        holder.tvTitle.setText(questionInfo.getTitle());
        holder.tvContent.setText(questionInfo.getDescription());

        return convertView;
    }

    /**
     * Clears before adding, so the result holds exactly the given beans; a null argument throws.
     */
    public void setData(List<QuestionBean> beanList){
        list.clear();
        list.addAll(beanList);
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, stored as the row view's tag.
     */
    public class QuestionListHolder{
        public LinearLayout itemLayout;
        public TextView tvTitle;
        public TextView tvContent;
    }
}
