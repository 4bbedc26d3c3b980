/*
 * Paged notice list whose resource ids, endpoint, bean, adapter and tap action all come from
 * overridable methods (name, url, newBean, newAdapter, open). This lets a subclass reuse onCreate
 * and parse unchanged. Taps are forwarded to the MessageActivity stored through setContext.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtalor.paysdk.adapter.PecenterNoticeAdapter;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.http.NetRequestURL;

import java.util.List;

import org.json.JSONObject;

/**
 * 通知列表: 分页显示公告, 点击进入公告详情 (MessageActivity 的全屏层).
 * 活动消息列表 (ActiveActivity) 同样如此, 只是换了接口、布局、适配器与详情页.
 */
public class NoticeActivity extends PageListActivity<PcenterNoticeBean> {
    protected BaseAdapter noticeAdapter;
    /**
     * Static, so it is shared by every instance and subclass and must be set through setContext
     * from outside. While it is null, tapping a row does nothing.
     */
    protected static MessageActivity messageActivity;

    public static void setContext(MessageActivity messageContext) {
        messageActivity = messageContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_" + name()));
        // With name "notice", the ids are xt_activity_notice, xt_notice_spring and xt_notice_list.
        initList("xt_" + name() + "_spring", "xt_" + name() + "_list");
        ImageView ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));
        // newAdapter is called only here. show casts the result to PecenterNoticeAdapter, so a
        // subclass that returns another adapter type must also override show.
        noticeAdapter = newAdapter();
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到公告详情
                if (messageActivity != null) {
                    open((PcenterNoticeBean) parent.getItemAtPosition(position));
                }
            }
        });
        initData();
    }

    /** 资源名里的列表名 */
    protected String name() {
        return "notice";
    }

    @Override
    protected String url() {
        return NetRequestURL.getMessageList;
    }

    @Override
    protected String emptyText() {
        return "暂无通知";
    }

    protected PcenterNoticeBean newBean() {
        return new PcenterNoticeBean();
    }

    protected BaseAdapter newAdapter() {
        return new PecenterNoticeAdapter(this);
    }

    @Override
    protected PcenterNoticeBean parse(JSONObject item) {
        // newBean lets a subclass fill its own PcenterNoticeBean type with the same fields.
        PcenterNoticeBean bean = newBean();
        bean.setId(item.optInt("id"));
        bean.setTitle(item.optString("title"));
        bean.setDescription(item.optString("description"));
        bean.setCreatetime(item.optString("createtime"));
        bean.setIs_read(item.optInt("is_read"));
        return bean;
    }

    @Override
    protected void show(List<PcenterNoticeBean> items, boolean more) {
        if (more) {
            ((PecenterNoticeAdapter) noticeAdapter).addData(items);
        } else {
            ((PecenterNoticeAdapter) noticeAdapter).setData(items);
        }
    }

    protected void open(PcenterNoticeBean bean) {
        // This page is passed along with the bean to MessageActivity.showNoticeDetActivity.
        messageActivity.showNoticeDetActivity(bean, this);
    }
}
