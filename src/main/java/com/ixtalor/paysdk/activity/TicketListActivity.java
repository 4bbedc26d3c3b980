/*
 * Coupon list with three tabs, each loading pages from the same getCouponList endpoint. The
 * overridden hooks give the page-list base class the endpoint, the type parameter, the empty-state
 * text, per-item parsing and where each page goes. The field type is the shared state: selectTab
 * writes it, then type() sends it and show() reads it to pick which of the three adapters gets the
 * page. Switching tabs swaps the ListView adapter first and then calls initData, so the reloaded
 * first page fills the adapter now on screen.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.adapter.CouponExpiredListAdapter;
import com.ixtalor.paysdk.adapter.CouponUnusedListAdapter;
import com.ixtalor.paysdk.adapter.CouponUsedListAdapter;
import com.ixtalor.paysdk.bean.pay.PcenterCouponBean;
import com.ixtalor.paysdk.http.NetRequestURL;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的代金券: 未使用、已使用、已过期 三个分页列表
 */
public class TicketListActivity extends PageListActivity<PcenterCouponBean> {
    /** 接口的 type: 1 未使用, 2 已使用, 3 已过期 */
    private static final int TYPE_UNUSED = 1;
    private static final int TYPE_USED = 2;
    private static final int TYPE_EXPIRED = 3;
    /**
     * Starts on the unused tab. type() sends it to the server as a decimal string.
     */
    private int type = TYPE_UNUSED;
    private TextView tabUnused, tabUsed, tabExpired;
    private CouponUnusedListAdapter unusedAdapter;
    private CouponUsedListAdapter usedAdapter;
    private CouponExpiredListAdapter expiredAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_ticket_list"));
        initList("xt_ticket_spring", "xt_ticket_list");
        backToAccount();
        tabUnused = (TextView) findViewById(getId("xt_ticket_tab_unused"));
        tabUsed = (TextView) findViewById(getId("xt_ticket_tab_used"));
        tabExpired = (TextView) findViewById(getId("xt_ticket_tab_expired"));
        unusedAdapter = new CouponUnusedListAdapter(this);
        usedAdapter = new CouponUsedListAdapter(this);
        expiredAdapter = new CouponExpiredListAdapter(this);
        // One listener serves all three tabs. Any view that is not the used or expired tab falls
        // through to unused.
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tabUsed) {
                    selectTab(TYPE_USED);
                } else if (v == tabExpired) {
                    selectTab(TYPE_EXPIRED);
                } else {
                    selectTab(TYPE_UNUSED);
                }
            }
        };
        tabUnused.setOnClickListener(tabListener);
        tabUsed.setOnClickListener(tabListener);
        tabExpired.setOnClickListener(tabListener);
        // Selecting the first tab here also loads its first page, because selectTab ends with
        // initData.
        selectTab(TYPE_UNUSED);
    }

    private void selectTab(int newType) {
        type = newType;
        // Exactly one tab is marked selected, matching type.
        tabUnused.setSelected(type == TYPE_UNUSED);
        tabUsed.setSelected(type == TYPE_USED);
        tabExpired.setSelected(type == TYPE_EXPIRED);
        if (type == TYPE_USED) {
            listView.setAdapter(usedAdapter);
        } else if (type == TYPE_EXPIRED) {
            listView.setAdapter(expiredAdapter);
        } else {
            listView.setAdapter(unusedAdapter);
        }
        initData();
    }

    @Override
    protected String url() {
        return NetRequestURL.getCouponList;
    }

    @Override
    protected String type() {
        // For example, the used tab sends "2" and the expired tab sends "3".
        return "" + type;
    }

    @Override
    protected String emptyText() {
        return "暂无代金券";
    }

    @Override
    protected PcenterCouponBean parse(JSONObject item) {
        // optString turns a missing key into "", so a partial item still makes a bean, just with
        // empty fields.
        PcenterCouponBean bean = new PcenterCouponBean();
        bean.setName(item.optString("name"));
        bean.setAmount(item.optString("amount"));
        bean.setStartfee(item.optString("startfee"));
        bean.setRange(item.optString("range"));
        bean.setExpire(item.optString("expire"));
        return bean;
    }

    @Override
    protected void show(List<PcenterCouponBean> items, boolean more) {
        // more set appends the page to the current tab's adapter; more unset replaces that
        // adapter's whole list. The other two adapters keep their last contents.
        if (type == TYPE_USED) {
            if (more) {
                usedAdapter.addData(items);
            } else {
                usedAdapter.setData(items);
            }
        } else if (type == TYPE_EXPIRED) {
            if (more) {
                expiredAdapter.addData(items);
            } else {
                expiredAdapter.setData(items);
            }
        } else if (more) {
            unusedAdapter.addData(items);
        } else {
            unusedAdapter.setData(items);
        }
    }
}
