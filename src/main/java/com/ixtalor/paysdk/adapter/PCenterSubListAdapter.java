/*
 * Shows a list of sub-accounts, each row with a nickname, a default mark, and delete and edit
 * icons. Tapping a row makes it the only selected bean and passes its uid to the
 * SwitchTrumpetCallBack, while delete and edit taps hand the row's bean to the callbacks set
 * through the two setters. Tapping the default mark flips that bean's is_default, derives is_all
 * from the whole list and posts both with the user's token; mNetWorkCallback then closes the
 * progress dialog and, on code 1, clears is_default on every other bean. mAccountBean links a tap
 * to its reply, so only the most recent tap's bean is remembered.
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
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SmallManagerDeleteCallback;
import com.ixtalor.paysdk.callback.SmallManagerUpdateCallback;
import com.ixtalor.paysdk.callback.SwitchTrumpetCallBack;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PCenterSubListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own list; setList replaces its contents, but the beans themselves are the
     * caller's objects, so flag changes made here are visible to the caller too.
     */
    private List<SubAccountBean> list = new ArrayList<SubAccountBean>();
    private LayoutInflater inflater;
    /**
     * Set through setSmallManagerDeleteCallback; the delete click handler calls it with no null
     * check, so it must be set before a delete icon can be tapped, and the same holds for the
     * update callback below.
     */
    private SmallManagerDeleteCallback smallManagerDeleteCallback;
    private SmallManagerUpdateCallback smallManagerUpdateCallback;

    /**
     * Receives the uid of each newly selected row; the ProgressUtils instance is built from the
     * same context and shared by every row.
     */
    public PCenterSubListAdapter(Context mContext, SwitchTrumpetCallBack switchTrumpetCallBack) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.switchTrumpetCallBack = switchTrumpetCallBack;
        this.mProgressUtils = new ProgressUtils(mContext);
    }

    /**
     * Shown by the default-mark tap and closed on failure, on cancel, on the userPlayTransfer
     * reply, and in setTransfer when no request is sent.
     */
    private ProgressUtils mProgressUtils;

    /**
     * Remembers the tapped bean so the response can keep its flag; nothing is sent without a
     * logged-in user with a non-empty token, and the progress dialog shown by the caller then
     * closes.
     */
    private void setTransfer(SubAccountBean bean, int is_all) {
        mAccountBean = bean;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("id", bean.getId() + "");
            map.put("is_all", is_all + "");
            HttpCom.POST(NetRequestURL.userPlayTransfer, mNetWorkCallback, map, "userPlayTransfer");
        } else {
            mProgressUtils.closeProgressDialog();
        }
    }

    /**
     * Bean of the last default-mark tap; the success handler compares by reference, so this bean
     * keeps its new is_default while all others drop to 0; a second tap before the first reply
     * replaces it.
     */
    private SubAccountBean mAccountBean;
    /**
     * One instance serves every request; the last argument given to HttpCom.POST comes back here
     * as flag and selects which reply is handled.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onFailure(String ex, String flag) {
            mProgressUtils.closeProgressDialog();
        }

        @Override
        public void onSuccess(String result, String flag) {
            // Replies carrying any other flag are ignored.
            if(flag.equals("userPlayTransfer")){
                mProgressUtils.closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Example with beans A, B, C where B is tapped from 0 to 1: A and C are set to
                    // 0 and B stays 1, so at most one default remains; if B goes from 1 to 0, all
                    // three end at 0.
                    if(jsonObject.optInt("code") == 1){
                         for(int i = 0; i < list.size(); i++){
                             SubAccountBean accountBean = list.get(i);
                             if(accountBean != mAccountBean){
                                 accountBean.setIs_default(0);
                             }
                         }
                        notifyDataSetChanged();
                     }else{
                        // On any other code the server's msg is shown and the list is not redrawn.
                        ToastUtil.show(mContext,jsonObject.optString("msg"));
                     }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the dialog was already closed above.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
            mProgressUtils.closeProgressDialog();
        }
    };

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public List<SubAccountBean> getItem(int position) {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final SubAccountBean subAccount = list.get(position);
        SmallHolder holder = null;
        // Row views are inflated and looked up once, with ids resolved by resource name at
        // runtime, then kept in the tag and reused when the list recycles the view.
        if (convertView == null) {
            holder = new SmallHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_sub_account_item"), null);
            holder.rootLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.tvAcount = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_sub_account_name"));
            holder.ivDefault = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_default"));
            holder.ivDelete = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_delete"));
            holder.ivUpdate = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_update"));
            convertView.setTag(holder);
        } else {
            holder = (SmallHolder) convertView.getTag();
        }
        holder.tvAcount.setText(subAccount.getNickname());
        // Both branches set the background, text colour and both icons, so a recycled row never
        // keeps the previous row's selected look.
        if (subAccount.isIs_selected()) {
            //表示选中
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_select")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_theme")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_delete_check"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_updata_check"));
        } else {
            holder.rootLayout.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_small_select_bg_normal")));
            holder.tvAcount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));
            holder.ivDelete.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_delete_normal"));
            holder.ivUpdate.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_small_updata_normal"));

        }
        // Only the value 1 shows the checked image; any other value shows the normal one.
        if (subAccount.getIs_default() == 1) {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_checke"));
        } else {
            holder.ivDefault.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_smail_normal"));
        }

        // Listeners are set again on every bind so each one holds the bean now shown in the row,
        // not the one the view was first created for.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallManagerDeleteCallback.deleteSmall(subAccount);
            }
        });
        holder.ivUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallManagerUpdateCallback.updateSmall(subAccount);
            }
        });
        holder.ivDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the request; setTransfer closes it itself when there
                // is no token.
                mProgressUtils.showProgressDialog();
                if (subAccount.getIs_default() == 1) {
                    subAccount.setIs_default(0);
                } else {
                    subAccount.setIs_default(1);
                }
                //任意一个为1，就不为1
                int is_all = 1;
                // is_all stays 1 only if no bean has is_default 1 after the flip; unchecking the
                // sole default gives 1, checking any bean gives 0.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIs_default() == 1) {
                        is_all = 0;
                    }
                }

                setTransfer(subAccount,is_all);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row that is already selected does nothing, so the uid callback fires
                // only on a change.
                if (!subAccount.isIs_selected()) {
                    subAccount.setIs_selected(true);
                    switchTrumpetCallBack.getUID(subAccount.getUid());
                    // Every other bean is cleared by reference, so after the tap only this bean is
                    // selected.
                    for (int i = 0; i < list.size(); i++) {
                        final SubAccountBean accountBean = list.get(i);
                        if (accountBean != subAccount) {
                            accountBean.setIs_selected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * A null argument makes addAll throw; an empty list leaves the adapter with no rows.
     */
    public void setList(List<SubAccountBean> mList) {
        list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void setSmallManagerDeleteCallback(SmallManagerDeleteCallback smallManagerDeleteCallback) {
        this.smallManagerDeleteCallback = smallManagerDeleteCallback;
    }

    public void setSmallManagerUpdateCallback(SmallManagerUpdateCallback smallManagerUpdateCallback) {
        this.smallManagerUpdateCallback = smallManagerUpdateCallback;
    }

    /*切换小号的ＵＩ回调*/
    SwitchTrumpetCallBack switchTrumpetCallBack;

    /**
     * Child views of one row, stored as the row view's tag.
     */
    public class SmallHolder {
        public RelativeLayout rootLayout;
        public TextView tvAcount;
        public ImageView ivDefault;
        public ImageView ivDelete;

        public ImageView ivUpdate;
    }
}
