/*
 * Runs the cashier for a single order. The intent supplies the order number, amount and product
 * name, and onCreate requests the pay types and the voucher list. The user picks a pay type and
 * optionally a voucher; submit then posts pay_code, voucher_id and, when required, the secondary
 * password. Every response arrives in onSuccess, which stops on any code other than 1 and
 * otherwise branches on the request tag. A pay with status 1 finishes at once; otherwise the pay
 * URL loads in the WebView and the done button queries the order.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.PayCallback;
import com.ixtalor.paysdk.adapter.ChooserVouchertAdapter;
import com.ixtalor.paysdk.adapter.PayTypeListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.bean.VoucherBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 收银台：显示订单，选择支付方式（平台币需要二级密码时输入）和代金券后支付。平台币直接扣款；
 * 第三方支付打开支付页面，付完后点“我已完成支付”查询订单。结果交给 XTPayModel 回调游戏。
 */
public class XTPayActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "XTPayActivity";

    private String orderNumber;
    private BigDecimal amount;
    private TextView tvBalance, tvVoucher, tvSubmit, tvDone;
    private ListView lvPayType, lvVoucher;
    private EditText etSecondaryPwd;
    private WebView wvPay;
    private ProgressUtils progressUtils;

    private List<PayTypeBean> payTypes = new ArrayList<>();
    private PayTypeListAdapter payTypeAdapter;
    /**
     * Index of the chosen pay type in payTypes. It stays -1 until one is picked, and submit
     * rejects that value.
     */
    private int selected = -1;
    private List<VoucherBean> vouchers = new ArrayList<>();
    private ChooserVouchertAdapter voucherAdapter;
    /**
     * The chosen voucher, or null. It is compared by identity, so it must be one of the objects in
     * vouchers.
     */
    private VoucherBean voucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout("xt_activity_pay"));
        // Touches outside don't close the page, so it only ends through close, back or a completed
        // payment, each of which reports to XTPayModel.
        setFinishOnTouchOutside(false);
        progressUtils = new ProgressUtils(this);
        orderNumber = getIntent().getStringExtra("ordernumber");
        // The amount extra must be a decimal string. Using BigDecimal keeps the subtraction in
        // due() exact.
        amount = new BigDecimal(getIntent().getStringExtra("amount"));

        ((TextView) findViewById(getId("xt_tv_pay_goods"))).setText("商品：" + getIntent().getStringExtra("productName"));
        ((TextView) findViewById(getId("xt_tv_pay_amount"))).setText("金额：￥" + amount.toPlainString());
        tvBalance = findViewById(getId("xt_tv_pay_balance"));
        tvVoucher = findViewById(getId("xt_tv_pay_voucher"));
        tvSubmit = findViewById(getId("xt_tv_pay_submit"));
        tvDone = findViewById(getId("xt_tv_pay_done"));
        lvPayType = findViewById(getId("xt_lv_pay_type"));
        lvVoucher = findViewById(getId("xt_lv_voucher"));
        etSecondaryPwd = findViewById(getId("xt_et_secondary_pwd"));
        wvPay = findViewById(getId("xt_wv_pay"));
        wvPay.getSettings().setJavaScriptEnabled(true);
        wvPay.setWebViewClient(new WebViewClient());
        // Shows the full amount until a voucher is chosen.
        updateDue();

        findViewById(getId("xt_tv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        lvPayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPayType(position, view);
            }
        });
        tvVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no vouchers the tap does nothing; otherwise it toggles the voucher list.
                if (!vouchers.isEmpty()) {
                    lvVoucher.setVisibility(lvVoucher.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        lvVoucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectVoucher(vouchers.get(position));
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the order after the user says the third-party payment is done.
                post(NetRequestURL.queryOrder, orderParams(), "queryOrder");
            }
        });

        // The pay-type request shows the progress dialog, while the voucher request is posted
        // without it. onSuccess closes the dialog for whichever response arrives.
        post(NetRequestURL.getPayType, orderParams(), "getPayType");
        HttpCom.POST(NetRequestURL.getVoucherList, this, orderParams(), "getVoucherList");
    }

    /**
     * Builds a fresh map on each call, so callers can add keys without affecting other requests.
     */
    private Map<String, String> orderParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", LoginUserModel.getInstance().getToken());
        params.put("ordernumber", orderNumber);
        return params;
    }

    /**
     * Every request sent this way shows the progress dialog, which onSuccess, onFailure and
     * onCancelled close.
     */
    private void post(String url, Map<String, String> params, String tag) {
        progressUtils.showProgressDialog();
        HttpCom.POST(url, this, params, tag);
    }

    /**
     * 选中一种支付方式：其余的取消勾选；需要二级密码时显示输入框
     */
    private void selectPayType(int position, View view) {
        selected = position;
        for (int i = 0; i < payTypes.size(); i++) {
            // Only the chosen bean is enabled and all others are turned off, so a single method
            // stays marked.
            payTypes.get(i).setEnabled(i == position);
        }
        ((PayTypeListAdapter.PayTypeListHolder) view.getTag()).cbPayTypeCheckBox.setChecked(true);
        // Moves the voucher mark onto the newly chosen pay type.
        markVoucher();
        PayTypeBean bean = payTypes.get(position);
        // Only a must_pwd of "1" shows the password box.
        etSecondaryPwd.setVisibility("1".equals(bean.getMust_pwd()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 选一张代金券，再点一次取消
     */
    private void selectVoucher(VoucherBean bean) {
        // Tapping the current voucher clears it, and tapping another switches to it.
        voucher = bean == voucher ? null : bean;
        for (VoucherBean v : vouchers) {
            v.setSelected(v == voucher);
        }
        voucherAdapter.notifyDataSetChanged();
        lvVoucher.setVisibility(View.GONE);
        tvVoucher.setText(voucher == null ? "代金券：" + vouchers.size() + "张可用" : "代金券：" + voucher.getName() + " -￥" + voucher.getMoney());
        markVoucher();
        updateDue();
    }

    /**
     * 选中的支付方式上显示所用代金券
     */
    private void markVoucher() {
        for (int i = 0; i < payTypes.size(); i++) {
            PayTypeBean bean = payTypes.get(i);
            // Marks only the selected row, and only while a voucher is chosen. Every other row is
            // reset.
            boolean used = i == selected && voucher != null;
            bean.setHas_choose(used ? "1" : "0");
            bean.setStrSelect(used ? "-￥" + voucher.getMoney() : "");
        }
        // The pay-type adapter exists only after the pay-type response. Before that, a voucher
        // choice only updates the beans.
        if (payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    private BigDecimal due() {
        // Subtracts the voucher and floors the result at zero. For example, amount 30 with a 5
        // voucher gives 25, and amount 10 with a 12 voucher gives -2, which returns 0.
        BigDecimal due = voucher == null ? amount : amount.subtract(new BigDecimal(voucher.getMoney()));
        return due.max(BigDecimal.ZERO);
    }

    private void updateDue() {
        // setScale(2) shows two decimals, so 25 becomes 25.00.
        tvSubmit.setText("确认支付 ￥" + due().setScale(2).toPlainString());
    }

    private void submit() {
        if (selected < 0) {
            ToastUtil.show(this, "请选择支付方式");
            return;
        }
        PayTypeBean bean = payTypes.get(selected);
        String secondaryPwd = etSecondaryPwd.getText().toString().trim();
        // A required password must be non-empty after trimming.
        if ("1".equals(bean.getMust_pwd()) && TextUtils.isEmpty(secondaryPwd)) {
            ToastUtil.show(this, "请输入二级密码");
            return;
        }
        Map<String, String> params = orderParams();
        params.put("pay_code", bean.getPay_code());
        if (voucher != null) {
            params.put("voucher_id", voucher.getId());
        }
        // The password is sent only for pay types that require it.
        if ("1".equals(bean.getMust_pwd())) {
            params.put("secondaryPwd", secondaryPwd);
        }
        post(NetRequestURL.pay, params, "pay");
    }

    @Override
    public void onSuccess(String result, String tag) {
        // The progress dialog is closed on every response, whatever its tag.
        progressUtils.closeProgressDialog();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // Any code other than 1 shows the server message and skips the tag handling below.
            if (code != 1) {
                ToastUtil.show(this, msg);
                return;
            }
            switch (tag) {
                case "getPayType":
                    tvBalance.setText("平台币余额：￥" + data.optString("balance"));
                    parsePayTypes(data.optJSONArray("list"));
                    break;
                case "getVoucherList":
                    parseVouchers(data.optJSONArray("list"));
                    break;
                case "pay":
                    // Status 1 is treated as paid and closes the page at once.
                    if (data.optInt("status") == 1) {
                        paySuccess();
                    } else {
                        // 第三方支付：打开支付页面，付完后查询
                        ToastUtil.show(this, msg);
                        wvPay.setVisibility(View.VISIBLE);
                        wvPay.loadUrl(data.optString("pay_url"));
                        // Swaps the submit button for the done button, so the user confirms after
                        // paying on the web page. The order query then decides whether the payment
                        // succeeded.
                        tvSubmit.setVisibility(View.GONE);
                        tvDone.setVisibility(View.VISIBLE);
                    }
                    break;
                case "queryOrder":
                    if (data.optInt("status") == 1) {
                        paySuccess();
                    } else {
                        ToastUtil.show(this, "订单尚未支付");
                    }
                    break;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, tag + " 数据解析异常");
            e.printStackTrace();
        }
    }

    private void parsePayTypes(JSONArray list) {
        // Rebuilt from scratch on each response, with every type unselected.
        payTypes.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            PayTypeBean bean = new PayTypeBean();
            bean.setPay_code(o.optString("pay_code"));
            bean.setPay_code_name(o.optString("pay_code_name"));
            bean.setIcon(o.optString("icon"));
            bean.setMust_pwd(o.optString("must_pwd"));
            bean.setHas_choose(o.optString("has_choose", "0"));
            bean.setStrSelect(o.optString("strSelect"));
            bean.setEnabled(false);
            payTypes.add(bean);
        }
        // A new adapter is created on each pay-type response.
        payTypeAdapter = new PayTypeListAdapter(this, payTypes, orderNumber);
        // 适配器复制了列表，之后改的是同一批 bean
        lvPayType.setAdapter(payTypeAdapter);
    }

    private void parseVouchers(JSONArray list) {
        // Rebuilt from scratch on each voucher response.
        vouchers.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            VoucherBean bean = new VoucherBean();
            bean.setId(o.optString("id"));
            bean.setMoney(o.optString("money"));
            bean.setName(o.optString("name"));
            bean.setDesc(o.optString("desc"));
            bean.setExpire(o.optString("expire"));
            vouchers.add(bean);
        }
        voucherAdapter = new ChooserVouchertAdapter(this, vouchers);
        lvVoucher.setAdapter(voucherAdapter);
        tvVoucher.setText(vouchers.isEmpty() ? "代金券：暂无可用" : "代金券：" + vouchers.size() + "张可用");
    }

    private void paySuccess() {
        ToastUtil.show(this, "支付成功");
        // Reports success for this order number before closing.
        XTPayModel.Instance().paySuccess(orderNumber);
        finish();
    }

    private void cancel() {
        // Reports a cancel with PAY_CANCEL before closing.
        XTPayModel.Instance().payFail(PayCallback.PAY_CANCEL, "取消支付");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always counts as a cancel, so the caller still gets a result.
        cancel();
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        progressUtils.closeProgressDialog();
        LogUtils.e(TAG, tag + "--->onFailure:" + errorMsg);
        // Every network failure shows the same generic message.
        ToastUtil.show(this, "网络异常，请稍后重试");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        progressUtils.closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog so it doesn't outlive the activity.
        progressUtils.closeProgressDialog();
        super.onDestroy();
    }
}
