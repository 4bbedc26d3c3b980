/*
 * Shows claimable game gift packs and lets the user claim one or copy its code. Each row shows the
 * game icon, name, content and a remaining count, and switches between a claim button and a copy
 * button by gift status. Claiming posts the gift id and the logged-in token to the gift-code
 * endpoint. mNetworkCallback handles the reply tagged "getGiftCode", and on success opens a dialog
 * holding the code and fires the game red-dot refresh. Closing that dialog calls initData on the
 * first constructor argument as a GiftActivity.
 */
package com.ixtalor.paysdk.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.GiftActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftListAdapter extends BaseAdapter {
    public static String TAG = GiftListAdapter.class.getSimpleName();
    /**
     * mContext must be a GiftActivity, because the dismiss listener casts it; parent is the
     * context used to inflate and build the code dialog.
     */
    private Context mContext, parent;
    private LayoutInflater inflater;
    private List<GiftBean> list = new ArrayList<>();
    /**
     * Holds the most recently shown code dialog so its copy button can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Views of the current code dialog, reassigned each time showGiftCodeDialog runs.
     */
    private TextView gift_code, xt_gift_receive;

    public GiftListAdapter(Context context, Context parent) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.parent = parent;
    }

    public void addData(List<GiftBean> giftstr) {
        list.addAll(giftstr);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftBean bean = list.get(position);
        View view = null;
        GiftListHolder holder = null;
        if (convertView == null) {
            holder = new GiftListHolder();
            view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_gift_list_item"), null);
            holder.ivGameIcon = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_icon"));
            holder.tvGiftName = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_name"));
            holder.tvGiftContent = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_content"));
            holder.tvGiftReceive = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_receive"));
            holder.tvGiftLast = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_last"));
            holder.tvGiftCopy = view.findViewById(XTInflaterUtils.getId(mContext, "xt_gift_copy"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftListHolder) view.getTag();
        }
        Utils.fillImage(holder.ivGameIcon, bean.getGame_icon());
        // Status 1 hides the claim button and shows copy, and 0 does the reverse; INVISIBLE still
        // reserves the hidden button's space. Any other value changes neither, so a recycled row
        // keeps the visibility its previous item left.
        if(bean.getGift_status() == 1){//已领取
            holder.tvGiftReceive.setVisibility(View.INVISIBLE);
            holder.tvGiftCopy.setVisibility(View.VISIBLE);
        }else if(bean.getGift_status() == 0){//未领取
            holder.tvGiftReceive.setVisibility(View.VISIBLE);
            holder.tvGiftCopy.setVisibility(View.INVISIBLE);
        }
        holder.tvGiftName.setText(bean.getName());
        holder.tvGiftContent.setText(bean.getContent());
        // Listeners are set on every bind, not only at inflation, so a recycled row captures the
        // current bean rather than the one it was created for.
        holder.tvGiftReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG,"领取礼包！");
                LoginUserModel model = LoginUserModel.getInstance();
                // Without a stored login model, or with an empty token, the click sends no
                // request.
                if (model != null && !TextUtils.isEmpty(model.getToken())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("gift_id", "" + bean.getId());
                    params.put("token", model.getToken());
                    // The "getGiftCode" flag is passed back to mNetworkCallback, which only acts
                    // on replies carrying that exact flag.
                    HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");}
            }
        });
        holder.tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the clipboard from the xUtils application context and copies the bean's
                // key as the gift code.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(bean.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });
        // The prefix is two characters, so the span from index 2 to the end colours only the
        // count; for num 15 the text is four characters and indices 2 to 4 take the #fff67940
        // colour.
        SpannableString ss = new SpannableString("剩余"+bean.getNum());
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff67940")), 2, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvGiftLast.setText(ss);
        return view;
    }


    public class GiftListHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName, tvGiftLast, tvGiftContent, tvGiftReceive, tvGiftCopy;
    }

    public void setData(List<GiftBean> gift) {
        list.clear();
        list.addAll(gift);
        notifyDataSetChanged();
    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String flag) {
            // Only code 1 counts as success, and data is read as a plain string and shown as the
            // gift code. Any other code shows the server's msg as a toast, and a body that is not
            // valid JSON only has its stack trace printed.
            if(flag.equals("getGiftCode")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    String gift = jsonObject.optString("data");
                    if(code == 1){
                        showGiftCodeDialog(gift);
                        SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                    }else{
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result, String flag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String flag) {
        }
    };


    private void showGiftCodeDialog(final String giftCode) {
        // Inflation and resource lookup here use the parent context, not mContext.
        View mView = View.inflate(parent, XTInflaterUtils.getLayout(parent, "xt_dialog_gift_receive"), null);
        Point point = new Point();
        alertDialog = new AlertDialog.Builder(parent).setView(mView).create();

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Sizes come from the display's shorter side. In landscape (x >= y) the width is y*0.7*1.1
        // and the height is y*0.6, so 1920x1080 gives 831 by 648. In portrait the width is x*0.7
        // and the height is x*0.6, so 1080x1920 gives 756 by 648.
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (point.y * 0.6f);
        } else {
            window.getAttributes().width = (int) (point.x * 0.7f);
            window.getAttributes().height = (int) (point.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);
        gift_code = mView.findViewById(XTInflaterUtils.getId(parent, "xt_gift_code"));
        xt_gift_receive = mView.findViewById(XTInflaterUtils.getId(parent, "xt_gift_receive"));
        gift_code.setText(giftCode);
        // Copying the code also dismisses the dialog, which in turn runs the dismiss listener
        // below.
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftCode);
                ToastUtil.show(mContext, "成功复制礼包码");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        // Any dismissal, by the copy button or otherwise, calls initData on mContext cast to
        // GiftActivity; if mContext is not a GiftActivity, the cast throws.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((GiftActivity)mContext).initData();
            }
        });
    }

}
