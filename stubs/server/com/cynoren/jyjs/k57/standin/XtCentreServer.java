/*
 * Stand-in for the XT SDK server's user-centre calls (not the real server): XtServer hands it every path it does not
 * answer itself. Red dots and totals, avatar upload config and portrait, nickname, password, level-2 password,
 * notices and activity messages, feedback, FAQ, gifts, coupons (a claimed coupon becomes one of XtServer's vouchers,
 * spendable when paying), events, trading listings, game counts, default sub-account, wallet and orders.
 * The catalogue (notices, gifts, coupons, events, listings, questions) is fixed; what a user did with it lives in
 * memory by user id. Customer service answers feedback only when a test calls reply.
 */
package com.cynoren.jyjs.k57.standin;

import com.cynoren.jyjs.k57.standin.XtServer.Order;
import com.cynoren.jyjs.k57.standin.XtServer.Sub;
import com.cynoren.jyjs.k57.standin.XtServer.User;
import com.cynoren.jyjs.k57.standin.XtServer.Voucher;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.cynoren.jyjs.k57.standin.XtServer.fail;
import static com.cynoren.jyjs.k57.standin.XtServer.obj;
import static com.cynoren.jyjs.k57.standin.XtServer.ok;

public final class XtCentreServer {
    private static int pageSize = 10;
    private static final String GAME_NAME = "仙途示例";
    private static final String DAY = "yyyy-MM-dd";

    /** notices (type 1) and activity messages (type 2): id, type, title, description, content, createtime */
    private static final List<String[]> ARTICLES = List.of(
            new String[]{"101", "1", "停服维护公告", "本周四 6:00-8:00 停服维护", "https://" + XtServer.HOST + "/article?id=101", "2026-12-01 10:00:00"},
            new String[]{"102", "1", "新区开放公告", "新区「青云」今日10点开放", "https://" + XtServer.HOST + "/article?id=102", "2026-12-05 09:00:00"},
            new String[]{"201", "2", "充值返利活动", "活动期间充值可获返利", "活动期间单笔充值满98元返10%平台币，次日到账。", "2026-12-06 12:00:00"},
            new String[]{"202", "2", "登录送好礼", "连续登录7天领取限定礼包", "连续登录7天即可在礼包页领取限定礼包。", "2026-12-08 12:00:00"});
    /** question types: id, name */
    private static final List<String[]> QUESTION_TYPES = List.of(
            new String[]{"1", "账号问题"}, new String[]{"2", "充值问题"}, new String[]{"3", "游戏问题"});
    /** questions: id, type, title, description, content */
    private static final List<String[]> QUESTIONS = List.of(
            new String[]{"11", "1", "忘记密码怎么办？", "通过绑定手机找回密码", "在登录页点击“忘记密码”，用绑定的手机号接收验证码后重设密码。"},
            new String[]{"12", "1", "如何切换小号？", "在个人中心的小号管理中切换", "打开悬浮球-账号-小号管理，点击要登录的小号即可切换。"},
            new String[]{"21", "2", "充值未到账？", "可在我的订单中查看订单状态", "支付成功后一般即时到账，如未到账请在个人中心-我的订单查看，或提交反馈。"},
            new String[]{"31", "3", "游戏卡顿怎么办？", "检查网络后重启游戏", "请切换到稳定的网络，清理后台后重新进入游戏。"});
    /** gifts: id, name, num, content, instructions, starttime, endtime */
    private static final List<String[]> GIFTS = List.of(
            new String[]{"301", "新手礼包", "100", "金币x1000、体力药水x5", "在游戏设置-兑换码中输入礼包码领取", "2026-12-01", "2099-12-31"},
            new String[]{"302", "周末礼包", "50", "钻石x50、经验卡x2", "在游戏设置-兑换码中输入礼包码领取", "2026-12-01", "2099-12-31"});
    /** coupons: id, name, amount, threshold, range, endtime, stock */
    private static final List<String[]> COUPONS = List.of(
            new String[]{"401", "新人代金券", "5.00", "30.00", GAME_NAME, "2099-12-31", "1000"},
            new String[]{"402", "周末代金券", "10.00", "60.00", GAME_NAME, "2099-12-31", "1000"},
            new String[]{"403", "大额代金券", "30.00", "198.00", GAME_NAME, "2099-12-31", "100"});
    /** events: id, identification, title, introduce, label */
    private static final List<String[]> EVENTS = List.of(
            new String[]{"501", "recharge", "充值返利", "活动期间单笔充值满98元返10%平台币。", "进行中"},
            new String[]{"502", "login", "七日登录", "连续登录7天领取限定礼包。", "进行中"});
    /** trading listings: id, ordernumber, title, game_server, features, price, payamount, createtime */
    private static final List<String[]> LISTINGS = List.of(
            new String[]{"601", "TR20261201001", "满级剑客账号", "青云一区", "全身紫装 坐骑齐全", "688.00", "588.00", "2026-12-01 18:00:00"},
            new String[]{"602", "TR20261203002", "钻石x6480", "青云二区", "即买即发", "648.00", "600.00", "2026-12-03 20:00:00"});

    /** feedback ("opinion") */
    private static final class Opinion {
        final int id;
        final int userId;
        final String userPlay;
        final String message;
        final String createtime = XtServer.now();
        String replymessage = "";
        String replycreatetime = "";
        boolean read = true;

        Opinion(int id, int userId, String userPlay, String message) {
            this.id = id;
            this.userId = userId;
            this.userPlay = userPlay;
            this.message = message;
        }
    }

    /** "userId:articleId" read */
    private static final Set<String> READ = new HashSet<>();
    /** "userId:giftId" -> gift code */
    private static final Map<String, String> GIFT_CODES = new LinkedHashMap<>();
    /** "userId:couponId" -> the voucher it became */
    private static final Map<String, Voucher> CLAIMED = new LinkedHashMap<>();
    /** voucher -> its coupon (for its range) */
    private static final Map<Voucher, String[]> COUPON_OF = new HashMap<>();
    private static final Map<String, Integer> GIVEN = new HashMap<>();
    private static final List<Opinion> OPINIONS = new ArrayList<>();
    private static int nextOpinion = 1;

    private XtCentreServer() {
    }

    /** test: rows per page of every list (10 after XtServer.reset). */
    public static void pageSize(int rows) {
        synchronized (XtServer.class) {
            pageSize = rows;
        }
    }

    /** test: customer service replies to the user's feedback of this id. */
    public static void reply(int opinionId, String text) {
        synchronized (XtServer.class) {
            for (Opinion o : OPINIONS) {
                if (o.id == opinionId) {
                    o.replymessage = text;
                    o.replycreatetime = XtServer.now();
                    o.read = false;
                }
            }
        }
    }

    /** test: the ids of a user's feedback, oldest first. */
    public static List<Integer> opinionIds(String username) {
        synchronized (XtServer.class) {
            List<Integer> out = new ArrayList<>();
            User u = XtServer.user(username);
            for (Opinion o : OPINIONS) {
                if (u != null && o.userId == u.id) {
                    out.add(o.id);
                }
            }
            return out;
        }
    }

    /** Answers call <name> (the NetRequestURL field name) with its form fields; runs holding XtServer's lock. */
    public static void handle(HttpExchange ex, String name, Map<String, String> form) throws IOException {
        switch (name) {
            case "article":
                article(ex, form.getOrDefault("id", ""));
                return;
            case "getActivityList":
                events(ex, page(form));
                return;
            default:
                break;
        }
        if (!CALLS.contains(name)) {
            fail(ex, 0, "未知接口: " + name);
            return;
        }
        User u = XtServer.userByToken(form.get("token"));
        if (u == null) {
            XtServer.tokenInvalid(ex);
            return;
        }
        call(ex, name, form, u);
    }

    private static final Set<String> CALLS = new HashSet<>(List.of(
            "getRedBall", "getTotal", "getOssUploadConfig", "uploadPortrait", "changeNickName", "changePassword",
            "setSecondaryPwd", "getMessageList", "getSysActivity", "getMessageDet", "getSysActivityDet", "getFeedBack",
            "getFeedBackDet", "addFeedBack", "getQuestionType", "getQuestion", "getGiftList", "getGiftCode", "getMyGift",
            "preferential", "getCoupon", "getCouponList", "getTransactionBannerDetil", "getGameCount",
            "userPlayTransfer", "getWallet", "getOrderList", "getOrderDetail"));

    private static void call(HttpExchange ex, String name, Map<String, String> f, User u) throws IOException {
        switch (name) {
            case "getRedBall":
                ok(ex, "", obj("tidings", unreadArticles(u, "1") + unreadArticles(u, "2") + unreadOpinions(u, null) > 0 ? 1 : 0,
                        "gamedraw", unclaimedCoupons(u) + unclaimedGifts(u) > 0 ? 1 : 0));
                break;
            case "getTotal":
                ok(ex, "", obj("money", XtServer.yuan(u.balance), "cardtotal", vouchers(u, 1).size(),
                        "gifttotal", myGifts(u).size()));
                break;
            case "getGameCount":
                ok(ex, "", obj("coupon_total", COUPONS.size(), "coupon_already_total", COUPONS.size() - unclaimedCoupons(u),
                        "gift_total", GIFTS.size(), "gift_already_total", unclaimedGifts(u) > 0 ? 1 : 0,
                        "ctivity_total", EVENTS.size(), "trading_total", LISTINGS.size()));
                break;
            case "getOssUploadConfig":
                ok(ex, "", obj("AccessKeyId", "STS.standin", "AccessKeySecret", "standin-secret",
                        "SecurityToken", XtServer.issueOssToken(), "Expiration", "2099-12-31T00:00:00Z",
                        "bucketName", "xt-avatar", "endpoint", "http://" + XtServer.OSS_HOST, "savePath", "image/"));
                break;
            case "uploadPortrait":
                u.portrait = f.getOrDefault("portrait", "");
                ok(ex, "头像上传成功", obj("portrait", u.portrait));
                break;
            case "changeNickName": {
                String nickname = f.getOrDefault("nickname", "").trim();
                if (nickname.isEmpty() || nickname.length() > 12) {
                    fail(ex, 0, "昵称为1-12个字");
                } else {
                    u.nickname = nickname;
                    ok(ex, "修改成功", obj("userInfo", XtServer.userInfo(u)));
                }
                break;
            }
            case "changePassword": {
                String password = f.getOrDefault("password", "");
                if (u.password.isEmpty() || !u.password.equals(f.get("old_password"))) {
                    fail(ex, 0, "原密码错误");
                } else if (!password.matches("[A-Za-z0-9]{6,16}")) {
                    fail(ex, 0, "密码为6-16位字母或数字");
                } else {
                    u.password = password;
                    ok(ex, "密码修改成功", null);
                }
                break;
            }
            case "setSecondaryPwd": {
                String password = f.getOrDefault("password", "");
                if (u.mobile.isEmpty() || !u.mobile.equals(f.get("mobile"))) {
                    fail(ex, 0, "请先绑定手机");
                } else if (!password.matches("[A-Za-z0-9]{6,16}")) {
                    fail(ex, 0, "二级密码为6-16位字母或数字");
                } else if (!XtServer.takeSms(u.mobile, "setSecondaryPwd", f.get("sms_code"))) {
                    fail(ex, 0, "验证码错误");
                } else {
                    u.secondaryPwd = password;
                    ok(ex, "二级密码设置成功", obj("userInfo", XtServer.userInfo(u)));
                }
                break;
            }
            case "getMessageList":
                articles(ex, u, "1", page(f));
                break;
            case "getSysActivity":
                articles(ex, u, "2", page(f));
                break;
            case "getMessageDet":
            case "getSysActivityDet":
                articleDet(ex, u, f.getOrDefault("article_id", ""));
                break;
            case "getFeedBack":
                opinions(ex, u, f.get("user_play"), page(f));
                break;
            case "getFeedBackDet":
                opinionDet(ex, u, f.getOrDefault("opinion_id", ""));
                break;
            case "addFeedBack": {
                String message = f.getOrDefault("message", "").trim();
                if (message.isEmpty()) {
                    fail(ex, 0, "请输入反馈内容");
                } else {
                    Opinion o = new Opinion(nextOpinion++, u.id, f.getOrDefault("user_play", ""), message);
                    OPINIONS.add(o);
                    ok(ex, "提交成功", obj("id", o.id));
                }
                break;
            }
            case "getQuestionType": {
                JSONArray list = new JSONArray();
                for (String[] t : QUESTION_TYPES) {
                    list.put(obj("id", Integer.parseInt(t[0]), "name", t[1]));
                }
                ok(ex, "", obj("typeList", list));
                break;
            }
            case "getQuestion": {
                List<JSONObject> all = new ArrayList<>();
                for (String[] q : QUESTIONS) {
                    if (q[1].equals(f.get("type_id"))) {
                        all.add(obj("id", Integer.parseInt(q[0]), "title", q[2], "description", q[3], "content", q[4],
                                "createtime", "2026-12-01 10:00:00"));
                    }
                }
                ok(ex, "", obj("questionList", pageOf(all, page(f))));
                break;
            }
            case "getGiftList": {
                List<JSONObject> all = new ArrayList<>();
                for (String[] g : GIFTS) {
                    String code = GIFT_CODES.get(u.id + ":" + g[0]);
                    all.add(with(gift(g), "gift_status", code == null ? 0 : 1, "key", code == null ? "" : code));
                }
                ok(ex, "", obj("list", pageOf(all, page(f))));
                break;
            }
            case "getGiftCode":
                giftCode(ex, u, f.getOrDefault("gift_id", ""));
                break;
            case "getMyGift":
                ok(ex, "", obj("list", pageOf(myGifts(u), page(f))));
                break;
            case "preferential": {
                List<JSONObject> all = new ArrayList<>();
                for (String[] c : COUPONS) {
                    int left = Integer.parseInt(c[6]) - GIVEN.getOrDefault(c[0], 0);
                    all.add(obj("id", Integer.parseInt(c[0]), "name", c[1], "amount", c[2], "threshold", c[3],
                            "range", c[4], "endtime", c[5], "begintime", 0, "closetime", 0, "status", 1,
                            "stock", left, "total", Integer.parseInt(c[6]),
                            "is_receive", CLAIMED.containsKey(u.id + ":" + c[0]) ? 1 : 0));
                }
                ok(ex, "", pageOf(all, page(f)));
                break;
            }
            case "getCoupon":
                claimCoupon(ex, u, f.getOrDefault("coupon_id", ""));
                break;
            case "getCouponList": {
                List<JSONObject> all = new ArrayList<>();
                for (Voucher v : vouchers(u, XtServer.toInt(f.get("type"), 1))) {
                    String[] c = COUPON_OF.get(v);
                    all.add(obj("id", String.valueOf(v.id), "name", v.name, "amount", XtServer.yuan(v.money),
                            "startfee", XtServer.yuan(v.threshold), "range", c == null ? "全部游戏" : c[4],
                            "expire", v.expire));
                }
                ok(ex, "", obj("list", pageOf(all, page(f))));
                break;
            }
            case "getTransactionBannerDetil": {
                List<JSONObject> all = new ArrayList<>();
                for (String[] l : LISTINGS) {
                    all.add(obj("id", Integer.parseInt(l[0]), "ordernumber", l[1], "title", l[2], "game_server", l[3],
                            "features", l[4], "price", l[5], "payamount", l[6], "createtime", l[7],
                            "game_name", GAME_NAME, "icon", ""));
                }
                ok(ex, "", obj("list", pageOf(all, page(f))));
                break;
            }
            case "userPlayTransfer": {
                Sub s = XtServer.subById(u, XtServer.toInt(f.get("id"), -1));
                if (s == null) {
                    fail(ex, 0, "小号不存在");
                    break;
                }
                // is_all 1: no sub-account is the default any more; else this one is
                for (Sub other : XtServer.subsOf(u)) {
                    other.isDefault = 0;
                }
                if (!"1".equals(f.get("is_all"))) {
                    s.isDefault = 1;
                }
                ok(ex, "设置成功", null);
                break;
            }
            case "getWallet": {
                JSONArray list = new JSONArray();
                for (Order o : XtServer.ordersOf(u)) {
                    if (o.paid && "wallet".equals(o.payCode)) {
                        list.put(obj("title", "支付：" + o.fields.getOrDefault("productName", ""),
                                "amount", "-" + XtServer.yuan(o.amount), "createtime", orderTime(o)));
                    }
                }
                ok(ex, "", obj("money", XtServer.yuan(u.balance), "list", list));
                break;
            }
            case "getOrderList": {
                List<JSONObject> all = new ArrayList<>();
                List<Order> orders = XtServer.ordersOf(u);
                for (int i = orders.size() - 1; i >= 0; i--) {
                    all.add(order(orders.get(i)));
                }
                ok(ex, "", obj("list", pageOf(all, page(f))));
                break;
            }
            case "getOrderDetail": {
                Order o = XtServer.order(f.get("ordernumber"));
                if (o == null || o.userId != u.id) {
                    fail(ex, 0, "订单不存在");
                    break;
                }
                JSONArray logs = new JSONArray();
                if (o.paid) {
                    logs.put(obj("paycodename", payName(o.payCode), "amount", XtServer.yuan(o.amount),
                            "paynumber", "P" + o.ordernumber, "status", 1, "createtime", orderTime(o)));
                }
                ok(ex, "", obj("order", with(order(o), "order_pay_logs", logs)));
                break;
            }
            default:
                fail(ex, 0, "未知接口: " + name);
                break;
        }
    }

    // ---------------------------------------------------------------- notices, activity messages, feedback

    private static JSONObject articleJson(User u, String[] a) {
        return obj("id", Integer.parseInt(a[0]), "type", Integer.parseInt(a[1]), "title", a[2], "description", a[3],
                "content", a[4], "createtime", a[5], "is_read", READ.contains(u.id + ":" + a[0]) ? 1 : 0);
    }

    private static int unreadArticles(User u, String type) {
        int n = 0;
        for (String[] a : ARTICLES) {
            if (a[1].equals(type) && !READ.contains(u.id + ":" + a[0])) {
                n++;
            }
        }
        return n;
    }

    private static void articles(HttpExchange ex, User u, String type, int page) throws IOException {
        List<JSONObject> all = new ArrayList<>();
        for (String[] a : ARTICLES) {
            if (a[1].equals(type)) {
                all.add(articleJson(u, a));
            }
        }
        ok(ex, "", obj("total", all.size(), "readTotal", all.size() - unreadArticles(u, type), "list", pageOf(all, page)));
    }

    /** The detail marks it read. */
    private static void articleDet(HttpExchange ex, User u, String id) throws IOException {
        for (String[] a : ARTICLES) {
            if (a[0].equals(id)) {
                READ.add(u.id + ":" + id);
                ok(ex, "", obj("article", articleJson(u, a), "total", unreadArticles(u, a[1])));
                return;
            }
        }
        fail(ex, 0, "文章不存在");
    }

    /** What a notice's content URL shows. */
    private static void article(HttpExchange ex, String id) throws IOException {
        for (String[] a : ARTICLES) {
            if (a[0].equals(id)) {
                StandIn.reply(ex, 200, "text/html", "<html><body><h3>" + a[2] + "</h3><p>" + a[3] + "</p></body></html>");
                return;
            }
        }
        StandIn.reply(ex, 404, "text/plain", "no article " + id);
    }

    private static List<Opinion> opinionsOf(User u, String userPlay) {
        List<Opinion> out = new ArrayList<>();
        for (Opinion o : OPINIONS) {
            if (o.userId == u.id && (userPlay == null || userPlay.equals(o.userPlay))) {
                out.add(o);
            }
        }
        return out;
    }

    private static int unreadOpinions(User u, String userPlay) {
        int n = 0;
        for (Opinion o : opinionsOf(u, userPlay)) {
            n += o.read ? 0 : 1;
        }
        return n;
    }

    private static void opinions(HttpExchange ex, User u, String userPlay, int page) throws IOException {
        List<JSONObject> all = new ArrayList<>();
        List<Opinion> mine = opinionsOf(u, userPlay);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Opinion o = mine.get(i);
            all.add(obj("id", o.id, "message", o.message, "status", o.replymessage.isEmpty() ? 0 : 1,
                    "createtime", o.createtime, "is_read", o.read ? 1 : 0));
        }
        ok(ex, "", obj("total", all.size(), "readTotal", all.size() - unreadOpinions(u, userPlay),
                "opinionList", pageOf(all, page)));
    }

    private static void opinionDet(HttpExchange ex, User u, String id) throws IOException {
        for (Opinion o : opinionsOf(u, null)) {
            if (String.valueOf(o.id).equals(id)) {
                o.read = true;
                ok(ex, "", obj("opinion", obj("message", o.message, "replymessage", o.replymessage,
                        "createtime", o.createtime, "replycreatetime", o.replycreatetime)));
                return;
            }
        }
        fail(ex, 0, "反馈不存在");
    }

    // ---------------------------------------------------------------- gifts and coupons

    private static JSONObject gift(String[] g) {
        return obj("id", Integer.parseInt(g[0]), "name", g[1], "game_id", 1, "game_name", GAME_NAME, "icon", "",
                "game_icon", "", "num", Integer.parseInt(g[2]) - GIVEN.getOrDefault("gift" + g[0], 0),
                "content", g[3], "Instructions", g[4], "starttime", g[5], "endtime", g[6]);
    }

    private static int unclaimedGifts(User u) {
        int n = 0;
        for (String[] g : GIFTS) {
            n += GIFT_CODES.containsKey(u.id + ":" + g[0]) ? 0 : 1;
        }
        return n;
    }

    private static List<JSONObject> myGifts(User u) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] g : GIFTS) {
            String code = GIFT_CODES.get(u.id + ":" + g[0]);
            if (code != null) {
                out.add(with(gift(g), "gift_status", 1, "key", code));
            }
        }
        return out;
    }

    /** A user gets one code per gift; asking again answers the same code. */
    private static void giftCode(HttpExchange ex, User u, String giftId) throws IOException {
        for (String[] g : GIFTS) {
            if (!g[0].equals(giftId)) {
                continue;
            }
            String key = u.id + ":" + g[0];
            String code = GIFT_CODES.get(key);
            if (code == null) {
                if (GIVEN.getOrDefault("gift" + g[0], 0) >= Integer.parseInt(g[2])) {
                    fail(ex, 0, "礼包已领完");
                    return;
                }
                code = "XT" + g[0] + String.format("%06d", u.id * 7919 % 1000000);
                GIFT_CODES.put(key, code);
                GIVEN.merge("gift" + g[0], 1, Integer::sum);
            }
            ok(ex, "领取成功", code);
            return;
        }
        fail(ex, 0, "礼包不存在");
    }

    private static int unclaimedCoupons(User u) {
        int n = 0;
        for (String[] c : COUPONS) {
            n += CLAIMED.containsKey(u.id + ":" + c[0]) ? 0 : 1;
        }
        return n;
    }

    private static void claimCoupon(HttpExchange ex, User u, String couponId) throws IOException {
        for (String[] c : COUPONS) {
            if (!c[0].equals(couponId)) {
                continue;
            }
            if (CLAIMED.containsKey(u.id + ":" + c[0])) {
                fail(ex, 0, "您已领取过该优惠券");
            } else if (GIVEN.getOrDefault(c[0], 0) >= Integer.parseInt(c[6])) {
                fail(ex, 0, "优惠券已领完");
            } else {
                Voucher v = XtServer.addVoucher(u.username, c[2], c[3], c[1]);
                CLAIMED.put(u.id + ":" + c[0], v);
                COUPON_OF.put(v, c);
                GIVEN.merge(c[0], 1, Integer::sum);
                ok(ex, "领取成功", null);
            }
            return;
        }
        fail(ex, 0, "优惠券不存在");
    }

    /** The user's vouchers of one kind: 1 unused, 2 used, 3 expired. */
    private static List<Voucher> vouchers(User u, int type) {
        String today = new SimpleDateFormat(DAY, Locale.ROOT).format(new java.util.Date());
        List<Voucher> out = new ArrayList<>();
        for (Voucher v : XtServer.vouchersOf(u)) {
            boolean expired = !v.used && v.expire.compareTo(today) < 0;
            int kind = v.used ? 2 : expired ? 3 : 1;
            if (kind == type) {
                out.add(v);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- events, orders, paging

    private static void events(HttpExchange ex, int page) throws IOException {
        List<JSONObject> all = new ArrayList<>();
        for (String[] e : EVENTS) {
            all.add(obj("id", Integer.parseInt(e[0]), "identification", e[1], "title", e[2], "introduce", e[3],
                    "label", e[4], "game_id", 1, "game_name", GAME_NAME, "cover", ""));
        }
        ok(ex, "", obj("total", all.size(), "giftList", pageOf(all, page)));
    }

    private static JSONObject order(Order o) {
        String amount = XtServer.yuan(o.amount);
        return obj("ordernumber", o.ordernumber, "status", o.paid ? 1 : 0, "game_name", GAME_NAME,
                "nickname", o.fields.getOrDefault("rolename", ""), "orderamount", amount, "payamount", amount,
                "createtime", orderTime(o), "order_goods", new JSONArray().put(obj("name",
                        o.fields.getOrDefault("productName", ""), "details", o.fields.getOrDefault("productDesc", ""))));
    }

    /** XtServer's order numbers are "XT" + yyyyMMddHHmmss + a serial. */
    private static String orderTime(Order o) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(in.parse(o.ordernumber.substring(2, 16)));
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    private static String payName(String payCode) {
        switch (payCode) {
            case "wallet":
                return "平台币";
            case "alipay":
                return "支付宝";
            case "wxpay":
                return "微信支付";
            default:
                return payCode;
        }
    }

    private static int page(Map<String, String> f) {
        return Math.max(1, XtServer.toInt(f.get("page"), 1));
    }

    private static JSONArray pageOf(List<JSONObject> all, int page) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * pageSize; i < all.size() && i < page * pageSize; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /** o with these keys and values added */
    private static JSONObject with(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
