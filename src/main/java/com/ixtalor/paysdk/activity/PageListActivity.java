/*
 * Shared paging for personal-centre lists. request posts the token, page and optional type to
 * url(), tagged "first:" or "loadMore:" followed by the type. onSuccess builds items from
 * data.list with parse; a first page replaces the list and switches the empty view, and a later
 * page is appended. The page number moves forward when a request is sent and is moved back when a
 * later page comes back empty. Subclasses call initList after setContentView and before initData.
 */
package com.ixtalor.paysdk.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.view.spring.SimpleFooter;
import com.ixtalor.paysdk.view.spring.SimpleHeader;
import com.ixtalor.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 个人中心的分页列表 (data.list): 下拉刷新第一页, 上拉加载下一页, 第一页为空时显示空页面.
 * 子类给出接口、每条的解析与显示.
 */
public abstract class PageListActivity<T> extends CentrePageActivity {
    /**
     * 1-based number of the last page requested; load-more asks for page + 1.
     */
    private int page = 1;
    private SpringView springView;
    protected ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            // For example, after page 2 has loaded, pulling up requests page 3.
            request(page + 1, "loadMore");
        }
    };

    /** 列表、空页面与刷新控件 */
    protected void initList(String springId, String listId) {
        springView = (SpringView) findViewById(getId(springId));
        listView = (ListView) findViewById(getId(listId));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
    }

    /**
     * 重新加载第一页 (详情页返回时也会调用)
     */
    public void initData() {
        request(1, "first");
    }

    private void request(int newPage, String tag) {
        Map<String, String> params = tokenParams();
        if (params == null) {
            // Without a request, the animation started by the gesture still has to be stopped
            // here.
            springView.onFinishFreshAndLoad();
            return;
        }
        // The page is set when the request is sent, not when it succeeds, so onSuccess has to move
        // it back when a later page is empty.
        page = newPage;
        params.put("page", "" + page);
        // With no type, tags end in ":null" (for example "first:null"), and onSuccess matches that
        // suffix the same way.
        if (type() != null) {
            params.put("type", type());
        }
        // 回复里带回请求时的类型, 切换标签后迟到的旧回复不会写进新列表
        HttpCom.POST(url(), this, params, tag + ":" + type());
    }

    protected abstract String url();

    /** 接口的 type (列表分几类时), 没有为 null */
    protected String type() {
        return null;
    }

    protected abstract String emptyText();

    protected abstract T parse(JSONObject item);

    /** 显示第一页, more 时追加一页 */
    protected abstract void show(List<T> items, boolean more);

    @Override
    public void onSuccess(String result, String tag) {
        // Stopped before the tag check, so even a reply that is then dropped ends the animation.
        springView.onFinishFreshAndLoad();
        LogUtils.i(getClass().getSimpleName(), tag + ":" + result);
        // Example: a "loadMore:1" reply that arrives after type() has become "2" fails
        // endsWith(":2") and is ignored.
        if (!tag.endsWith(":" + type())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A non-1 code shows the server message and leaves the list and page unchanged.
            if (jsonObject.optInt("code") != 1) {
                ToastUtil.show(this, jsonObject.optString("msg"));
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<T> items = new ArrayList<>();
            // A missing data or list gives an empty items list, which counts as an empty first
            // page or "no more".
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(parse(array.optJSONObject(i)));
            }
            if (tag.startsWith("first:")) {
                show(items, false);
                if (items.isEmpty()) {
                    tvNoData.setText(emptyText());
                }
                // An empty first page hides springView, so the list cannot be pulled again until
                // initData runs once more and returns items.
                layoutNoDataRoot.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                springView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            } else if (items.isEmpty()) {
                // Example: page 3 was requested and came back empty, so page returns to 2 and the
                // next pull asks for page 3 again.
                page--;
                ToastUtil.show(this, "没有更多了~");
            } else {
                show(items, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(getClass().getSimpleName(), tag + ":数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        // Only logged, unlike CentrePageActivity's default, which also shows a network toast.
        springView.onFinishFreshAndLoad();
        LogUtils.e(getClass().getSimpleName(), tag + "--->onFailure:" + ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        springView.onFinishFreshAndLoad();
    }
}
