package com.sdk.inner.base;

import java.util.ArrayList;

/**
 * The SDK's shared state: app credentials, device ids, the session and the current account, order and
 * role. One instance lives in ControlCenter.
 */
public class BaseInfo {
    // app and channel, set at init
    public String gAppId;
    public String gAppKey;
    public String gChannnel;
    public String packageName;
    public String sdkVersion;
    // device
    public String UUID;
    public String androidId;
    public String gIMEI1;
    public String gIMEI2;
    /**
     * These ids start as "" rather than null, unlike the other device ids.
     */
    public String oaId = "";
    public String ttdid = "";
    public String ttiid = "";
    public String ttssid = "";
    // the ad channel the server names at init (sdk.game.initchannel)
    public String platformChannel;
    // session, set by a login
    public String gSessionId;
    public String gUid;
    public String nickName;
    public String phoneNum;
    public boolean isBinding;
    public boolean gIsAutoLogin;
    public boolean showRedPoint;
    // the last registration attempt and the last password set by a reset
    public String regName;
    public String resetPass;

    /**
     * login is the current account, and loginList holds the saved accounts. loginList is never
     * null and starts empty.
     */
    public LoginInfo login;
    public ArrayList<LoginInfo> loginList = new ArrayList<LoginInfo>();
    public LoginResult loginResult;
    public PayParam payParam;
    public ExtraData extraData;
}
