package com.ixtalor.open;

/**
 * 公告时间回调: 防沉迷查询后告诉游戏本次还可游戏的时间
 */
public interface AnnounceTimeCallBack {

    /**
     * @param remainSeconds 剩余可游戏秒数, -1 不限 (已成年), 0 已不能继续游戏
     * @param msg           提示语
     */
    void onAnnounceTime(long remainSeconds, String msg);
}
