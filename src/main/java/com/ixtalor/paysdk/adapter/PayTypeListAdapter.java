/*
 * Shows payment methods, each row with its name, an icon loaded from the bean's icon string, and a
 * selection marker. When a bean's has_choose is above zero the row shows its strSelect text and a
 * check image in place of the checkbox; otherwise the checkbox is shown. The list starts with the
 * beans given to the constructor, setData appends to it, refreshData replaces it, and
 * updateChangedItemBean swaps a single bean; each change redraws the list.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListAdapter extends BaseAdapter {

	private static String TAG = PayTypeListAdapter.class.getSimpleName();
	private Context mContext;
	private List<PayTypeBean> payTypeList = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private String orderNumber;

	/**
	 * The beans are copied into the adapter's own list, so a null argument throws and later
	 * changes to the caller's list are not seen.
	 */
	public PayTypeListAdapter(Context context, List<PayTypeBean> payTypeBeans, String orderNumber) {
		mContext = context;
		this.orderNumber = orderNumber;
		payTypeList.addAll(payTypeBeans);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return payTypeList == null ? 0 : payTypeList.size();
	}

	@Override
	public PayTypeBean getItem(int position) {
		return payTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PayTypeBean payTypeBean = payTypeList.get(position);
		final PayTypeListHolder holder;
		// Row views are inflated and looked up once, with ids resolved by resource name, then kept
		// in the tag for recycled views.
		if(convertView == null){
			holder = new PayTypeListHolder();
			convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_pay_type_item"), null);
			holder.llVoucher = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_ll_voucher"));
			holder.ivPayTypeICon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_icon"));
			holder.tePayType = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_pay_type"));
			holder.tvVoucherCount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_tv_voucher_count"));
			holder.ivPayTypeCheck = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_check"));
			holder.cbPayTypeCheckBox = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_order_iv_voucher_checkbox"));
			convertView.setTag(holder);
		}else{
			holder = (PayTypeListHolder) convertView.getTag();
		}

		// has_choose is parsed as a decimal integer string, so null or non-numeric text throws
		// here; for example "2" shows the count text and check image, "0" shows the checkbox.
		if (Integer.parseInt(payTypeBean.getHas_choose()) > 0) {
			holder.tvVoucherCount.setText(payTypeBean.getStrSelect());
			holder.tvVoucherCount.setVisibility(View.VISIBLE);
			holder.ivPayTypeCheck.setVisibility(View.VISIBLE);
			holder.cbPayTypeCheckBox.setVisibility(View.INVISIBLE);
		} else {
			// The text is cleared as well as hidden so a recycled row carries nothing over from a
			// row that had a selection.
			holder.tvVoucherCount.setText("");
			holder.tvVoucherCount.setVisibility(View.GONE);
			holder.ivPayTypeCheck.setVisibility(View.INVISIBLE);
			holder.cbPayTypeCheckBox.setVisibility(View.VISIBLE);

			// A method whose bean is not enabled always shows an unchecked box.
			if (!payTypeBean.isEnabled()) {
				holder.cbPayTypeCheckBox.setChecked(false);
			}
		}

		String payTypeStr = payTypeBean.getPay_code_name();
		holder.tePayType.setText(payTypeStr);

		String icon = payTypeBean.getIcon();
		// With an empty icon the image is cleared, so a recycled row never shows the previous row's
		// icon.
		if (!TextUtils.isEmpty(icon)) {
			Utils.fillImage(holder.ivPayTypeICon, icon);
		} else {
			holder.ivPayTypeICon.setImageDrawable(null);
		}
		return convertView;
	}

	public void refreshData(List<PayTypeBean> payTypeBeans) {
		payTypeList.clear();
		payTypeList.addAll(payTypeBeans);
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so passing the same beans twice shows each method twice; use
	 * refreshData to replace.
	 */
	public void setData(List<PayTypeBean> payTypeBeans) {
		payTypeList.addAll(payTypeBeans);
		notifyDataSetChanged();
	}

	/**
	 * position must lie between 0 and size minus 1, or List.set throws IndexOutOfBoundsException.
	 */
	public void updateChangedItemBean(int position, PayTypeBean payTypeBean) {
		payTypeList.set(position, payTypeBean);
		notifyDataSetChanged();
	}


	/**
	 * Child views of one row, stored as the row view's tag.
	 */
	public class PayTypeListHolder {
		public LinearLayout llVoucher;
		public ImageView ivPayTypeICon;
		public TextView tePayType;
		public TextView tvVoucherCount;
		public ImageView ivPayTypeCheck;
		public CheckBox cbPayTypeCheckBox;
	}
}
