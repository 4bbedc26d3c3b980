package com.ixtalor.paysdk.http;

/**
 * 接口地址: 每个地址都是 游戏 setParams 传入的 ip_address + "/" + 字段名 (SdkDomain.init 里 setIpAddress 后 initUrl).
 * 全部 POST 表单, 返回 {"code":int,"msg":String,"data":...}, code 1 成功, 1001 登录失效.
 */
public class NetRequestURL {

    /**
     * Holds only the address. The URLs are static fields, so callers read them without going
     * through the instance.
     */
    private static NetRequestURL instance;
    private String ipAddress;

    // 接入代码使用的接口
    public static String changeMobileFirst;
    /**
     * Every URL field stays null until initUrl runs.
     */
    public static String changeNickName;
    public static String getActivityList;
    public static String getAuthenticationStatus;
    public static String getCoupon;
    public static String getFeedBack;
    public static String getFeedBackDet;
    public static String getGameCount;
    public static String getGameNotice;
    public static String getGiftCode;
    public static String getGiftList;
    public static String getMessageDet;
    public static String getMessageList;
    public static String getOssUploadConfig;
    public static String getQuestion;
    public static String getRedBall;
    public static String getSysActivity;
    public static String getTotal;
    public static String getTransactionBannerDetil;
    public static String getUpdateInfo;
    public static String getUserInfo;
    public static String loginLayer;
    public static String logout;
    public static String manySendCode;
    public static String preferential;
    public static String setUserPlayInfo;
    public static String uploadPortrait;
    public static String userPlayLogin;
    public static String userPlayTransfer;

    // 登录、注册、找回密码
    /** 账号密码登录: username, password */
    public static String login;
    /** 手机验证码登录 (新号码自动注册): mobile, sms_code */
    public static String phoneLogin;
    /** 一键注册: username, password */
    public static String register;
    /** 找回密码: mobile, sms_code, password */
    public static String forgetPassword;

    // 小号
    /** 小号列表: token */
    public static String getUserPlayList;
    /** 添加小号: token, nickname */
    public static String addUserPlay;
    /** 小号改名: token, id, nickname */
    public static String updateUserPlay;
    /** 删除小号: token, id */
    public static String delUserPlay;

    // 实名、防沉迷、下线、崩溃日志
    /** 实名认证: token, realname, idcard */
    public static String authentication;
    /** 防沉迷: token, uid */
    public static String antiAddiction;
    /** 下线: token, uid */
    public static String offline;
    /** 崩溃日志: file_name, content, 设备信息 */
    public static String uploadCrashLog;

    // 手机、密码
    /** 绑定 (新) 手机: token, mobile, sms_code */
    public static String bindMobile;
    /** 修改密码: token, old_password, password */
    public static String changePassword;
    /** 设置/修改二级密码: token, mobile, sms_code, password */
    public static String setSecondaryPwd;

    // 支付
    /** 下单: token, uid, OrderInfo 的字段 */
    public static String createOrder;
    /** 支付方式: token, ordernumber */
    public static String getPayType;
    /** 可用代金券: token, ordernumber */
    public static String getVoucherList;
    /** 支付: token, ordernumber, pay_code, [voucher_id], [secondaryPwd] */
    public static String pay;
    /** 订单状态: token, ordernumber */
    public static String queryOrder;
    /** 补单 (已付款未发货的订单): token, uid */
    public static String patchOrder;
    /** 钱包: token */
    public static String getWallet;

    // 个人中心
    /** 常见问题类型: token */
    public static String getQuestionType;
    /** 提交反馈: token, user_play, message */
    public static String addFeedBack;
    /** 活动消息详情: token, article_id */
    public static String getSysActivityDet;
    /** 我的优惠券: token, page, type (1 未使用, 2 已使用, 3 已过期) */
    public static String getCouponList;
    /** 我的礼包: token, page */
    public static String getMyGift;
    /** 我的订单: token, page */
    public static String getOrderList;
    /** 订单详情: token, ordernumber */
    public static String getOrderDetail;

    private NetRequestURL() {
    }

    /**
     * Created on first use. The same instance is returned afterwards.
     */
    public static NetRequestURL getInstance() {
        if (instance == null) {
            instance = new NetRequestURL();
        }
        return instance;
    }

    /**
     * Changing the address does not update URLs already built, so initUrl must run again
     * afterwards.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Example: address A gives A/login. An address ending in / gives A//login, since nothing trims
     * it.
     */
    private String url(String name) {
        return ipAddress + "/" + name;
    }

    /** 用 ipAddress 拼出所有接口地址 */
    public void initUrl() {
        // Call after setIpAddress. Each field is rebuilt from the current address, overwriting
        // earlier values. Each path segment matches its field name, so a new endpoint needs both a
        // field and a line here.
        changeMobileFirst = url("changeMobileFirst");
        changeNickName = url("changeNickName");
        getActivityList = url("getActivityList");
        getAuthenticationStatus = url("getAuthenticationStatus");
        getCoupon = url("getCoupon");
        getFeedBack = url("getFeedBack");
        getFeedBackDet = url("getFeedBackDet");
        getGameCount = url("getGameCount");
        getGameNotice = url("getGameNotice");
        getGiftCode = url("getGiftCode");
        getGiftList = url("getGiftList");
        getMessageDet = url("getMessageDet");
        getMessageList = url("getMessageList");
        getOssUploadConfig = url("getOssUploadConfig");
        getQuestion = url("getQuestion");
        getRedBall = url("getRedBall");
        getSysActivity = url("getSysActivity");
        getTotal = url("getTotal");
        getTransactionBannerDetil = url("getTransactionBannerDetil");
        getUpdateInfo = url("getUpdateInfo");
        getUserInfo = url("getUserInfo");
        loginLayer = url("loginLayer");
        logout = url("logout");
        manySendCode = url("manySendCode");
        preferential = url("preferential");
        setUserPlayInfo = url("setUserPlayInfo");
        uploadPortrait = url("uploadPortrait");
        userPlayLogin = url("userPlayLogin");
        userPlayTransfer = url("userPlayTransfer");
        login = url("login");
        phoneLogin = url("phoneLogin");
        register = url("register");
        forgetPassword = url("forgetPassword");
        getUserPlayList = url("getUserPlayList");
        addUserPlay = url("addUserPlay");
        updateUserPlay = url("updateUserPlay");
        delUserPlay = url("delUserPlay");
        authentication = url("authentication");
        antiAddiction = url("antiAddiction");
        offline = url("offline");
        uploadCrashLog = url("uploadCrashLog");
        bindMobile = url("bindMobile");
        changePassword = url("changePassword");
        setSecondaryPwd = url("setSecondaryPwd");
        createOrder = url("createOrder");
        getPayType = url("getPayType");
        getVoucherList = url("getVoucherList");
        pay = url("pay");
        queryOrder = url("queryOrder");
        patchOrder = url("patchOrder");
        getWallet = url("getWallet");
        getQuestionType = url("getQuestionType");
        addFeedBack = url("addFeedBack");
        getSysActivityDet = url("getSysActivityDet");
        getCouponList = url("getCouponList");
        getMyGift = url("getMyGift");
        getOrderList = url("getOrderList");
        getOrderDetail = url("getOrderDetail");
    }
}
