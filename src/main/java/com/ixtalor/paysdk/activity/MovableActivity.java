package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalor.paysdk.adapter.MovableAdapter;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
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

public class MovableActivity extends XTBaseActivity {

    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private RelativeLayout layoutNoDataRoot;
    private SpringView springView;
    private ListView listView;
    private MovableAdapter movableAdapter;
    private int page = 1;
    private static String TAG = "MovableActivity";

    private List<MovableBean> list = new ArrayList<>();

    private static GameActivity gameActivity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    private void initData() {
        loadData();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //进入活动详情
                MovableBean movableBean = list.get(position);
                if (gameActivity!=null){

                    gameActivity.showMovableInfoActivity(movableBean);
                }
            }

        });
    }

    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_movable_spring_view"));
        listView = (ListView) findViewById(getId("xt_movable_list_view"));
        springView.setType(SpringView.Type.FOLLOW);//设置显示效果
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(MovableActivity.this));
        movableAdapter = new MovableAdapter(this);
        listView.setAdapter(movableAdapter);
    }

    private void loadData() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, params, "getActivityList");
    }

    //关于SpringView刷新及加载更多界面回调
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

    private void loadMore() {
        // 页码在这一页有数据时才前进, 失败或为空时下次还请求这一页
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (page + 1));
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, params, "getActivityListLoadMore");
    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String requestTag) {
            springView.onFinishFreshAndLoad();
            if (requestTag.equals("getActivityList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray movableJsonArray = data.optJSONArray("giftList");
                        if (movableJsonArray != null && movableJsonArray.length() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < movableJsonArray.length(); i++) {
                                JSONObject movableJson = movableJsonArray.optJSONObject(i);
                                MovableBean movableBean = new MovableBean();
                                movableBean.setIdentification(movableJson.optString("identification"));
                                movableBean.setGame_id(movableJson.optInt("game_id"));
                                movableBean.setTitle(movableJson.optString("title"));
                                movableBean.setId(movableJson.optInt("id"));
                                movableBean.setGame_name(movableJson.optString("game_name"));
                                movableBean.setCover(movableJson.optString("cover"));
                                movableBean.setIntroduce(movableJson.optString("introduce"));
                                movableBean.setLabel(movableJson.optString("label"));
                                list.add(movableBean);
                            }
                            movableAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(MovableActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }

            }

            if (requestTag.equals("getActivityListLoadMore")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray movableJsonArray = data.optJSONArray("giftList");
                        if (movableJsonArray != null && movableJsonArray.length() > 0) {
                            List<MovableBean> listLoadMore = new ArrayList<>();
                            for (int i = 0; i < movableJsonArray.length(); i++) {
                                JSONObject movableJson = movableJsonArray.optJSONObject(i);
                                MovableBean movableBean = new MovableBean();
                                movableBean.setIdentification(movableJson.optString("identification"));
                                movableBean.setGame_id(movableJson.optInt("game_id"));
                                movableBean.setTitle(movableJson.optString("title"));
                                movableBean.setId(movableJson.optInt("id"));
                                movableBean.setGame_name(movableJson.optString("game_name"));
                                movableBean.setCover(movableJson.optString("cover"));
                                movableBean.setIntroduce(movableJson.optString("introduce"));
                                movableBean.setLabel(movableJson.optString("label"));
                                listLoadMore.add(movableBean);
                            }
                            list.addAll(listLoadMore);
                            movableAdapter.addData(listLoadMore);
                            page += 1;
                        } else {
                            ToastUtil.show(MovableActivity.this, "没有更多了");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "请求取消");

        }

        @Override
        public void onFailure(String message, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "：" + message);
        }
    };

    public static void setContext(GameActivity context){

    gameActivity=context;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 随宿主一起销毁时, 不再持有宿主
        if (gameActivity == getParent()) {
            gameActivity = null;
        }
    }
}
