/*
 * Stand-in for the XT SDK's server (com.ixtalor; not the real one), reached at api.xtsdk.example (the address the game
 * passes to XTApiFactory.setParams as ip_address), and for its avatar storage at oss.xtsdk.example.
 *
 * Every call is a form POST to /<NetRequestURL field name>; the reply is {"code":int,"msg":String,"data":...},
 * code 1 ok, 0 refused (msg says why), 1001 token not valid, 2 game server not open yet (userPlayLogin).
 * Here: sign-in (password, SMS code, one-key register, forgotten password), SMS codes, sub-accounts and their
 * login, real name, notice, update offer, role report, logout, anti-addiction, offline, crash log, phone change,
 * user info and the pay calls. Every other path goes to XtCentreServer (the user-centre calls).
 * Accounts live in memory. Billing answers unpaid: an order is paid only by wallet balance (0 unless a test adds
 * some) or by a test's own markPaid. The static methods marked "test" are for tests only; nothing in main code or
 * the start calls them.
 */
package com.cynoren.jyjs.k57.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class XtServer {
    public static final String HOST = "api.xtsdk.example";
    public static final String OSS_HOST = "oss.xtsdk.example";

    /** Real-name modes answered by getAuthenticationStatus (idcard_status). */
    public static final int REAL_NAME_NONE = 0, REAL_NAME_COMPULSORY = 1, REAL_NAME_OPTIONAL = 2;

    /** A platform account. */
    public static final class User {
        public final int id;
        public String username;
        public String password;
        public String mobile = "";
        public String nickname;
        public String email = "";
        public String idcard = "";
        public String realname = "";
        public String portrait = "";
        /** the level-2 (security) password; empty: none set */
        public String secondaryPwd = "";
        public int score;
        /** the current login token; null: logged out */
        public String token;
        /** wallet balance in yuan */
        public BigDecimal balance = BigDecimal.ZERO;
        /** whether the user has seen the sub-account tips (loginLayer) */
        public boolean tipsSeen;
        /** the old phone was verified (changeMobileFirst): a new one may be bound */
        public boolean mobileVerified;

        User(int id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.nickname = username;
        }
    }

    /** A sub-account ("小号") of a user in the game. */
    public static final class Sub {
        public final int id;
        public final int userId;
        public final int gameId;
        public final String uid;
        public String nickname;
        public final String createtime;
        public int isDefault;
        /** the token of its last userPlayLogin */
        public String playToken;

        Sub(int id, int userId, int gameId, String nickname) {
            this.id = id;
            this.userId = userId;
            this.gameId = gameId;
            this.uid = "xt" + (100000 + id);
            this.nickname = nickname;
            this.createtime = now();
        }
    }

    /** A voucher a user may spend on one order that reaches its threshold. */
    public static final class Voucher {
        public final int id;
        public final int userId;
        public final BigDecimal money;
        public final BigDecimal threshold;
        public final String name;
        public final String desc;
        public final String expire;
        public boolean used;

        Voucher(int id, int userId, BigDecimal money, BigDecimal threshold, String name, String desc, String expire) {
            this.id = id;
            this.userId = userId;
            this.money = money;
            this.threshold = threshold;
            this.name = name;
            this.desc = desc;
            this.expire = expire;
        }
    }

    /** An order made by createOrder. */
    public static final class Order {
        public final String ordernumber;
        public final int userId;
        public final Map<String, String> fields;
        public final BigDecimal amount;
        public String payCode = "";
        public boolean paid;
        /** the SDK was told it is paid (pay, queryOrder or patchOrder answered it) */
        public boolean delivered;

        Order(String ordernumber, int userId, Map<String, String> fields, BigDecimal amount) {
            this.ordernumber = ordernumber;
            this.userId = userId;
            this.fields = fields;
            this.amount = amount;
        }
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final List<Sub> SUBS = new ArrayList<>();
    private static final List<Voucher> VOUCHERS = new ArrayList<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    /** mobile|type -> code */
    private static final Map<String, String> SMS = new LinkedHashMap<>();
    private static final Map<String, String> LAST_SMS = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> ROLES = new LinkedHashMap<>();
    private static final List<Map<String, String>> CRASH_LOGS = new ArrayList<>();
    private static final List<String> OFFLINE = new ArrayList<>();
    private static final Set<String> OSS_TOKENS = new HashSet<>();
    private static final Map<String, byte[]> OSS_OBJECTS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    private static int nextId = 1;
    private static int realNameMode = REAL_NAME_NONE;
    private static String updateHref = "";
    private static String updateIsup = "0";
    private static long firstTime;
    private static String noticeHref = "";
    private static String noticeTitle = "";
    private static String noticeContent = "";
    private static long minorSeconds = 3600;

    private XtServer() {
    }

    /** Registers the server's two hosts with the stand-in. */
    public static void register() {
        StandIn.register(HOST, XtServer::handle);
        StandIn.register(OSS_HOST, XtServer::handleOss);
    }

    // ---------------------------------------------------------------- settings and checks for tests

    /** test: forgets every account, order, code and setting. */
    public static synchronized void reset() {
        USERS.clear();
        SUBS.clear();
        VOUCHERS.clear();
        ORDERS.clear();
        SMS.clear();
        LAST_SMS.clear();
        ROLES.clear();
        CRASH_LOGS.clear();
        OFFLINE.clear();
        OSS_TOKENS.clear();
        OSS_OBJECTS.clear();
        realNameMode = REAL_NAME_NONE;
        updateHref = "";
        updateIsup = "0";
        firstTime = 0;
        noticeHref = "";
        noticeTitle = "";
        noticeContent = "";
        minorSeconds = 3600;
        XtCentreServer.pageSize(10);
    }

    /** test: an account that exists before the SDK signs in. */
    public static synchronized User addUser(String username, String password, String mobile) {
        User u = new User(nextId++, username, password);
        u.mobile = mobile == null ? "" : mobile;
        USERS.put(username, u);
        return u;
    }

    /** test: the last SMS code sent to this phone (null: none). */
    public static synchronized String lastSmsCode(String mobile) {
        return LAST_SMS.get(mobile);
    }

    /** test: real-name mode, REAL_NAME_NONE (default), REAL_NAME_COMPULSORY or REAL_NAME_OPTIONAL. */
    public static synchronized void realNameMode(int mode) {
        realNameMode = mode;
    }

    /** test: getUpdateInfo offers this APK (href "" = no update, the default); isup "1" forced. */
    public static synchronized void offerUpdate(String href, String isup) {
        updateHref = href;
        updateIsup = isup;
    }

    /** test: the game server opens at this time (unix seconds); 0 = open (default). userPlayLogin answers code 2 before it. */
    public static synchronized void serverOpensAt(long unixSeconds) {
        firstTime = unixSeconds;
    }

    /** test: the game notice (href "" = none, the default). */
    public static synchronized void notice(String href, String title, String content) {
        noticeHref = href;
        noticeTitle = title;
        noticeContent = content;
    }

    /** test: play time a minor (or a user without real name) has left, in seconds (default 3600). */
    public static synchronized void minorSeconds(long seconds) {
        minorSeconds = seconds;
    }

    /** test: marks an order paid, as the payment channel would. */
    public static synchronized void markPaid(String ordernumber) {
        ORDERS.get(ordernumber).paid = true;
    }

    /** test: adds wallet balance (yuan). */
    public static synchronized void addBalance(String username, String yuan) {
        User u = USERS.get(username);
        u.balance = u.balance.add(new BigDecimal(yuan));
    }

    /** test: gives a user a voucher for orders of at least threshold yuan. */
    public static synchronized Voucher addVoucher(String username, String money, String threshold, String name) {
        Voucher v = new Voucher(nextId++, USERS.get(username).id, new BigDecimal(money), new BigDecimal(threshold), name,
                "满" + threshold + "元可用", "2099-12-31");
        VOUCHERS.add(v);
        return v;
    }

    /** test: the reported role of a sub-account (the setUserPlayInfo fields), null if none. */
    public static synchronized Map<String, String> role(String uid) {
        return ROLES.get(uid);
    }

    /** test: the uploaded crash logs (their form fields). */
    public static synchronized List<Map<String, String>> crashLogs() {
        return new ArrayList<>(CRASH_LOGS);
    }

    /** test: the uids reported offline, in order. */
    public static synchronized List<String> offline() {
        return new ArrayList<>(OFFLINE);
    }

    /** test: an object stored by an OSS PUT ("bucket/key"), null if none. */
    public static synchronized byte[] ossObject(String bucketAndKey) {
        return OSS_OBJECTS.get(bucketAndKey);
    }

    public static synchronized User user(String username) {
        return USERS.get(username);
    }

    public static synchronized Order order(String ordernumber) {
        return ORDERS.get(ordernumber);
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(ORDERS.values());
    }

    // ---------------------------------------------------------------- shared with XtCentreServer

    /** The user holding this login token, null if none. */
    public static synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : USERS.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized List<Sub> subsOf(User u) {
        List<Sub> out = new ArrayList<>();
        for (Sub s : SUBS) {
            if (s.userId == u.id) {
                out.add(s);
            }
        }
        return out;
    }

    /** A new sub-account of the user; the first one is the default. */
    public static synchronized Sub addSub(User u, int gameId, String nickname) {
        int n = subsOf(u).size();
        Sub s = new Sub(nextId++, u.id, gameId, nickname == null || nickname.isEmpty() ? "小号" + (n + 1) : nickname);
        s.isDefault = n == 0 ? 1 : 0;
        SUBS.add(s);
        return s;
    }

    public static synchronized Sub subById(User u, int id) {
        for (Sub s : subsOf(u)) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public static synchronized Sub subByUid(User u, String uid) {
        for (Sub s : subsOf(u)) {
            if (s.uid.equals(uid)) {
                return s;
            }
        }
        return null;
    }

    public static synchronized void removeSub(Sub s) {
        SUBS.remove(s);
    }

    public static synchronized List<Voucher> vouchersOf(User u) {
        List<Voucher> out = new ArrayList<>();
        for (Voucher v : VOUCHERS) {
            if (v.userId == u.id) {
                out.add(v);
            }
        }
        return out;
    }

    public static synchronized List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.userId == u.id) {
                out.add(o);
            }
        }
        return out;
    }

    /** Whether code is the SMS code last sent to mobile for type; a code is good once. */
    public static synchronized boolean takeSms(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code == null || code.isEmpty() || !code.equals(SMS.get(key))) {
            return false;
        }
        SMS.remove(key);
        return true;
    }

    /** A security token for an OSS upload (what getOssUploadConfig hands out); the OSS PUT accepts only these. */
    public static synchronized String issueOssToken() {
        String t = UUID.randomUUID().toString().replace("-", "");
        OSS_TOKENS.add(t);
        return t;
    }

    /** The userInfo object of login, getUserInfo and the calls that change the account. */
    public static synchronized JSONObject userInfo(User u) {
        JSONObject o = new JSONObject();
        try {
            o.put("username", u.username).put("token", u.token).put("nickname", u.nickname).put("mobile", u.mobile)
                    .put("score", u.score).put("expires_in", 7 * 24 * 3600).put("email", u.email)
                    .put("idcard", u.idcard).put("realname", u.realname).put("portrait", u.portrait)
                    .put("has_password", u.secondaryPwd.isEmpty() ? 0 : 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static void ok(HttpExchange ex, String msg, Object data) throws IOException {
        answer(ex, 1, msg, data);
    }

    public static void fail(HttpExchange ex, int code, String msg) throws IOException {
        answer(ex, code, msg, null);
    }

    public static void answer(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("msg", msg);
            if (data != null) {
                o.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandIn.json(ex, o.toString());
    }

    /** Replies 1001 when the token is not a valid login. */
    public static void tokenInvalid(HttpExchange ex) throws IOException {
        fail(ex, 1001, "登录已失效，请重新登录");
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---------------------------------------------------------------- the calls

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/") ? path.substring(1) : path;
        Map<String, String> f = StandIn.form(ex);
        synchronized (XtServer.class) {
            if (!call(ex, name, f)) {
                XtCentreServer.handle(ex, name, f);
            }
        }
    }

    /** Answers the call and returns true, or returns false when it is not one of this part. */
    private static boolean call(HttpExchange ex, String name, Map<String, String> f) throws IOException {
        switch (name) {
            case "login": {
                User u = USERS.get(f.get("username"));
                if (u == null || u.password.isEmpty() || !u.password.equals(f.get("password"))) {
                    fail(ex, 0, "账号或密码错误");
                } else {
                    signIn(ex, u);
                }
                return true;
            }
            case "register": {
                String username = f.getOrDefault("username", "");
                String password = f.getOrDefault("password", "");
                if (!username.matches("[A-Za-z0-9]{6,16}") || !password.matches("[A-Za-z0-9]{6,16}")) {
                    fail(ex, 0, "账号和密码为6-16位字母或数字");
                } else if (USERS.containsKey(username)) {
                    fail(ex, 0, "账号已存在");
                } else {
                    signIn(ex, addUser(username, password, ""));
                }
                return true;
            }
            case "manySendCode":
                sendCode(ex, f);
                return true;
            case "phoneLogin": {
                String mobile = f.getOrDefault("mobile", "");
                if (!takeSms(mobile, "login", f.get("sms_code"))) {
                    fail(ex, 0, "验证码错误");
                    return true;
                }
                User u = byMobile(mobile);
                if (u == null) {
                    u = addUser(mobile, "", mobile);
                }
                signIn(ex, u);
                return true;
            }
            case "forgetPassword": {
                String mobile = f.getOrDefault("mobile", "");
                User u = byMobile(mobile);
                String password = f.getOrDefault("password", "");
                if (u == null) {
                    fail(ex, 0, "该手机号未绑定账号");
                } else if (!password.matches("[A-Za-z0-9]{6,16}")) {
                    fail(ex, 0, "密码为6-16位字母或数字");
                } else if (!takeSms(mobile, "forgetPassword", f.get("sms_code"))) {
                    fail(ex, 0, "验证码错误");
                } else {
                    u.password = password;
                    ok(ex, "密码重置成功", obj("username", u.username));
                }
                return true;
            }
            case "getGameNotice":
                ok(ex, "", obj("href", noticeHref, "title", noticeTitle, "content", noticeContent));
                return true;
            case "getUpdateInfo":
                ok(ex, "", obj("href", updateHref, "isup", updateIsup));
                return true;
            case "cashier":
                // where pay_url leads: the payment channel's page; paying there is a test's markPaid
                StandIn.reply(ex, 200, "text/html", "<html><body><h3>订单 " + f.getOrDefault("ordernumber", "")
                        + "</h3><p>等待支付</p></body></html>");
                return true;
            case "uploadCrashLog":
                CRASH_LOGS.add(f);
                ok(ex, "上传成功", null);
                return true;
            default:
                break;
        }
        if (!LOGGED_IN_CALLS.contains(name)) {
            return false;
        }
        User u = userByToken(f.get("token"));
        if (u == null) {
            tokenInvalid(ex);
            return true;
        }
        loggedIn(ex, name, f, u);
        return true;
    }

    private static final Set<String> LOGGED_IN_CALLS = new HashSet<>(List.of(
            "getUserInfo", "logout", "getUserPlayList", "addUserPlay", "updateUserPlay", "delUserPlay", "userPlayLogin",
            "loginLayer", "getAuthenticationStatus", "authentication", "setUserPlayInfo", "antiAddiction", "offline",
            "changeMobileFirst", "bindMobile", "createOrder", "getPayType", "getVoucherList", "pay", "queryOrder",
            "patchOrder"));

    private static void loggedIn(HttpExchange ex, String name, Map<String, String> f, User u) throws IOException {
        switch (name) {
            case "getUserInfo":
                ok(ex, "", obj("userInfo", userInfo(u)));
                break;
            case "logout":
                u.token = null;
                for (Sub s : subsOf(u)) {
                    s.playToken = null;
                }
                ok(ex, "注销成功", null);
                break;
            case "getUserPlayList": {
                int gameId = toInt(f.get("game_id"), 1);
                if (subsOf(u).isEmpty()) {
                    addSub(u, gameId, null);
                }
                JSONArray list = new JSONArray();
                for (Sub s : subsOf(u)) {
                    list.put(sub(s));
                }
                ok(ex, "", obj("first_user_play", u.tipsSeen ? 1 : 0, "subList", list));
                break;
            }
            case "addUserPlay":
                ok(ex, "添加成功", sub(addSub(u, toInt(f.get("game_id"), 1), f.get("nickname"))));
                break;
            case "updateUserPlay": {
                Sub s = subById(u, toInt(f.get("id"), -1));
                String nickname = f.getOrDefault("nickname", "").trim();
                if (s == null) {
                    fail(ex, 0, "小号不存在");
                } else if (nickname.isEmpty()) {
                    fail(ex, 0, "请输入小号名称");
                } else {
                    s.nickname = nickname;
                    ok(ex, "修改成功", sub(s));
                }
                break;
            }
            case "delUserPlay": {
                Sub s = subById(u, toInt(f.get("id"), -1));
                if (s == null) {
                    fail(ex, 0, "小号不存在");
                } else {
                    removeSub(s);
                    ok(ex, "删除成功", null);
                }
                break;
            }
            case "userPlayLogin": {
                Sub s = subByUid(u, f.get("uid"));
                if (firstTime > System.currentTimeMillis() / 1000) {
                    answer(ex, 2, "服务器尚未开启", obj("first_time", firstTime));
                } else if (s == null) {
                    fail(ex, 0, "小号不存在");
                } else {
                    s.playToken = UUID.randomUUID().toString().replace("-", "");
                    ok(ex, "登录成功", obj("Info", obj("uid", s.uid, "nickname", s.nickname,
                            "user_play_token", s.playToken, "idcard", u.idcard, "realname", u.realname)));
                }
                break;
            }
            case "loginLayer":
                u.tipsSeen = true;
                ok(ex, "", null);
                break;
            case "getAuthenticationStatus":
                ok(ex, "", obj("idcard_status", realNameMode, "idcard", u.idcard));
                break;
            case "authentication": {
                String realname = f.getOrDefault("realname", "").trim();
                String idcard = f.getOrDefault("idcard", "").trim().toUpperCase(Locale.ROOT);
                if (realname.isEmpty()) {
                    fail(ex, 0, "请输入真实姓名");
                } else if (!idcard.matches("\\d{17}[0-9X]")) {
                    fail(ex, 0, "身份证号格式错误");
                } else {
                    u.realname = realname;
                    u.idcard = idcard;
                    ok(ex, "实名认证成功", obj("realname", realname, "idcard", idcard));
                }
                break;
            }
            case "setUserPlayInfo":
                if (subByUid(u, f.get("uid")) == null) {
                    fail(ex, 0, "小号不存在");
                } else {
                    ROLES.put(f.get("uid"), f);
                    ok(ex, "上传成功", null);
                }
                break;
            case "antiAddiction":
                antiAddiction(ex, u);
                break;
            case "offline":
                OFFLINE.add(f.get("uid"));
                ok(ex, "", null);
                break;
            case "changeMobileFirst":
                if (u.mobile.isEmpty() || !u.mobile.equals(f.get("mobile"))) {
                    fail(ex, 0, "手机号与绑定手机不一致");
                } else if (!takeSms(u.mobile, "changeMobileFirst", f.get("sms_code"))) {
                    fail(ex, 0, "验证码错误");
                } else {
                    u.mobileVerified = true;
                    ok(ex, "验证成功", obj("status", 1));
                }
                break;
            case "bindMobile": {
                String mobile = f.getOrDefault("mobile", "");
                if (!u.mobile.isEmpty() && !u.mobileVerified) {
                    fail(ex, 0, "请先验证原手机号");
                } else if (!takeSms(mobile, "bindMobile", f.get("sms_code"))) {
                    fail(ex, 0, "验证码错误");
                } else {
                    u.mobile = mobile;
                    u.mobileVerified = false;
                    ok(ex, "绑定成功", obj("userInfo", userInfo(u)));
                }
                break;
            }
            default:
                pay(ex, name, f, u);
                break;
        }
    }

    private static void signIn(HttpExchange ex, User u) throws IOException {
        u.token = UUID.randomUUID().toString().replace("-", "");
        ok(ex, "登录成功", userInfo(u));
    }

    private static User byMobile(String mobile) {
        for (User u : USERS.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** SMS types: login, forgetPassword, changeMobileFirst, bindMobile, setSecondaryPwd. */
    private static void sendCode(HttpExchange ex, Map<String, String> f) throws IOException {
        String mobile = f.getOrDefault("mobile", "");
        String type = f.getOrDefault("type", "");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            fail(ex, 0, "手机号格式错误");
            return;
        }
        User owner = byMobile(mobile);
        switch (type) {
            case "login":
                break;
            case "forgetPassword":
                if (owner == null) {
                    fail(ex, 0, "该手机号未绑定账号");
                    return;
                }
                break;
            case "changeMobileFirst":
            case "setSecondaryPwd":
                if (owner == null || !(owner.username.equals(f.get("username")) || owner == userByToken(f.get("token")))) {
                    fail(ex, 0, "手机号与绑定手机不一致");
                    return;
                }
                break;
            case "bindMobile":
                if (owner != null) {
                    fail(ex, 0, "该手机号已绑定其他账号");
                    return;
                }
                break;
            default:
                fail(ex, 0, "验证码类型错误");
                return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile + "|" + type, code);
        LAST_SMS.put(mobile, code);
        ok(ex, "验证码已发送", obj("status", 1, "verify", 1));
    }

    private static void antiAddiction(HttpExchange ex, User u) throws IOException {
        if (isAdult(u.idcard)) {
            ok(ex, "", obj("status", 1, "remain_time", -1, "msg", ""));
        } else if (minorSeconds > 0) {
            ok(ex, "", obj("status", 1, "remain_time", minorSeconds,
                    "msg", "根据防沉迷规定，您今日还可游戏" + (minorSeconds / 60) + "分钟"));
        } else {
            ok(ex, "", obj("status", 0, "remain_time", 0, "msg", "根据防沉迷规定，您今日的游戏时间已用完"));
        }
    }

    /** 18 or older by the birth date in the id card (characters 7-14, yyyyMMdd). */
    private static boolean isAdult(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String limit = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(adult.getTime());
        return idcard.substring(6, 14).compareTo(limit) <= 0;
    }

    // ---------------------------------------------------------------- pay

    private static void pay(HttpExchange ex, String name, Map<String, String> f, User u) throws IOException {
        if ("createOrder".equals(name)) {
            BigDecimal amount = money(f.get("amount"));
            if (amount == null || amount.signum() <= 0) {
                fail(ex, 0, "金额错误");
                return;
            }
            String number = "XT" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (nextId++);
            ORDERS.put(number, new Order(number, u.id, f, amount));
            ok(ex, "下单成功", obj("ordernumber", number, "amount", yuan(amount),
                    "productName", f.getOrDefault("productName", "")));
            return;
        }
        if ("patchOrder".equals(name)) {
            JSONArray list = new JSONArray();
            for (Order o : ordersOf(u)) {
                if (o.paid && !o.delivered) {
                    o.delivered = true;
                    list.put(order(o));
                }
            }
            ok(ex, "", obj("list", list));
            return;
        }
        Order o = ORDERS.get(f.get("ordernumber"));
        if (o == null || o.userId != u.id) {
            fail(ex, 0, "订单不存在");
            return;
        }
        switch (name) {
            case "getPayType": {
                JSONArray list = new JSONArray()
                        .put(payType("wallet", "平台币", u.secondaryPwd.isEmpty() ? "0" : "1"))
                        .put(payType("alipay", "支付宝", "0"))
                        .put(payType("wxpay", "微信支付", "0"));
                ok(ex, "", obj("list", list, "balance", yuan(u.balance)));
                break;
            }
            case "getVoucherList": {
                JSONArray list = new JSONArray();
                for (Voucher v : usableVouchers(u, o)) {
                    list.put(obj("id", String.valueOf(v.id), "money", yuan(v.money), "name", v.name,
                            "desc", v.desc, "expire", v.expire));
                }
                ok(ex, "", obj("list", list));
                break;
            }
            case "pay":
                doPay(ex, f, u, o);
                break;
            case "queryOrder":
                if (o.paid) {
                    o.delivered = true;
                }
                ok(ex, "", order(o));
                break;
            default:
                fail(ex, 0, "未知接口");
                break;
        }
    }

    private static void doPay(HttpExchange ex, Map<String, String> f, User u, Order o) throws IOException {
        if (o.paid) {
            fail(ex, 0, "订单已支付");
            return;
        }
        String payCode = f.getOrDefault("pay_code", "");
        BigDecimal due = o.amount;
        Voucher voucher = null;
        String voucherId = f.getOrDefault("voucher_id", "");
        if (!voucherId.isEmpty()) {
            for (Voucher v : usableVouchers(u, o)) {
                if (String.valueOf(v.id).equals(voucherId)) {
                    voucher = v;
                }
            }
            if (voucher == null) {
                fail(ex, 0, "代金券不可用");
                return;
            }
            due = due.subtract(voucher.money).max(BigDecimal.ZERO);
        }
        switch (payCode) {
            case "wallet":
                if (!u.secondaryPwd.isEmpty() && !u.secondaryPwd.equals(f.get("secondaryPwd"))) {
                    fail(ex, 0, "二级密码错误");
                    return;
                }
                if (u.balance.compareTo(due) < 0) {
                    fail(ex, 0, "余额不足");
                    return;
                }
                u.balance = u.balance.subtract(due);
                o.paid = o.delivered = true;
                break;
            case "alipay":
            case "wxpay":
                break;
            default:
                fail(ex, 0, "不支持的支付方式");
                return;
        }
        if (voucher != null) {
            voucher.used = true;
        }
        o.payCode = payCode;
        JSONObject data = order(o);
        try {
            if (!o.paid) {
                data.put("pay_url", "https://" + HOST + "/cashier?ordernumber=" + o.ordernumber + "&pay_code=" + payCode);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ok(ex, o.paid ? "支付成功" : "请完成支付", data);
    }

    private static List<Voucher> usableVouchers(User u, Order o) {
        List<Voucher> out = new ArrayList<>();
        for (Voucher v : vouchersOf(u)) {
            if (!v.used && v.money.compareTo(o.amount) < 0 && o.amount.compareTo(v.threshold) >= 0) {
                out.add(v);
            }
        }
        return out;
    }

    private static JSONObject payType(String code, String name, String mustPwd) {
        return obj("pay_code", code, "pay_code_name", name, "icon", "", "must_pwd", mustPwd, "has_choose", "0",
                "strSelect", "");
    }

    private static JSONObject order(Order o) {
        return obj("ordernumber", o.ordernumber, "status", o.paid ? 1 : 0, "amount", yuan(o.amount),
                "cpOrderId", o.fields.getOrDefault("cpOrderId", ""), "extend", o.fields.getOrDefault("extend", ""),
                "productName", o.fields.getOrDefault("productName", ""));
    }

    private static JSONObject sub(Sub s) {
        return obj("id", s.id, "user_id", s.userId, "game_id", s.gameId, "uid", s.uid, "nickname", s.nickname,
                "createtime", s.createtime, "is_default", s.isDefault);
    }

    /** Yuan with two decimals, e.g. "6.00". */
    public static String yuan(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- avatar storage

    /** PUT /<bucket>/<key> with an x-oss-security-token that issueOssToken gave out: stores the bytes. */
    static void handleOss(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        byte[] data = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath().substring(1);
        synchronized (XtServer.class) {
            // Only PUT is accepted here; any other method gets 405. OSS itself also serves GET,
            // HEAD and DELETE on objects, so a stored avatar can be read back only through
            // ossObject.
            if (!"PUT".equals(ex.getRequestMethod())) {
                StandIn.reply(ex, 405, "text/plain", "PUT only");
            } else if (token == null || !OSS_TOKENS.contains(token)) {
                StandIn.reply(ex, 403, "application/xml", "<Error><Code>InvalidSecurityToken</Code></Error>");
            } else {
                OSS_OBJECTS.put(path, data);
                // OSS answers a successful PUT with an ETag header. This stub sends an empty 200
                // with no ETag.
                StandIn.reply(ex, 200, "text/plain", new byte[0]);
            }
        }
    }
}
