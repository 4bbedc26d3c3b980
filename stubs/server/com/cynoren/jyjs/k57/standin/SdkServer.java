/*
 * Stand-in for the com.sdk channel's backends (not the real servers): mp.gameservice.example (LoginService),
 * api.gamesdk.example (the maneger helpers, the update package) and api.gameservice.example (HttpTask: pay and role).
 * Every call is a form POST of service, appid, [androidId,] data (JSON text) and sign = lowercase hex
 * md5(service + appid + data + appkey); the answer is {"state":{"code":1|0,"msg":..},"data":..}, code 1 = success.
 * It knows one app (APPID/APPKEY); accounts, sessions, SMS codes and orders live in memory. Orders stay unpaid and
 * balances 0 unless a test's own call (markPaid, addBalance, addPoint) changes them. Changing a password or binding a
 * phone needs the account's session id (sid).
 */
package com.cynoren.jyjs.k57.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkServer {
    /** The one app this stand-in knows: the channel extension hands both to Channel_gameSDK (appid, cpLoginKey). */
    public static final String APPID = "1001";
    public static final String APPKEY = "k57sdkkey1001";
    /** The sdkChannelID the merge server names for this channel. */
    public static final int CHANNEL_ID = 2;
    /** The placeholder salt of LoginService's phone auto-login checkCode (kept as the code has it). */
    static final String CHECK_CODE_SALT = "YOUR_CHECK_CODE_SALT";
    static final String APK_PATH = "/download/k57_update.apk";
    static final String APK_URL = "https://api.gamesdk.example" + APK_PATH;

    static final class Account {
        String username, password, uid, mobile = "", trueName = "";
        boolean adult;
        long loginAt;
        int coin, point;
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>(); // sid -> uid
    static final Map<String, String> SMS = new ConcurrentHashMap<>(); // mobile -> last code sent
    static final AtomicInteger UIDS = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();
    private static volatile int forceLevel = 0;
    private static volatile int realNameSwitch = 0;
    private static volatile long minorPlayMillis = 60 * 60 * 1000L;
    private static byte[] apk;
    private static final List<String[]> NEWS = new CopyOnWriteArrayList<>();

    private SdkServer() {
    }

    /** Registers the handler for the three hosts and this channel's part for the merge stand-in. */
    public static void register() {
        for (String host : new String[]{"mp.gameservice.example", "api.gamesdk.example", "api.gameservice.example"}) {
            StandIn.register(host, SdkServer::handle);
        }
        StandIn.channel(CHANNEL_ID, new StandIn.Channel() {
            @Override
            public Map<String, String> extension() {
                Map<String, String> m = new HashMap<>();
                m.put("appid", APPID);
                m.put("cpLoginKey", APPKEY);
                return m;
            }

            @Override
            public boolean issued(String uid, String token) {
                return uid != null && uid.equals(SESSIONS.get(String.valueOf(token)));
            }
        });
    }

    // ---- what a test may call (nothing in main code or the start does) ----

    /** The last SMS code sent to this mobile number, or null. */
    public static String smsCode(String mobile) {
        return SMS.get(mobile);
    }

    /** The force level sdk.info.forceUpdate answers: 0 no update (default), 1 optional, 2 forced. */
    public static void setForceUpdate(int level) {
        forceLevel = level;
    }

    /** The real-name switch the login answers: 0 off (default), 1 closable dialog, 2 forced. */
    public static void setRealNameSwitch(int level) {
        realNameSwitch = level;
    }

    /** The play time after login at which h5.userH5.checkTimeout times a verified minor out (default one hour). */
    public static void setMinorPlayMillis(long millis) {
        minorPlayMillis = millis;
    }

    /** Whether sdk.pay.state sends payments to the H5 cashier (true) or the pay-method dialog (false, default). */
    public static void setH5Pay(boolean on) {
        SdkPay.h5 = on;
    }

    /** Adds youbi (coin, pay channel "21") balance to an account, by user name. */
    public static void addBalance(String username, int coin) {
        ACCOUNTS.get(username).coin += coin;
    }

    /** Adds wallet (point, pay channel "20") balance to an account, by user name. */
    public static void addPoint(String username, int point) {
        ACCOUNTS.get(username).point += point;
    }

    /** Publishes one more news item (id, title, content), listed first by sdk.game.newslist until reset. */
    public static void addNews(String id, String title, String content) {
        NEWS.add(0, new String[]{id, title, content, "2024-01-03 08:00:00"});
    }

    /** Marks an order paid. */
    public static void markPaid(String orderId) {
        SdkPay.ORDERS.get(orderId).paid = true;
    }

    /** The role data sdk.game.enterGame received, oldest first (its data fields). */
    public static List<JSONObject> roles() {
        return new ArrayList<>(SdkPay.ROLES);
    }

    /** Whether an order exists and is paid. */
    public static boolean isPaid(String orderId) {
        SdkPay.Order o = SdkPay.ORDERS.get(orderId);
        return o != null && o.paid;
    }

    /** The bytes of the update package served at the apk_url. */
    public static synchronized byte[] apk() {
        if (apk == null) {
            apk = new byte[96 * 1024];
            byte[] line = "k57 stand-in update package\n".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) {
                apk[i] = line[i % line.length];
            }
        }
        return apk;
    }

    /** Forgets every account, session, code and order and restores the default settings. */
    public static void reset() {
        ACCOUNTS.clear();
        SESSIONS.clear();
        SMS.clear();
        SdkPay.ORDERS.clear();
        SdkPay.h5 = false;
        SdkPay.ROLES.clear();
        NEWS.clear();
        forceLevel = 0;
        realNameSwitch = 0;
        minorPlayMillis = 60 * 60 * 1000L;
    }

    // ---- the envelope ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && APK_PATH.equals(path)) {
            serveApk(ex);
            return;
        }
        if (path.startsWith("/page/")) {
            // the cashier (/page/cashier/<order_id>) and youbi recharge (/page/box/<uid>) pages: they show what they are
            String[] p = path.substring(6).split("/");
            String title = "cashier".equals(p[0]) && p.length > 1 ? "收银台 订单" + p[1] + (isPaid(p[1]) ? " 已支付" : " 待支付")
                    : "游币充值 " + (p.length > 1 ? p[1] : "");
            StandIn.reply(ex, 200, "text/html", "<html><body><h3>" + title + "</h3><p>" + StandIn.form(ex) + "</p></body></html>");
            return;
        }
        Map<String, String> f = StandIn.form(ex);
        String service = f.getOrDefault("service", "");
        String data = f.getOrDefault("data", "");
        JSONObject out;
        try {
            if (!APPID.equals(f.get("appid"))) {
                out = fail("未知的appid");
            } else if (!MergeServer.md5(service + APPID + data + APPKEY).equals(f.get("sign"))) {
                out = fail("签名错误");
            } else {
                out = answer(service, new JSONObject(data.isEmpty() ? "{}" : data));
            }
        } catch (Exception e) {
            out = fail("请求错误: " + e.getMessage());
        }
        StandIn.json(ex, out.toString());
    }

    static JSONObject answer(String service, JSONObject d) throws Exception {
        switch (service) {
            case "sdk.game.initsdk":
            case "sdk.game.init":
                return ok(new JSONObject());
            case "sdk.game.initchannel":
                return ok(new JSONObject().put("account", ""));
            case "sdk.user.reg":
                return register(d.optString("username"), d.optString("password"));
            case "sdk.user.login": {
                Account a = ACCOUNTS.get(d.optString("username"));
                if (a == null || !a.password.equals(d.optString("password"))) {
                    return fail("账号或密码错误");
                }
                return login(a);
            }
            case "sdk.user.mobileLogin":
                return mobileLogin(d);
            case "sdk.user.code": {
                String mobile = d.optString("mobile");
                if (!mobile.matches("1[2-9]\\d{9}")) {
                    return fail("手机号码格式错误");
                }
                SMS.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
                return ok(new JSONObject());
            }
            case "sdk.user.bindMobile": {
                Account a = ACCOUNTS.get(d.optString("username"));
                if (a == null || !a.uid.equals(SESSIONS.get(d.optString("sid")))) {
                    return fail("请先登录");
                }
                if (!takeCode(d.optString("mobile"), d.optString("code"))) {
                    return fail("验证码错误");
                }
                a.mobile = d.optString("mobile");
                return ok(new JSONObject());
            }
            case "sdk.user.updatePwd": {
                Account a = ACCOUNTS.get(d.optString("username"));
                if (a == null || !a.uid.equals(SESSIONS.get(d.optString("sid")))) {
                    return fail("请先登录");
                }
                if (d.optString("password").length() < 6) {
                    return fail("密码至少6位");
                }
                a.password = d.optString("password");
                return ok(new JSONObject());
            }
            case "sdk.user.setFcmInfo":
                return realName(d);
            case "sdk.game.newslist":
                return ok(news());
            case "sdk.info.getBoxBalance": {
                Account a = byUid(d.optString("uid"));
                return a == null ? fail("账号不存在") : ok(new JSONObject().put("coin", a.coin).put("point", a.point));
            }
            case "sdk.info.getCenterUrl":
                return ok(new JSONObject().put("box_pay_url", "https://api.gamesdk.example/page/box/" + d.optString("uid")));
            case "sdk.info.forceUpdate":
                return ok(new JSONObject().put("force_level", forceLevel).put("apk_url", forceLevel == 0 ? "" : APK_URL));
            case "h5.userH5.checkTimeout":
                return checkTimeout(d);
            default:
                return SdkPay.answer(service, d);
        }
    }

    // ---- accounts ----

    /** Opens an account (also what sdk.user.reg does); a test may call it for an account that exists before the game starts. */
    public static JSONObject register(String username, String password) throws Exception {
        if (username.isEmpty() || password.length() < 6) {
            return fail("账号或密码格式错误");
        }
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.uid = String.valueOf(UIDS.incrementAndGet());
        if (ACCOUNTS.putIfAbsent(username, a) != null) {
            return fail("账号已存在");
        }
        return login(a);
    }

    static JSONObject mobileLogin(JSONObject d) throws Exception {
        String mobile = d.optString("mobile");
        Account a = ACCOUNTS.get(mobile);
        if (d.has("checkCode")) {
            // auto-login of a phone account that logged in before, without a new SMS code
            if (a == null || !MergeServer.md5(mobile + d.optString("channel") + CHECK_CODE_SALT).equals(d.optString("checkCode"))) {
                return fail("请重新获取验证码登录");
            }
            return login(a);
        }
        if (!takeCode(mobile, d.optString("code"))) {
            return fail("验证码错误");
        }
        if (a == null) {
            // the first phone login opens an account named by the number
            a = new Account();
            a.username = mobile;
            a.password = "";
            a.mobile = mobile;
            a.uid = String.valueOf(UIDS.incrementAndGet());
            Account had = ACCOUNTS.putIfAbsent(mobile, a);
            a = had == null ? a : had;
        }
        return login(a);
    }

    /** Issues a session and answers the login fields LoginResult reads. */
    static JSONObject login(Account a) throws Exception {
        String sid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(sid, a.uid);
        a.loginAt = System.currentTimeMillis();
        JSONObject d = new JSONObject();
        d.put("sid", sid);
        d.put("uid", a.uid);
        d.put("username", a.username);
        d.put("nick_name", a.username);
        d.put("isBindMobile", a.mobile.isEmpty() ? "0" : "1");
        d.put("mobile", a.mobile);
        d.put("trueNameSwitch", realNameSwitch);
        d.put("isTrueName", a.trueName.isEmpty() ? 0 : 1);
        d.put("isAdult", a.adult ? 1 : 0);
        d.put("heartBeat", 1);
        return ok(d);
    }

    static boolean takeCode(String mobile, String code) {
        return !code.isEmpty() && SMS.remove(mobile, code);
    }

    static Account byUid(String uid) {
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    static Account byUser(JSONObject d) {
        Account a = ACCOUNTS.get(d.optString("username"));
        return a != null ? a : byUid(d.optString("uid"));
    }

    // ---- real name and play time ----

    static JSONObject realName(JSONObject d) throws Exception {
        Account a = byUser(d);
        if (a == null) {
            return fail("账号不存在");
        }
        String name = d.optString("truename");
        String id = d.optString("idcard").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return fail("姓名格式错误");
        }
        LocalDate birth = birth(id);
        if (birth == null) {
            return fail("身份证号码格式错误");
        }
        a.trueName = name;
        a.adult = !birth.plusYears(18).isAfter(LocalDate.now());
        return ok(new JSONObject().put("is_adult", a.adult ? 1 : 0));
    }

    /** The birth date of an 18-character ID number (17 digits and a digit or X), or null if it has none. */
    static LocalDate birth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate d = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(LocalDate.now()) || d.getYear() < 1900 ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject checkTimeout(JSONObject d) throws Exception {
        Account a = byUid(d.optString("uid"));
        if (a == null) {
            return fail("账号不存在");
        }
        boolean out = !a.trueName.isEmpty() && !a.adult && System.currentTimeMillis() - a.loginAt >= minorPlayMillis;
        return ok(new JSONObject().put("timeout", out ? 1 : 0)
                .put("message", out ? "您今日的游戏时间已用完，请注意休息" : ""));
    }

    static JSONArray news() throws Exception {
        JSONArray list = new JSONArray();
        List<String[]> items = new ArrayList<>(NEWS);
        items.add(new String[]{"1", "欢迎来到游戏", "欢迎进入游戏，祝您游戏愉快。", "2024-01-02 10:00:00"});
        items.add(new String[]{"2", "防沉迷提示", "未成年人每日游戏时间受限，请合理安排游戏时间。", "2024-01-01 09:00:00"});
        for (String[] n : items) {
            list.put(new JSONObject().put("id", n[0]).put("title", n[1]).put("content", n[2]).put("game_id", APPID)
                    .put("game_sub_id", "").put("ver_id", "").put("status", "1").put("create_user", "admin").put("create_time", n[3]));
        }
        return list;
    }

    // ---- the update package, with Range ----

    static void serveApk(HttpExchange ex) throws IOException {
        byte[] all = apk();
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= all.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, all.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(all, from, all.length - from);
        }
    }

    // ---- helpers ----

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "成功")).put("data", data);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", 0).put("msg", msg)).put("data", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
