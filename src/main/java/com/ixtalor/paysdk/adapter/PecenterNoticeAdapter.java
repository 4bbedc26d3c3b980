/*
 * Lists notices with title, description, creation time and a read status. is_read equal to 1
 * selects a grey title with one status label and background, while any other value selects a black
 * title with the other label and background. addData appends further beans and setData replaces
 * the list; each call redraws the list.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PecenterNoticeAdapter extends BaseAdapter{

	private static String TAG = PecenterNoticeAdapter.class.getSimpleName();
	private Context mContext;
	private List<PcenterNoticeBean> noticeList = new ArrayList<>();
	private LayoutInflater layoutInflater;

	/**
	 * The list starts empty until addData or setData is called.
	 */
	public PecenterNoticeAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends without clearing, so calling it twice with the same beans shows each notice twice.
	 */
	public void addData(List<PcenterNoticeBean> noticeBeans) {
		noticeList.addAll(noticeBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PcenterNoticeBean noticeBean = noticeList.get(position);
		NoticeListHolder holder = null;
		// Views are inflated and looked up once per row view, with ids resolved by resource name,
		// then taken from the tag when the view is recycled.
		if (convertView == null) {
			holder = new NoticeListHolder();
			convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_notice_list_item"), null);
			holder.title = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_title"));
			holder.desc = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_desc"));
			holder.time = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_time"));
			holder.status = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_status"));
			convertView.setTag(holder);
		} else {
			holder = (NoticeListHolder) convertView.getTag();
		}

		holder.title.setText(noticeBean.getTitle());
		holder.desc.setText(noticeBean.getDescription());
		holder.time.setText(noticeBean.getCreatetime());
		// Only the value 1 counts as read; every other value gets the black title used for unread
		// notices.
		if (noticeBean.getIs_read() == 1) {
			holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
		}else {
			holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
		}
		// Both branches set text and background, so a recycled row never keeps the previous
		// notice's status.
		if (noticeBean.getIs_read() == 1) {
			holder.status.setText("已读");
			holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
		} else {
			holder.status.setText("未读");
			holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));

		}
		return convertView;
	}

	/**
	 * Replaces the whole list with the given beans; a null argument throws from addAll.
	 */
	public void setData(List<PcenterNoticeBean> noticeBeans) {
		noticeList.clear();
		noticeList.addAll(noticeBeans);
		notifyDataSetChanged();
	}


	/**
	 * Child views of one row, stored as the row view's tag.
	 */
	public class NoticeListHolder {
		public TextView title;
		public TextView desc;
		public TextView time;
		public TextView status;
	}
}
