/*
 * Stand-in for the merge server (us.sdk-server.example) that SDKVerify calls, not the real server: one endpoint whose
 * form field "service" picks the operation (us.info.channel, us.login.check, us.info.user, cp.pay.create,
 * us.pay.checkPay), each checked against SDKVerify's sign with the app key, and the H5 game page
 * (/game.html) that us.info.channel names. Accounts, role records and orders live in memory. The sdkChannelID it
 * answers is the system property standin.channel (read per request, default 2); a login is good when that channel's
 * stand-in (StandIn.channel) says it issued the uid/token pair. Orders are made unpaid; billing is the channel's, this
 * server only records us.pay.checkPay. Registered in StandIn.start().
 */
package com.cynoren.jyjs.k57.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class MergeServer {
    public static final String HOST = "us.sdk-server.example";
    /** The app the merge server knows: the manifest's FENROTIX_APPID and FENROTIX_APPKEY. */
    public static final String APP_ID = "10057";
    public static final String APP_KEY = "k57merge0c4f2a9e7b13d586";
    /** The merge channel of the app (the asset's MERGE_CHANNEL). */
    static final String MERGE_CHANNEL = "2";
    public static final String GAME_URL = "https://" + HOST + "/game.html";

    private static volatile boolean failing;
    private static volatile Object extension;
    /** channel uid ("sdkChannelID:uid") to merge userID */
    private static final Map<String, Integer> USERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicInteger NEXT_USER = new AtomicInteger(10001);
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);
    private static final List<JSONObject> ROLES = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, JSONObject> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<String> CHECK_PAYS = Collections.synchronizedList(new ArrayList<>());

    private MergeServer() {
    }

    // ---- for tests ----

    /** While on, every service answers state code 0 (the server is down for maintenance). */
    public static void failing(boolean on) {
        failing = on;
    }

    /** While set, us.info.channel answers this as its extension instead of the channel's object (null: the object). */
    public static void extension(Object value) {
        extension = value;
    }

    /** The role records received by us.info.user, oldest first (the extension as sent). */
    public static List<JSONObject> roles() {
        synchronized (ROLES) {
            return new ArrayList<>(ROLES);
        }
    }

    /** The orders made by cp.pay.create by orderID: the extension as sent plus "state" ("unpaid"). */
    public static Map<String, JSONObject> orders() {
        synchronized (ORDERS) {
            return new LinkedHashMap<>(ORDERS);
        }
    }

    /** The orderIDs that us.pay.checkPay was asked about, oldest first. */
    public static List<String> checkPays() {
        synchronized (CHECK_PAYS) {
            return new ArrayList<>(CHECK_PAYS);
        }
    }

    /** Forgets everything and stops failing. */
    public static void reset() {
        failing = false;
        extension = null;
        USERS.clear();
        ROLES.clear();
        ORDERS.clear();
        CHECK_PAYS.clear();
    }

    // ---- the server ----

    static void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/game.html")) {
            StandIn.reply(ex, 200, "text/html", GAME_PAGE);
            return;
        }
        Map<String, String> f = StandIn.form(ex);
        try {
            StandIn.json(ex, answer(f).toString());
        } catch (JSONException e) {
            StandIn.json(ex, state(0, "bad request: " + e.getMessage()).toString());
        }
    }

    private static JSONObject answer(Map<String, String> f) throws JSONException {
        if (failing) {
            return state(0, "服务器维护中");
        }
        String service = String.valueOf(f.get("service"));
        if (!APP_ID.equals(f.get("appID"))) {
            return state(0, "appID错误");
        }
        // every sign: service, appID, channelID (not for cp.pay.create), extension, then the app key, no separators
        String signed = "service=" + service + "appID=" + f.get("appID")
                + (service.equals("cp.pay.create") ? "" : "channelID=" + f.get("channelID"))
                + "extension=" + f.get("extension") + APP_KEY;
        if (!md5(signed).equals(f.get("sign"))) {
            return state(0, "签名错误");
        }
        JSONObject ext = new JSONObject(f.get("extension"));
        switch (service) {
            case "us.info.channel":
                return channelInfo();
            case "us.login.check":
                return login(sdkChannel(f), ext);
            case "us.info.user":
                ROLES.add(ext);
                return ok(new JSONObject());
            case "cp.pay.create":
                return order(ext);
            case "us.pay.checkPay":
                return checkPay(ext.optString("orderID"));
            default:
                return state(0, "unknown service " + service);
        }
    }

    private static JSONObject channelInfo() throws JSONException {
        int id = Integer.parseInt(System.getProperty("standin.channel", "2").trim());
        JSONObject ext = new JSONObject().put("gameUrl", GAME_URL);
        StandIn.Channel channel = StandIn.channel(id);
        if (channel != null) {
            for (Map.Entry<String, String> e : channel.extension().entrySet()) {
                ext.put(e.getKey(), e.getValue());
            }
        }
        return ok(new JSONObject().put("sdkChannelID", id).put("isCheckAccountPwd", "0")
                .put("isBanSimulator", "0").put("extension", extension != null ? extension : ext));
    }

    /**
     * The client swaps the two fields when its sdkChannelID is 2 (channelID=2, sdkChannelID=merge channel), else
     * sends channelID=merge channel, sdkChannelID=its channel.
     */
    private static int sdkChannel(Map<String, String> f) {
        return Integer.parseInt(MERGE_CHANNEL.equals(f.get("channelID")) ? f.get("sdkChannelID") : f.get("channelID"));
    }

    private static JSONObject login(int sdkChannelID, JSONObject ext) throws JSONException {
        String uid = ext.optString("uid");
        String token = ext.optString("token");
        StandIn.Channel channel = StandIn.channel(sdkChannelID);
        if (channel == null || !channel.issued(uid, token)) {
            return state(0, "登录验证失败");
        }
        Integer userID;
        synchronized (USERS) {
            userID = USERS.computeIfAbsent(sdkChannelID + ":" + uid, k -> NEXT_USER.getAndIncrement());
        }
        return ok(new JSONObject().put("userID", String.valueOf(userID)).put("sdkUserID", uid)
                .put("username", "u" + userID).put("sdkUserName", ext.optString("username", uid))
                .put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("extension", new JSONObject()));
    }

    private static JSONObject order(JSONObject ext) throws JSONException {
        String orderID = String.format("M%08d", NEXT_ORDER.getAndIncrement());
        ORDERS.put(orderID, new JSONObject(ext.toString()).put("state", "unpaid"));
        return ok(new JSONObject().put("orderID", orderID).put("extension", ext.optString("extension")));
    }

    private static JSONObject checkPay(String orderID) throws JSONException {
        CHECK_PAYS.add(orderID);
        JSONObject order = ORDERS.get(orderID);
        if (order == null) {
            return state(0, "订单不存在");
        }
        return ok(new JSONObject().put("orderID", orderID).put("state", order.getString("state")));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return state(1, "").put("data", data);
    }

    private static JSONObject state(int code, String msg) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The H5 game: its script calls the shell's "fenrotix" interface and shows what comes back. */
    private static final String GAME_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>k57</title></head>\n"
            + "<body style=\"background:#1e2a3a;color:#fff\">\n<p id=\"out\">游戏加载完成</p>\n"
            + "<button onclick=\"fenrotix.apkLogin()\">登录</button>\n"
            + "<button onclick=\"fenrotix.apkSubmitInfo(3,'r1','勇者','1',1,'一区',0,0)\">进入游戏</button>\n"
            + "<button onclick=\"fenrotix.apkPay(6,'一区','1','勇者','r1','60钻石','p60','','g1',1)\">充值</button>\n"
            + "<button onclick=\"fenrotix.apkLogout()\">登出</button>\n"
            + "<button onclick=\"fenrotix.apkExit()\">退出</button>\n<script>\n"
            + "function show(t){document.getElementById('out').textContent=t;}\n"
            + "function asgdResult(code){show('结果: '+code);}\n"
            + "function asgdLoginCallback(json){show('登录: '+JSON.parse(json).data.userID);}\n"
            + "function asgdPayResult(orderID){show('支付完成: '+orderID);}\n"
            + "</script></body></html>\n";
}
