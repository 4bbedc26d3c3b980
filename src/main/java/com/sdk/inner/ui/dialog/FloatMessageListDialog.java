/*
 * Shows the logged-in user's message list and tracks which messages have been opened. The
 * constructor takes the list from FloatMessageManager, and onCreate loads a string of read IDs
 * from shared preferences under a per-user key. Tapping an unread item opens a
 * FloatMessageContentDialog, appends its ID to that string, lowers the manager's new-message count
 * and refreshes the home dialog's red dot. onStop writes the string back under the same key, so
 * onCreate must run first to load it. The close button goes back to the home dialog, found through
 * ControlUI, where this dialog also registers itself.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.adapter.MessageListAdapter;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.ArrayList;

public class FloatMessageListDialog extends Dialog implements View.OnClickListener{

    private ListView zw_lv_message;

    /**
     * Taken once from the manager at construction and not refetched in onCreate; the adapter and
     * the click handler both index into this same list, so list positions match.
     */
    private ArrayList<NewsBean> newsList;
    private MessageListAdapter messageListAdapter;
    private FloatMessageContentDialog floatMessageContentDialog;

    private StringBuilder readedMessageSb = new StringBuilder();
    private String[] readedMessageIds;
    /**
     * Read message IDs, each followed by '*', e.g. "a1*b2*". It is loaded in initMessageState,
     * grows on each first tap of a message, and is saved in onStop.
     */
    private String readMessageIdCache;
    private Context context;

    public FloatMessageListDialog(Context context) {
        super(context);
        this.context = context;
        newsList = FloatMessageManager.getInstance().getNewsList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        zw_lv_message = (ListView)findViewById(ResourceUtil.getIdResIDByName(getContext(),"zw_lv_message"));
        final TextView tv_message_no  = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(),"tv_message_no"));
        ControlUI.getInstance().mFloatMessageListDialog = this;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must run before any item can be tapped, because the click handler checks and extends the
        // loaded cache.
        initMessageState();
        // A null or empty list shows the no-message text and hides the ListView instead of
        // attaching an adapter.
        if(newsList != null  && newsList.size() != 0) {
            messageListAdapter = new MessageListAdapter(context, ResourceUtil.getLayoutResIDByName(getContext(),"zw_item_message"), newsList);
            zw_lv_message.setAdapter(messageListAdapter);
            zw_lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    floatMessageContentDialog = new FloatMessageContentDialog(context, newsList.get(position));
                    floatMessageContentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    floatMessageContentDialog.getWindow().setGravity(Gravity.BOTTOM);
                    floatMessageContentDialog.show();
                    // isReadId keeps a message from being counted twice. With cache "a1*", a tap
                    // on b2 gives "a1*b2*" and lowers the new-message count by one; a later tap on
                    // b2 changes neither.
                    if (!FloatMessageManager.isReadId(readMessageIdCache, newsList.get(position).getId())) {
                        //添加到已读缓存
                        readMessageIdCache += newsList.get(position).getId() + "*";
                        // Hands the updated string to the manager at once; shared preferences are
                        // only written later, in onStop.
                        FloatMessageManager.getInstance().setReadMessageIdsCache(readMessageIdCache);
                        messageListAdapter.notifyDataSetChanged();
                        FloatMessageManager.getInstance().setNewMessageSize(FloatMessageManager.getInstance().getNewMessageSize() - 1);
                        //设置红点状态
                        if (ControlUI.getInstance().mFloatHomeDialog != null) {
                            ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                        }
                    }

                }
            });


        }else {
            tv_message_no.setVisibility(View.VISIBLE);
            zw_lv_message.setVisibility(View.GONE);
        }



    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saving here covers every way the dialog closes, such as the close button, the back key
        // or a dismiss from elsewhere, without writing preferences on each tap.
        saveReadMessageCache();
    }

    /**
     * 初始化消息状态
     */
    private void initMessageState(){
        // The key is READED_MESSAGE_ID followed by the current login's getU() value, so each
        // account keeps its own read list; saveReadMessageCache must build the same key.
        readMessageIdCache = CommonFunctionUtils.getStringKeyForValue(context,FloatMessageManager.READED_MESSAGE_ID+ControlCenter.getInstance().getBaseInfo().login.getU());
        LogUtil.d("已读信息："+readMessageIdCache);
    }

    /**
     *保存已读cache
     */
    private void saveReadMessageCache(){
        LogUtil.d("保存信息："+readMessageIdCache);
        CommonFunctionUtils.setSharePreferences(context,FloatMessageManager.READED_MESSAGE_ID+ControlCenter.getInstance().getBaseInfo().login.getU(),readMessageIdCache);
    }
    @Override
    public void onClick(View v) {
        // Closing returns to the home dialog when ControlUI holds one.
        if ( v.getId() == ResourceUtil.getIdResIDByName(getContext(),"float_close")){
            dismiss();
            if(ControlUI.getInstance().mFloatHomeDialog !=null){
                ControlUI.getInstance().mFloatHomeDialog.show();
            }
        }
    }

    /**
     * 遍历整理消息列表，未被查看的消息在上部分，查看过的在下部分
     */
    private void rankMessageList(){
        newsList = FloatMessageManager.getInstance().getNewsList();
        if(FloatMessageManager.getInstance().getNewMessageSize() == 0){
            return;
        }
        String readMessageIdsCache =  FloatMessageManager.getInstance().getReadMessageIdsCache();
        //创建列表副本
        ArrayList<NewsBean> newsList2 = new ArrayList<>(newsList);
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean newsBean = newsList.get(i);
            if(readMessageIdsCache.contains(newsBean.getId())){
                newsList2.remove(newsBean);
                newsList2.add(newsBean);
            }
        }
        FloatMessageManager.getInstance().setNewsList(newsList2);
    }
}
