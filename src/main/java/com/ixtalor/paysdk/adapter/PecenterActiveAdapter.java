/*
 * Lists activity entries with title, description, creation time and a read status. A bean whose
 * is_read is 1 gets a grey title and one status label and background; any other value gets a black
 * title and the other label and background. addData appends beans, for example for a further page,
 * and setData replaces the whole list; both redraw.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PecenterActiveAdapter extends BaseAdapter{

	private static String TAG = PecenterActiveAdapter.class.getSimpleName();
	private Context mContext;
	private List<PcenterActiveBean> activeList = new ArrayList<>();
	private LayoutInflater layoutInflater;

	/**
	 * The list starts empty until addData or setData is called.
	 */
	public PecenterActiveAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends without clearing, so two pages of 10 beans give 20 rows.
	 */
	public void addData(List<PcenterActiveBean> activeBeans) {
		activeList.addAll(activeBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activeList == null ? 0 : activeList.size();
	}

	@Override
	public Object getItem(int position) {
		return activeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PcenterActiveBean activeBean = activeList.get(position);
		ActiveListHolder holder = null;
		// Views are inflated and looked up once per row view, with ids resolved by resource name,
		// then reused through the tag.
		if (convertView == null) {
			holder = new ActiveListHolder();
			convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_active_list_item"), null);
			holder.title = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_title"));
			holder.desc = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_desc"));
			holder.time = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_time"));
			holder.status = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_status"));
			convertView.setTag(holder);
		} else {
			holder = (ActiveListHolder) convertView.getTag();
		}

		holder.title.setText(activeBean.getTitle());
		holder.desc.setText(activeBean.getDescription());
		holder.time.setText(activeBean.getCreatetime());
		// Only the value 1 counts as read; every other value, including 0 or an unknown code, is
		// styled as unread.
		if (activeBean.getIs_read() == 1) {
			holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_hui4")));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_zi_black")));
		}
		// The status text and background follow the same flag, and both branches set both so a
		// recycled row keeps nothing from its previous bean.
		if (activeBean.getIs_read() == 1) {
			holder.status.setText("已读");
			holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_unreply"));
		} else {
			holder.status.setText("未读");
			holder.status.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_feedback_reply"));
		}
		return convertView;
	}

	/**
	 * Clears before adding, so the result holds exactly the given beans; a null argument throws.
	 */
	public void setData(List<PcenterActiveBean> activeBeans) {
		activeList.clear();
		activeList.addAll(activeBeans);
		notifyDataSetChanged();
	}


	/**
	 * Child views of one row, stored as the row view's tag.
	 */
	public class ActiveListHolder {
		public TextView title;
		public TextView desc;
		public TextView time;
		public TextView status;
	}
}
