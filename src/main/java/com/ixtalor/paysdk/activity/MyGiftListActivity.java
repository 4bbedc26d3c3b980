package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.MyGiftBeUsedAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 我的礼包: 已领取的礼包与礼包码, 可复制
 */
public class MyGiftListActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "MyGiftListActivity";
    private int page = 1;
    private SpringView springView;
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private MyGiftBeUsedAdapter giftAdapter;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_gift_list"));
        initView();
        initData();
    }

    private void initView() {
        springView = (SpringView) findViewById(getId("xt_my_gift_spring"));
        listView = (ListView) findViewById(getId("xt_my_gift_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        giftAdapter = new MyGiftBeUsedAdapter(this);
        listView.setAdapter(giftAdapter);
        findViewById(getId("xt_ll_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
    }

    private void initData() {
        page = 1;
        request("getMyGift");
    }

    private void loadMore() {
        page++;
        request("getMyGiftLoadMore");
    }

    private void request(String tag) {
        LoginUserModel model = LoginUserModel.getInstance();
        if (model == null || TextUtils.isEmpty(model.getToken())) {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        params.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getMyGift, this, params, tag);
    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("code") != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<GiftBean> gifts = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    GiftBean bean = new GiftBean();
                    bean.setId(item.optInt("id"));
                    bean.setName(item.optString("name"));
                    bean.setGame_id(item.optInt("game_id"));
                    bean.setGame_name(item.optString("game_name"));
                    bean.setGame_icon(item.optString("game_icon"));
                    bean.setKey(item.optString("key"));
                    bean.setStarttime(item.optString("starttime"));
                    bean.setEndtime(item.optString("endtime"));
                    bean.setGift_status(1);
                    gifts.add(bean);
                }
            }
            if (tag.equals("getMyGift")) {
                giftAdapter.setData(gifts);
                if (gifts.isEmpty()) {
                    tvNoData.setText("暂无礼包");
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                } else {
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                }
            } else if (gifts.isEmpty()) {
                page--;
                ToastUtil.show(this, "没有更多了~");
            } else {
                giftAdapter.addData(gifts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->onFailure:" + ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
    }
}
