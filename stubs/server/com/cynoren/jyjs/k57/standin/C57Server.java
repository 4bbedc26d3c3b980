/*
 * Stand-in for the c57 channel's server (https://api.c57sdk.example/, not the real server) that com.game.sdk calls.
 * Requests are form POSTs: data = the request's JSON, authkey = the request's key. Answers are
 * {"code":200,"msg":"...","data":"<Base64 of the answer's JSON XOR-ed with authkey>"} (com.game.sdk.http).
 * Accounts, sessions, roles and orders live in memory. It registers as sdkChannelID 57 with the merge stand-in and
 * answers which mem_id/user_token pairs it issued. Orders stay unpaid unless a test calls markPaid; balances stay 0
 * unless a test calls setBalances.
 */
package com.cynoren.jyjs.k57.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class C57Server {
    public static final String HOST = "api.c57sdk.example";
    private static final String BASE = "https://" + HOST + "/";
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    /** by username, and by mem_id */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> MEMBERS = new ConcurrentHashMap<>();
    /** user_token -> mem_id */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final List<String> ROLES = new CopyOnWriteArrayList<>();
    private static volatile String lastOrderId;

    private C57Server() {
    }

    private static final class Account {
        String memId;
        String username;
        String password;
        String nickname;
        /** K豆 and K金 */
        volatile String remain = "0.00";
        volatile String kjremain = "0.00";
    }

    private static final class Order {
        String memId;
        volatile boolean paid;
    }

    /** Registers the handler and the channel; called from StandIn.start(). */
    public static void register() {
        StandIn.register(HOST, C57Server::handle);
        StandIn.channel(57, new StandIn.Channel() {
            @Override
            public Map<String, String> extension() {
                return Collections.emptyMap();
            }

            @Override
            public boolean issued(String uid, String token) {
                return uid != null && token != null && uid.equals(TOKENS.get(token));
            }
        });
    }

    // ---- for tests

    /** The order the pay page made last, or null. */
    public static String lastOrderId() {
        return lastOrderId;
    }

    /** Marks an order paid (what the payment would do). */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    /** Sets an account's two balances (what its top-ups would do): K豆 remain, K金 kjremain. */
    public static void setBalances(String username, String remain, String kjremain) {
        Account account = ACCOUNTS.get(username);
        account.remain = remain;
        account.kjremain = kjremain;
    }

    /** The roles reported so far, oldest first, as the JSON received (with mem_id). */
    public static List<String> roles() {
        return new ArrayList<>(ROLES);
    }

    // ---- the server

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            StandIn.reply(ex, 200, "text/html", "<html><body><h3>" + path.substring(6) + "</h3></body></html>");
            return;
        }
        Map<String, String> form = StandIn.form(ex);
        String key = form.getOrDefault("authkey", "");
        JsonObject req = JsonParser.parseString(form.getOrDefault("data", "{}")).getAsJsonObject();
        if (key.isEmpty()) {
            fail(ex, 400, "缺少authkey");
            return;
        }
        String memId = TOKENS.get(text(req, "user_token"));
        switch (path) {
            case "/system/startup":
                ok(ex, key, new JsonObject());
                return;
            case "/user/register":
            case "/user/login":
                login(ex, key, req, path.equals("/user/register"));
                return;
            case "/pay/index":
                payPage(ex, req, memId);
                return;
            default:
                break;
        }
        if (memId == null || !memId.equals(text(req, "mem_id"))) {
            fail(ex, 401, "登录已失效，请重新登录");
            return;
        }
        switch (path) {
            case "/user/float":
                ok(ex, key, floatInfo(memId));
                return;
            case "/user/nickname":
                MEMBERS.get(memId).nickname = text(req, "nicename");
                ok(ex, key, new JsonObject());
                return;
            case "/user/role":
                JsonObject role = req.getAsJsonObject("roleinfo");
                role.addProperty("mem_id", memId);
                ROLES.add(role.toString());
                ok(ex, key, new JsonObject());
                return;
            case "/pay/query":
                Order order = ORDERS.get(text(req, "order_id"));
                if (order == null || !order.memId.equals(memId)) {
                    fail(ex, 404, "订单不存在");
                    return;
                }
                JsonObject state = new JsonObject();
                state.addProperty("order_id", text(req, "order_id"));
                state.addProperty("status", order.paid ? 1 : 0);
                ok(ex, key, state);
                return;
            default:
                fail(ex, 404, "no such call " + path);
        }
    }

    private static void login(HttpExchange ex, String key, JsonObject req, boolean register) throws IOException {
        String username = text(req, "username");
        String password = text(req, "password");
        if (username.isEmpty() || password.isEmpty()) {
            fail(ex, 400, "请输入账号和密码");
            return;
        }
        Account account;
        if (register) {
            account = new Account();
            account.memId = String.valueOf(IDS.incrementAndGet());
            account.username = username;
            account.password = password;
            account.nickname = username;
            if (ACCOUNTS.putIfAbsent(username, account) != null) {
                fail(ex, 409, "账号已存在");
                return;
            }
            MEMBERS.put(account.memId, account);
        } else {
            account = ACCOUNTS.get(username);
            if (account == null || !account.password.equals(password)) {
                fail(ex, 401, "账号或密码错误");
                return;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account.memId);
        JsonObject data = new JsonObject();
        data.addProperty("mem_id", account.memId);
        data.addProperty("user_token", token);
        ok(ex, key, data);
    }

    /** The user centre's data: the user, a header row, a body list and the four footer tabs. */
    private static JsonObject floatInfo(String memId) {
        Account account = MEMBERS.get(memId);
        JsonObject user = new JsonObject();
        user.addProperty("username", account.username);
        user.addProperty("nickname", account.nickname);
        user.addProperty("headimgurl", "");
        user.addProperty("remain", account.remain);
        user.addProperty("kjremain", account.kjremain);
        JsonObject info = new JsonObject();
        info.add("userinfo", user);
        info.add("header", items("礼包:gift:1", "客服:service:0"));
        info.add("body", items("账号安全:security:0", "论坛:bbs:0"));
        info.add("footer", items("用户:user:0", "商务:business:0", "礼包:gift:0", "K币:kcoin:0"));
        info.addProperty("redpoint", 1);
        info.addProperty("app_down_url", BASE + "page/app");
        return info;
    }

    /** Items "name:page:redpoint". */
    private static JsonArray items(String... specs) {
        JsonArray out = new JsonArray();
        for (String spec : specs) {
            String[] p = spec.split(":");
            JsonObject item = new JsonObject();
            item.addProperty("designation", p[0]);
            item.addProperty("url", BASE + "page/" + p[1]);
            item.addProperty("redpoint", Integer.parseInt(p[2]));
            item.addProperty("can_back", 1);
            out.add(item);
        }
        return out;
    }

    /** The pay page: makes the order and lets the user confirm payment or cancel through window.huosdk. */
    private static void payPage(HttpExchange ex, JsonObject req, String memId) throws IOException {
        if (memId == null) {
            StandIn.reply(ex, 200, "text/html", "<html><body>登录已失效，请重新登录</body></html>");
            return;
        }
        JsonObject info = req.getAsJsonObject("orderinfo");
        Order order = new Order();
        order.memId = memId;
        String id = "C57" + IDS.incrementAndGet();
        ORDERS.put(id, order);
        lastOrderId = id;
        StandIn.reply(ex, 200, "text/html", "<html><body><h3>订单 " + id + "</h3><p>"
                + text(info, "product_name") + " ￥" + text(info, "product_price") + "</p>"
                + "<button onclick=\"huosdk.checkPay('" + id + "')\">我已支付</button>"
                + "<button onclick=\"huosdk.cancelPay()\">取消</button></body></html>");
    }

    private static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static void ok(HttpExchange ex, String key, JsonObject data) throws IOException {
        byte[] bytes = data.toString().getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= k[i % k.length];
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        StandIn.json(ex, answer.toString());
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        StandIn.json(ex, answer.toString());
    }
}
