/*
 * Shows the signed-in user's transaction records as a paged list. Pull-to-refresh calls initData,
 * which resets to page 1, and load-more calls loadMoreData, which asks for the next page. Both
 * send the same POST with the user's token and a page number. Each request carries a different
 * tag, and the one callback, onSuccess, uses that tag to either replace the list or append to it
 * and advance page. Tapping a row or the open-app text shows a confirm dialog; on confirm, the app
 * is opened at either the home page or that record's details.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.TransactionAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.TransactionBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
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
 * Description 交易界面
 */
public class TransactionActivity extends XTBaseActivity implements NetWorkCallback {
    /**
     * Log tag for every LogUtils call in this class.
     */
    private static String TAG = TransactionActivity.class.getSimpleName();
    private static GameActivity gameActivity;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private SpringView springView;
    private ListView listView;
    private TextView tvOpenAPP;
    private TransactionAdapter transactionAdapter;
    /**
     * Last page number now in the list: initData sets it to 1, and it goes up by one only after a
     * non-empty load-more response.
     */
    private int page = 1;
    /**
     * Holds the last dialog built; both button listeners dismiss it through this field, which each
     * showConfirmDialog call replaces.
     */
    private ConfirmDialog confirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView needs the layout, initListener needs the views that initView
        // finds, and initData comes last because its response writes to those views.
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_transaction"));
        initView();
        initListener();
        initData();
    }

    /**
     * Loads the first page, for the first display and for pull-to-refresh; the response, tagged
     * "getTransactionBannerDetil", replaces all rows in the adapter.
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            // Resets page before the request, so the next load-more asks for page 2 whether or not
            // this refresh succeeds.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", page + "");
            // The last argument is the tag handed back as funName to onSuccess, onFailure and
            // onCancelled; it is the only way the callbacks tell a refresh from a load-more.
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetil");
        } else {
            // Without a token no request is sent, so the list keeps whatever it showed before.
            ToastUtil.show(this, "请先登录");
        }
    }

    private void initListener() {
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 and an empty order number make the confirm button take the home-page
                // branch.
                showConfirmDialog(0, "");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casts the adapter item to TransactionBean, which matches what onSuccess puts
                // into the adapter.
                TransactionBean bean = (TransactionBean) listView.getItemAtPosition(position);
                if (bean != null) {
                    // The ordernumber comes from optString, which gives "" when the key is
                    // missing; such a row therefore opens the home page rather than a details
                    // page.
                    showConfirmDialog(bean.getId(), bean.getOrdernumber());
                }
            }
        });
    }

    private void initView() {
        layoutNoDataRoot = findViewById(getId("xt_layout_no_data_root"));
        tvNoData = findViewById(getId("xt_tv_no_data"));
        springView = findViewById(getId("xt_transaction_spring_view"));
        listView = findViewById(getId("xt_transaction_list_view"));
        tvOpenAPP = findViewById(getId("xt_tv_open_app"));
        //初始化SpringView
        springView.setType(SpringView.Type.FOLLOW);//移动距离跟随手指
        springView.setListener(onFreshListener);//添加下拉刷新监听
        springView.setHeader(new SimpleHeader(this));//设置Header样式
        springView.setFooter(new SimpleFooter(this));//设置footer样式

        // The adapter starts empty until the first successful response calls setData.
        transactionAdapter = new TransactionAdapter(this);
        listView.setAdapter(transactionAdapter);
    }

    /**
     * As a field initializer this runs when the instance is built, before onCreate, so the
     * listener already exists when initView registers it.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMoreData();
        }
    };

    /**
     * 加载更多
     */
    private void loadMoreData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            // Asks for the page after the last one shown. After a refresh page is 1, so the first
            // load-more sends "2"; page moves on only when that page brings rows.
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("page", (page + 1) + "");
            HttpCom.POST(NetRequestURL.getTransactionBannerDetil, this, params, "getTransactionBannerDetilMore");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    public static void setContext(GameActivity gameActivity) {
        TransactionActivity.gameActivity = gameActivity;
    }

    /**
     * 显示提示框
     */
    private void showConfirmDialog(final int id, final String orderNumber) {
        confirmDialog = new ConfirmDialog.Builder().setTtile("提示").setContent("前往APP查看该商品").setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and does nothing else, so the user stays on this screen.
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
                // Picks the target: an empty orderNumber opens the home page with tabstate=2.
                // Otherwise the details page gets both values; id 15 with order "A1" appends
                // "&order_id=15&ordernumber=A1" to the formatted Utils.mUri.
                if (TextUtils.isEmpty(orderNumber)) {
                    Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE) + "&tabstate=2");
                } else {
                    Utils.openApp(TransactionActivity.this, String.format(Utils.mUri, Utils.COMMODITY_DETAILS) + "&order_id=" + id + "&ordernumber=" + orderNumber);
                }
            }
        }).show(getParent(), getParent().getFragmentManager());


    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String funName) {
        // Ends the spring view's refresh or load animation, whichever request was cancelled.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String message, String funName) {
        LogUtils.e(TAG, funName + "--->:" + message);
        springView.onFinishFreshAndLoad();
        // Runs for both tags, so a failed load-more also hides the rows already shown and shows
        // the "network error" panel; page is not changed.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result, String funName) {
        // Finishes the pull or load state first, whatever the outcome of parsing below.
        springView.onFinishFreshAndLoad();
        if (funName.equals("getTransactionBannerDetil")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only code 1 counts as success; a missing code reads as 0 through optInt, so the
                // server's msg is toasted instead.
                if (jsonObject.optInt("code") == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = data == null ? null : data.optJSONArray("list");
                    // A missing "data" or "list" and an empty array are all treated as no data.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> datas = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            // Missing string fields become "" and a missing id becomes 0, so a
                            // partial record still makes a row.
                            transactionBean.setGame_name(jsonObject1.optString("game_name"));
                            transactionBean.setIcon(jsonObject1.optString("icon"));
                            transactionBean.setPrice(jsonObject1.optString("price"));
                            transactionBean.setPayamount(jsonObject1.optString("payamount"));
                            transactionBean.setTitle(jsonObject1.optString("title"));
                            transactionBean.setCreatetime(jsonObject1.optString("createtime"));
                            transactionBean.setOrdernumber(jsonObject1.optString("ordernumber"));
                            transactionBean.setId(jsonObject1.optInt("id"));
                            transactionBean.setGame_server(jsonObject1.optString("game_server"));
                            transactionBean.setFeatures(jsonObject1.optString("features"));
                            datas.add(transactionBean);
                        }
                        // Replaces the rows; page was already set to 1 by initData, so it needs no
                        // update here.
                        transactionAdapter.setData(datas);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无上架商品");
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-success code the list and the no-data panel keep their previous
                    // state.
                    ToastUtil.show(this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // The opt methods do not throw, so this is reached only when the whole result is
                // not valid JSON; it then shows the "data error" panel in place of the list.
                e.printStackTrace();
                LogUtils.e(TAG, funName + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("数据异常");
                listView.setVisibility(View.GONE);
            }
        }
        // A separate if rather than else, but the two tags differ, so at most one branch runs for
        // a response.
        if (funName.equals("getTransactionBannerDetilMore")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = data == null ? null : data.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<TransactionBean> datas = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TransactionBean transactionBean = new TransactionBean();
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            transactionBean.setGame_name(jsonObject1.optString("game_name"));
                            transactionBean.setIcon(jsonObject1.optString("icon"));
                            transactionBean.setPrice(jsonObject1.optString("price"));
                            transactionBean.setPayamount(jsonObject1.optString("payamount"));
                            transactionBean.setTitle(jsonObject1.optString("title"));
                            transactionBean.setCreatetime(jsonObject1.optString("createtime"));
                            transactionBean.setOrdernumber(jsonObject1.optString("ordernumber"));
                            transactionBean.setId(jsonObject1.optInt("id"));
                            transactionBean.setGame_server(jsonObject1.optString("game_server"));
                            transactionBean.setFeatures(jsonObject1.optString("features"));
                            datas.add(transactionBean);
                        }
                        // Appends after the existing rows. Page moves only here: after a refresh
                        // page is 1, a load-more sends 2, and if rows come back page becomes 2 and
                        // the next load-more sends 3.
                        transactionAdapter.addData(datas);
                        page++;
                        layoutNoDataRoot.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty next page leaves page as it was, so the next load-more asks for
                        // the same page number again.
                        ToastUtil.show(this, "没有更多了~");
                    }
                } else {
                    ToastUtil.show(this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // Unlike the refresh branch, a parse failure here leaves the rows already shown
                // and the panel untouched.
                e.printStackTrace();
                LogUtils.e(TAG, funName + ":数据解析异常");
            }
        }
    }
}
