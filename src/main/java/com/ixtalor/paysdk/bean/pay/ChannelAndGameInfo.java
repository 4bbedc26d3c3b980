/*
 * Singleton facade that reads the channel values from SdkDomain and the game version through
 * DeviceManagerUtil, using the xUtils application context. Nothing is cached, so each getter reads
 * its source afresh and sees any change made after startup on the next call.
 */
package com.ixtalor.paysdk.bean.pay;

import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.utils.DeviceManagerUtil;

import org.xutils.x;

/**
 * 渠道与游戏信息: 渠道取 setParams 的推广ID/推广账号, 版本取游戏的 versionName
 */
public class ChannelAndGameInfo {

    private static ChannelAndGameInfo instance;

    private ChannelAndGameInfo() {
    }

    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    /** 主渠道ID (promote_id) */
    public String getChannelId() {
        return SdkDomain.getInstance().getPromoteId();
    }

    /** 子渠道 (promote_account) */
    public String getChannelName() {
        return SdkDomain.getInstance().getPromote_account();
    }

    /** 游戏版本 */
    public String getVersion() {
        return DeviceManagerUtil.getVersionName(x.app());
    }
}
