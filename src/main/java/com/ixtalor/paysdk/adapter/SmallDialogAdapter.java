/*
 * Shows sub-accounts for login as a list in which one row at a time is highlighted. Each row's
 * click handler selects that account and refreshes the list, then calls the registered callback.
 * It calls updateSmall for a single click, or doubleClick when the same account is clicked again
 * within 400 ms. The last clicked account and time are adapter fields shared by all rows, so the
 * double-click check spans rows and is unaffected by view recycling.
 */
package com.ixtalor.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录时选择小号的列表：点一行选中它（只选中一个），快速点两下直接登录该小号。
 */
public class SmallDialogAdapter extends BaseAdapter {
    /** 两次点击间隔在此之内算双击 */
    private static final long DOUBLE_CLICK_TIME = 400;

    private Context mContext;
    /**
     * Filled by setList. The is_selected flag on these beans drives the row highlight.
     */
    private List<SubAccountBean> list = new ArrayList<SubAccountBean>();
    private LayoutInflater inflater;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;
    /**
     * The last clicked account, compared by identity, together with lastClickTime in milliseconds,
     * detects a double click.
     */
    private SubAccountBean lastClickBean;
    private long lastClickTime = 0;

    public SmallDialogAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SubAccountBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final SubAccountBean subAccount = list.get(position);
        SmallHolder holder;
        if (convertView == null) {
            holder = new SmallHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_small_dialog_item"), null);
            holder.rootLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.tvAcount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_sub_account_name"));
            holder.ivDefault = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_default"));
            convertView.setTag(holder);
        } else {
            holder = (SmallHolder) convertView.getTag();
        }
        // Both branches set the background and text colour, so a recycled row never keeps the
        // previous row's highlight.
        holder.tvAcount.setText(subAccount.getNickname());
        if (subAccount.isIs_selected()) {
            holder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_select"));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
        } else {
            holder.rootLayout.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_normal"));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));
        }
        // 默认小号带标记
        holder.ivDefault.setVisibility(subAccount.getIs_default() == 1 ? View.VISIBLE : View.INVISIBLE);

        // A new listener is set on each bind so that it captures this row's account.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // For example, clicks on the same account at 1000 and 1300 ms differ by 300, which
                // is under 400, so this is a double click. A click on another account, or one 400
                // ms or more later, is a single click.
                boolean doubleClick = subAccount == lastClickBean && now - lastClickTime < DOUBLE_CLICK_TIME;
                lastClickBean = subAccount;
                lastClickTime = now;
                for (SubAccountBean bean : list) {
                    // The selection updates even when no callback is set.
                    bean.setIs_selected(bean == subAccount);
                }
                notifyDataSetChanged();
                if (smallManagerUpdateCallback == null) {
                    return;
                }
                if (doubleClick) {
                    // Clearing the last account makes a third quick click count as single again
                    // rather than as another double.
                    lastClickBean = null;
                    smallManagerUpdateCallback.doubleClick(subAccount);
                } else {
                    smallManagerUpdateCallback.updateSmall(subAccount);
                }
            }
        });
        return convertView;
    }

    public void setList(List<SubAccountBean> mList) {
        list.clear();
        // Copies the given list in place of the old one.
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }

    public class SmallHolder {
        public RelativeLayout rootLayout;
        public TextView tvAcount;
        public ImageView ivDefault;
    }
}
