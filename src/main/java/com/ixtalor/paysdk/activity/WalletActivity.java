/*
 * Shows the user's wallet. onCreate binds the views and a SimpleAdapter over the records list,
 * then posts a getWallet request with the token parameters. onSuccess fills in the balance,
 * rebuilds records from the response list, refreshes the same adapter and toggles the empty-state
 * text. The balance explanation opens as a popup held in a static field, so the static
 * dismissPopwind can close it from outside this instance. The back row also closes the popup
 * before hiding the account frame.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包: 余额、余额说明 (弹窗) 与余额明细
 */
public class WalletActivity extends CentrePageActivity {
    private static final String TAG = "WalletActivity";
    /**
     * 静态: 弹窗显示在菜单的窗口上, 菜单切换标签时由 dismissPopwind 关掉
     */
    private static PopupWindow popupWindow;
    private TextView tvMoney;
    private TextView tvExplain;
    private TextView tvNoRecord;
    private ListView listView;
    /**
     * Backing list of the adapter. Each map holds title, createtime and amount keys, matching the
     * key array in initView. It is cleared and refilled in place rather than replaced, because the
     * adapter keeps this list object.
     */
    private List<Map<String, String>> records = new ArrayList<>();
    private SimpleAdapter recordAdapter;

    /**
     * 关闭余额说明弹窗 (没打开过也可以调用)
     */
    public static void dismissPopwind() {
        // Covers both a popup that was never created and one that is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_wallet"));
        initView();
        initData();
    }

    private void initView() {
        tvMoney = (TextView) findViewById(getId("xt_wallet_tv_money"));
        tvExplain = (TextView) findViewById(getId("xt_wallet_tv_explain"));
        tvNoRecord = (TextView) findViewById(getId("xt_wallet_tv_no_record"));
        listView = (ListView) findViewById(getId("xt_wallet_list"));
        // Keys and view ids are paired by position: title goes to the title view, createtime to
        // the time view and amount to the amount view.
        recordAdapter = new SimpleAdapter(this, records, getLayout("xt_wallet_record_item"),
                new String[]{"title", "createtime", "amount"},
                new int[]{getId("xt_wallet_record_title"), getId("xt_wallet_record_time"), getId("xt_wallet_record_amount")});
        listView.setAdapter(recordAdapter);
        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so it doesn't stay on screen after the wallet frame is
                // hidden.
                dismissPopwind();
                AccountActivity.hideFrameLayout();
            }
        });
        tvExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplain();
            }
        });
    }

    private void showExplain() {
        // Closing any earlier popup keeps at most one explanation open, since the static field is
        // overwritten on the next line.
        dismissPopwind();
        View content = LayoutInflater.from(this).inflate(getLayout("xt_popwind_wallet_explain"), null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup close it, and taps on its content close it through the
        // listener below.
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
            }
        });
        popupWindow.showAsDropDown(tvExplain);
    }

    private void initData() {
        Map<String, String> params = tokenParams();
        // Without token parameters no request is made, and the page keeps its empty views.
        if (params == null) {
            return;
        }
        HttpCom.POST(NetRequestURL.getWallet, this, params, "getWallet");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        // Responses for any other tag are ignored.
        if (!tag.equals("getWallet")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            // A code other than 1, or a missing data object, only shows the server message. The
            // balance and records are left as they were.
            if (jsonObject.optInt("code") != 1 || data == null) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            tvMoney.setText(data.optString("money"));
            records.clear();
            JSONArray list = data.optJSONArray("list");
            // A missing list leaves records empty, which makes the no-record text visible below.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                Map<String, String> record = new HashMap<>();
                record.put("title", item.optString("title"));
                record.put("createtime", item.optString("createtime"));
                record.put("amount", item.optString("amount"));
                records.add(record);
            }
            recordAdapter.notifyDataSetChanged();
            tvNoRecord.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the balance and records keep their previous values.
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        LogUtils.e(TAG, tag + "--->onFailure:" + ex);
    }
}
