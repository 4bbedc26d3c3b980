/*
 * Paged list of the user's gifts from getMyGift. PageListActivity sends the requests and tracks
 * the page; this class turns each item into a GiftBean (name, game icon, key, end time) and gives
 * it to MyGiftBeUsedAdapter. The first page replaces the adapter's data and later pages are
 * appended.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;

import com.ixtalor.paysdk.adapter.MyGiftBeUsedAdapter;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.http.NetRequestURL;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的礼包: 已领取的礼包与礼包码, 可复制
 */
public class MyGiftListActivity extends PageListActivity<GiftBean> {
    private MyGiftBeUsedAdapter giftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_gift_list"));
        // initList looks up views, so it must come after setContentView. It must also come before
        // initData, because request and onSuccess use springView.
        initList("xt_my_gift_spring", "xt_my_gift_list");
        backToAccount();
        giftAdapter = new MyGiftBeUsedAdapter(this);
        listView.setAdapter(giftAdapter);
        // The adapter is set before the first request, since show writes into it.
        initData();
    }

    @Override
    protected String url() {
        return NetRequestURL.getMyGift;
    }

    @Override
    protected String emptyText() {
        return "暂无礼包";
    }

    @Override
    protected GiftBean parse(JSONObject item) {
        // Fields missing from the item become empty strings through optString.
        GiftBean bean = new GiftBean();
        bean.setName(item.optString("name"));
        bean.setGame_icon(item.optString("game_icon"));
        bean.setKey(item.optString("key"));
        bean.setEndtime(item.optString("endtime"));
        return bean;
    }

    @Override
    protected void show(List<GiftBean> items, boolean more) {
        if (more) {
            giftAdapter.addData(items);
        } else {
            giftAdapter.setData(items);
        }
    }
}
