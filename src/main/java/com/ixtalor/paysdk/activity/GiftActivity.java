/*
 * Lists the user's gifts as a tab child of GameActivity, with pull-to-refresh and load-more driven
 * by a SpringView. loadData asks for page 1 and replaces the list, while loadMore asks for page +
 * 1 and appends to it. Both requests go to one shared callback that routes by tag. A tap on a row
 * looks up the bean in list and asks the static GameActivity link to open the gift's details in
 * its overlay.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalor.paysdk.adapter.GiftListAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Each tap on GameActivity's gift tab re-creates this screen, so onCreate fetches page 1 again
 * each time.
 */
public class GiftActivity extends XTBaseActivity implements Serializable {
    private static String TAG = "GiftActivity";
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private SpringView springView;
    private ListView listView;
    private GiftListAdapter giftListAdapter;
    /**
     * Mirrors the adapter's rows so a click position can be mapped to its bean; a refresh that
     * returns gifts replaces it, and load-more appends to it.
     */
    private List<GiftBean> list = new ArrayList<>();
    private RelativeLayout layoutNoDataRoot;
    /**
     * Page numbers are 1-based. loadData resets this to 1; loadMore asks for the next page and
     * advances this only when that page brings gifts.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout("xt_activity_gift"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * Set by GameActivity each time it starts this tab, and read only in the item click handler.
     */
    private static GameActivity gameActivity;

    public static void setContext(GameActivity gameActivity1) {
        gameActivity = gameActivity1;
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list holds what the adapter was fed from the same responses, so positions line
                // up with it.
                GiftBean giftBean = list.get(position);
                // If no host has been set, a tap does nothing.
                if (gameActivity != null) {
                    gameActivity.showGiftInfoActivity(giftBean, GiftActivity.this);
                }
            }
        });
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_gift_spring_view"));
        listView = (ListView) findViewById(getId("xt_gift_list_view"));
        // The header and footer supply the pull-down refresh and pull-up load-more gestures, which
        // reach onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        // When the screen is hosted by GameActivity's LocalActivityManager, getParent() returns
        // that host activity.
        giftListAdapter = new GiftListAdapter(this, getParent());
        listView.setAdapter(giftListAdapter);
    }

    /**
     * Public entry point that always performs a full reload from page 1.
     */
    public void initData() {
        loadData();
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    private void loadData() {
        // Reset before the token check, so the page becomes 1 even when no request is sent.
        page = 1;
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("token", userModel.getToken());
            // Tagged "getGiftList" so the shared callback treats the reply as a full replace.
            HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftList");
        }
    }

    private void loadMore() {
        // The page number is advanced only when the next page brings gifts. A failed, skipped or
        // empty load-more asks for the same page again.
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            // For example, after a refresh page is 1, so this asks for page 2; page becomes 2 only
            // if that reply has gifts.
            params.put("page", "" + (page + 1));
            params.put("token", userModel.getToken());
            HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftListLoadMore");
        }
    }

    /**
     * One callback for both requests; the methodTag chooses which branch parses the reply.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String methodTag) {
            // The refresh or load indicator is stopped first on every success, whatever the tag or
            // the parse result.
            springView.onFinishFreshAndLoad();
            if (methodTag.equals("getGiftList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // A fresh list object replaces the old one, which drops any rows
                            // appended by earlier load-more calls.
                            list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject giftObj = jsonArray.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                giftBean.setName(giftObj.optString("name"));
                                giftBean.setGame_id(giftObj.optInt("game_id"));
                                giftBean.setGame_name(giftObj.optString("game_name"));
                                giftBean.setGame_icon(giftObj.optString("icon"));
                                giftBean.setNum(giftObj.optInt("num"));
                                giftBean.setId(giftObj.optInt("id"));
                                giftBean.setGift_status(giftObj.optInt("gift_status"));
                                giftBean.setInstructions(giftObj.optString("Instructions"));
                                giftBean.setContent(giftObj.optString("content"));
                                giftBean.setStarttime(giftObj.optString("starttime"));
                                giftBean.setEndtime(giftObj.optString("endtime"));
                                giftBean.setKey(giftObj.optString("key"));
                                list.add(giftBean);
                            }
                            // setData replaces the adapter's rows with the same list used for
                            // click lookups.
                            giftListAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page shows the no-data view in place of the list.
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        // A code other than 1 also shows the no-data view, plus the server's msg
                        // text as a toast.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(GiftActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }
            }

            // The load-more branch leaves the visibility of the no-data view and the list as they
            // are.
            if (methodTag.equals("getGiftListLoadMore")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<GiftBean> giftPageBeans = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject giftObj = jsonArray.optJSONObject(i);
                                GiftBean giftBean = new GiftBean();
                                giftBean.setName(giftObj.optString("name"));
                                giftBean.setGame_id(giftObj.optInt("game_id"));
                                giftBean.setGame_name(giftObj.optString("game_name"));
                                giftBean.setGame_icon(giftObj.optString("icon"));
                                giftBean.setNum(giftObj.optInt("num"));
                                giftBean.setId(giftObj.optInt("id"));
                                giftBean.setGift_status(giftObj.optInt("gift_status"));
                                giftBean.setInstructions(giftObj.optString("Instructions"));
                                giftBean.setContent(giftObj.optString("content"));
                                giftBean.setStarttime(giftObj.optString("starttime"));
                                giftBean.setEndtime(giftObj.optString("endtime"));
                                giftBean.setKey(giftObj.optString("key"));
                                giftPageBeans.add(giftBean);
                            }
                            // Appends to both the click lookup list and the adapter so positions
                            // stay in step.
                            list.addAll(giftPageBeans);
                            giftListAdapter.addData(giftPageBeans);
                            // Advanced only after rows are added, so the next load-more asks for
                            // the page after this one.
                            page++;
                        } else {
                            // An empty later page only shows a toast.
                            ToastUtil.show(GiftActivity.this, "没有更多礼包数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String errorMessage, String methodTag) {
            // A failed request stops the indicator and is only logged, with page left unchanged.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, methodTag + "：" + errorMessage);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String methodTag) {
            // A cancelled request is handled like a failure: the indicator stops and the
            // cancellation is logged.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, methodTag + "请求取消");

        }
    };
}
