/*
 * Adapts the notice list to activity messages by overriding its hooks: its name, request URL,
 * empty-list text, item bean and adapter. Pages of items are fed to the activity adapter, and a
 * tapped item opens its detail through the message screen.
 */
package com.ixtalor.paysdk.activity;

import android.widget.BaseAdapter;

import com.ixtalor.paysdk.adapter.PecenterActiveAdapter;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.http.NetRequestURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动消息列表: 分页显示活动消息, 点击进入活动详情 (MessageActivity 的全屏层)
 */
public class ActiveActivity extends NoticeActivity {

    @Override
    protected String name() {
        return "active";
    }

    @Override
    protected String url() {
        return NetRequestURL.getSysActivity;
    }

    @Override
    protected String emptyText() {
        return "暂无活动消息";
    }

    @Override
    protected PcenterNoticeBean newBean() {
        return new PcenterActiveBean();
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new PecenterActiveAdapter(this);
    }

    @Override
    protected void show(List<PcenterNoticeBean> items, boolean more) {
        // Each item is cast to PcenterActiveBean, relying on newBean having built them; any other
        // type would throw ClassCastException.
        List<PcenterActiveBean> page = new ArrayList<>();
        for (PcenterNoticeBean bean : items) {
            page.add((PcenterActiveBean) bean);
        }
        // With more set, the page is appended to the adapter; otherwise it replaces what was
        // shown.
        if (more) {
            ((PecenterActiveAdapter) noticeAdapter).addData(page);
        } else {
            ((PecenterActiveAdapter) noticeAdapter).setData(page);
        }
    }

    @Override
    protected void open(PcenterNoticeBean bean) {
        messageActivity.showActiveDetActivity((PcenterActiveBean) bean, this);
    }
}
