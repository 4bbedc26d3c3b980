/*
 * Shows the logged-in user's coupons as a paged list, lets the user claim one, and offers a dialog
 * that opens an external app. Setup runs in order: views, then listeners, then the first-page
 * request. After that, pulling down repeats the first-page request and pulling up asks for the
 * next page. Every request goes through HttpCom with this activity as its NetWorkCallback and a
 * string tag, and the three callbacks branch on that tag: "preferential" replaces the list,
 * "preferentialMore" appends to it, and "getCoupon" reports a claim. The page field is shared by
 * both list paths: a fresh load resets it to 1, and only a non-empty extra page advances it.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.DiscountAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.DiscountBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.GetCouponsCallback;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The activity receives the results of its own HttpCom requests, so every tag it sends must be
 * handled in onSuccess, onFailure and onCancelled.
 */
public class DiscountActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "DiscountActivity";
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;// 没有登录，没有数据的根布局
    private TextView tvNoData;//没有数据或者登录信息
    private DiscountAdapter discountAdapter;
    private SpringView springView;
    private TextView tvOpenAPP;//打开APP
    /**
     * Number of the last page merged into the list. initData sets it to 1, and a non-empty
     * "preferentialMore" result increments it.
     */
    private int page = 1;
    //进入游戏的Activity
    private static GameActivity gameActivity;
    /**
     * Holds the latest dialog so its button listeners can dismiss it. Each showConfirmDialog call
     * replaces it with a new one.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Stores the given GameActivity in a static field that is shared by every instance of this
     * class, not by one screen.
     */
    public static void setContext(GameActivity activity) {
        gameActivity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by its resource name through the base-class helper, not through
        // a generated R constant.
        setContentView(getLayout("xt_activity_discount"));
        // initView must run before initListener and initData, because both use the fields it
        // assigns, and a response handler touches springView and the no-data views.
        initView();
        initListener();
        initData();
    }

    /**
     * 加载第一页优惠券数据
     */
    private void initData() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a non-empty token no request is sent, and the user only sees a please-log-in
        // toast.
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            // Resetting to 1 makes a refresh, or the reload after a claim, start over. Its
            // "preferential" success then replaces the list instead of adding to it.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            params.put("page", "" + page);
            //优惠券列表地址
            HttpCom.POST(NetRequestURL.preferential, this, params, "preferential");
        } else {
            // Uses the application context for the toast, unlike loadMore and the claim callback,
            // which use the activity.
            ToastUtil.show(getApplication(), "请先登录");
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // The bottom text and every list row lead to the same dialog. Row taps never claim a
        // coupon; claims come only through the adapter's GetCouponsCallback.
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showConfirmDialog();
            }
        });
    }

    /**
     * 初始化进入的View的控件
     */
    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        listView = (ListView) findViewById(getId("xt_discount_list_view"));

        //刷新控件
        springView = (SpringView) findViewById(getId("xt_spring_view"));
        //底部打开APP
        tvOpenAPP = (TextView) findViewById(getId("xt_tv_open_app"));

        springView.setType(SpringView.Type.FOLLOW);
        // onFreshListener is an instance field initialised when the object is built, which is
        // before onCreate runs, so it is already non-null here.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        discountAdapter = new DiscountAdapter(this);
        listView.setAdapter(discountAdapter);

        // The adapter calls this with the coupon the user chose. The request posts the token and
        // that coupon's id, and its result comes back under the "getCoupon" tag.
        discountAdapter.setGetCouponsCallback(new GetCouponsCallback() {
            @Override
            public void getCoupons(DiscountBean discountBean) {
                LoginUserModel userModel = LoginUserModel.getInstance();
                if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", userModel.getToken());
                    // The int id becomes a request parameter through string concatenation, so id
                    // 42 is sent as "42".
                    params.put("coupon_id", "" + discountBean.getId());
                    HttpCom.POST(NetRequestURL.getCoupon, DiscountActivity.this, params, "getCoupon");
                } else {
                    ToastUtil.show(DiscountActivity.this, "请先登录");
                }
            }
        });
    }

    /**
     * Pull-down calls initData (page 1 again) and pull-up calls loadMore (page + 1). Each one ends
     * in a callback that calls onFinishFreshAndLoad.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 加载更多
     */
    private void loadMore() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            // Asks for the page after the last one shown; the counter moves only when that page
            // brings coupons, so a failed or empty load-more asks for the same page again.
            Map<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            params.put("page", "" + (page + 1));
            //优惠券列表地址
            HttpCom.POST(NetRequestURL.preferential, this, params, "preferentialMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.e(TAG, ":取消网络请求");
        springView.onFinishFreshAndLoad();
        // Only a first-page request switches to the network-error screen. A cancelled load-more or
        // claim just stops the animation and keeps the list already shown.
        if (tag.equals("preferential")) {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String msg, String tag) {
        LogUtils.e(TAG, tag + "--->:" + msg);
        springView.onFinishFreshAndLoad();
        // Same rule as for cancellation: a failed "preferentialMore" or "getCoupon" is only
        // logged, and the current list stays visible.
        if (tag.equals("preferential")) {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String msg, String tag) {
        // Runs for every tag, including getCoupon, so any success ends the header or footer
        // animation; failures and cancellations end it in their own callbacks.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getCoupon")) {
            LogUtils.logerI(TAG, "优惠券领取结果：" + msg);
            try {
                JSONObject object = new JSONObject(msg);
                // A code of 1 is treated as success. The screen then reloads page 1 so the list
                // shows the server's new claim state, which also drops any extra pages loaded and
                // resets page to 1. After that, the red-dot manager is told to refresh.
                if (object.optInt("code") == 1) {
                    initData();
                    ToastUtil.show(this,"领取优惠券成功");
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                } else {
                    // Any other code shows the server's own msg text, or an empty toast when msg
                    // is missing, since optString defaults to "".
                    ToastUtil.show(this, object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
        if (tag.equals("preferential")) {
            LogUtils.logerI(TAG, "优惠券数据：" + msg);
            try {
                JSONObject object = new JSONObject(msg);
                if (object.optInt("code") == 1) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    // optJSONArray gives null when "data" is missing or is not an array. Both that
                    // and an empty array lead to the no-coupons message.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DiscountBean> list = new ArrayList<>();

                        // Both branches map each record to a DiscountBean the same way, so one
                        // record and many records give the same kind of list.
                        if (jsonArray.length() == 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DiscountBean discount = new DiscountBean();
                                JSONObject record = jsonArray.optJSONObject(i);
                                // The opt getters return 0 or "" for a missing key instead of
                                // throwing, so a partial record still becomes a bean with default
                                // values.
                                discount.setId(record.optInt("id"));
                                discount.setName(record.optString("name"));
                                discount.setAmount(record.optString("amount"));
                                discount.setThreshold(record.optString("threshold"));
                                discount.setBegintime(record.optInt("begintime"));
                                discount.setClosetime(record.optInt("closetime"));
                                discount.setStatus(record.optInt("status"));
                                discount.setStock(record.optInt("stock"));
                                discount.setTotal(record.optInt("total"));
                                discount.setRange(record.optString("range"));
                                discount.setEndtime(record.optString("endtime"));
                                discount.setIs_receive(record.optInt("is_receive"));
                                list.add(discount);
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DiscountBean discount = new DiscountBean();
                                JSONObject record = jsonArray.optJSONObject(i);
                                discount.setId(record.optInt("id"));
                                discount.setName(record.optString("name"));
                                discount.setAmount(record.optString("amount"));
                                discount.setThreshold(record.optString("threshold"));
                                discount.setBegintime(record.optInt("begintime"));
                                discount.setClosetime(record.optInt("closetime"));
                                discount.setStatus(record.optInt("status"));
                                discount.setStock(record.optInt("stock"));
                                discount.setTotal(record.optInt("total"));
                                discount.setRange(record.optString("range"));
                                discount.setEndtime(record.optString("endtime"));
                                discount.setIs_receive(record.optInt("is_receive"));
                                list.add(discount);
                            }
                        }
                        // A first-page result goes to the adapter through setData, while extra
                        // pages use addData. Then the list is shown and the no-data layout is
                        // hidden.
                        discountAdapter.setData(list);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用优惠券");
                        springView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-1 code hides the list behind the no-coupons message and also shows the
                    // server's msg as a toast.
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无可用优惠券");
                    springView.setVisibility(View.GONE);
                    ToastUtil.show(this, object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A reply that is not valid JSON shows the data-error text instead of the
                // no-coupons text, so the two causes look different on screen.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("数据异常");
                springView.setVisibility(View.GONE);
            }
        }
        if (tag.equals("preferentialMore")) {
            LogUtils.logerI(TAG, "更多优惠券数据：" + msg);
            try {
                JSONObject object = new JSONObject(msg);
                // A non-1 code on a load-more is ignored without any message, and the list and
                // page stay as they were.
                if (object.optInt("code") == 1) {
                    JSONArray jsonArray = object.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DiscountBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DiscountBean discount = new DiscountBean();
                            JSONObject record = jsonArray.optJSONObject(i);
                            discount.setId(record.optInt("id"));
                            discount.setName(record.optString("name"));
                            discount.setAmount(record.optString("amount"));
                            discount.setThreshold(record.optString("threshold"));
                            discount.setBegintime(record.optInt("begintime"));
                            discount.setClosetime(record.optInt("closetime"));
                            discount.setStatus(record.optInt("status"));
                            discount.setStock(record.optInt("stock"));
                            discount.setTotal(record.optInt("total"));
                            discount.setRange(record.optString("range"));
                            discount.setEndtime(record.optString("endtime"));
                            discount.setIs_receive(record.optInt("is_receive"));
                            list.add(discount);
                        }
                        // Appending before incrementing keeps page equal to the last page shown.
                        // For example, with page at 1, loadMore asks for page 2; on success page
                        // becomes 2, so the next pull asks for page 3.
                        discountAdapter.addData(list);
                        page++;
                    } else {
                        // An empty extra page shows an end-of-list toast and leaves page
                        // unchanged, so another pull asks for the same page again.
                        ToastUtil.show(this, "已经到底了~");
                    }
                }
            } catch (JSONException e) {
                // Parse errors on a load-more are only printed, and the screen keeps its current
                // list.
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹窗提示
     */
    private void showConfirmDialog() {
        // A new dialog is built on every call, with cancel and confirm listeners that dismiss it
        // through the confirmDialog field.
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP查看更多优惠")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        //打开游戏详情页
                        Utils.openApp(DiscountActivity.this, String.format(Utils.mUri, Utils.GAME_DETAILS));
                    }
                }).show(getParent(), getParent().getFragmentManager());
    }
}
