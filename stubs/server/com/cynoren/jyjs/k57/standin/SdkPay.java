/*
 * Stand-in for the com.sdk channel's pay and role services (not the real server), part of SdkServer's envelope:
 * orders are made for the account of the session (sid) and unpaid; a youbi/wallet order is paid only from a balance that a test's own call added, and an
 * H5/Alipay order only when a test marks it paid (SdkServer.addBalance, addPoint, markPaid); sdk.pay.query tells whether
 * an order is paid. Role data (sdk.game.enterGame) is kept.
 */
package com.cynoren.jyjs.k57.standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class SdkPay {
    static final class Order {
        String id;
        boolean paid;
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static volatile boolean h5;
    static final List<JSONObject> ROLES = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    private SdkPay() {
    }

    static JSONObject answer(String service, JSONObject d) throws Exception {
        switch (service) {
            case "sdk.pay.state":
                // the native pay-method dialog (0) unless a test chose the H5 cashier (SdkServer.setH5Pay)
                return SdkServer.ok(new JSONObject().put("h5", h5 ? 1 : 0));
            case "sdk.pay.query": {
                // asked when the cashier page closes: code 1 only for a paid order
                Order o = ORDERS.get(d.optString("order_id"));
                return o == null ? SdkServer.fail("订单不存在") : o.paid ? SdkServer.ok(new JSONObject().put("order_id", o.id)) : SdkServer.fail("订单未支付");
            }
            case "sdk.pay.order":
                return order(d);
            case "sdk.pay.h5order": {
                SdkServer.Account a = payer(d);
                if (a == null) {
                    return SdkServer.fail("请先登录");
                }
                Order o = create();
                return SdkServer.ok(new JSONObject().put("order_id", o.id).put("url", cashier(o)));
            }
            case "sdk.game.enterGame":
                ROLES.add(d);
                return SdkServer.ok(new JSONObject());
            default:
                return SdkServer.fail("未知的服务: " + service);
        }
    }

    /** The account whose session (sid) makes the order. */
    static SdkServer.Account payer(JSONObject d) {
        String uid = SdkServer.SESSIONS.get(d.optString("sid"));
        return uid == null ? null : SdkServer.byUid(uid);
    }

    static JSONObject order(JSONObject d) throws Exception {
        SdkServer.Account a = payer(d);
        if (a == null) {
            return SdkServer.fail("请先登录");
        }
        String channel = d.optString("paychannel");
        // youbi "21" charges coin, wallet "20" charges point, at once; other channels (alipay "1", weixin "2") get
        // the cashier page
        if ("21".equals(channel) || "20".equals(channel)) {
            int price = (int) Math.ceil(Double.parseDouble(d.optString("amount", "0")));
            synchronized (a) {
                int left = ("21".equals(channel) ? a.coin : a.point) - price;
                if (left < 0) {
                    return SdkServer.fail("余额不足");
                }
                if ("21".equals(channel)) {
                    a.coin = left;
                } else {
                    a.point = left;
                }
            }
            Order o = create();
            o.paid = true;
            return SdkServer.ok(new JSONObject().put("order_id", o.id));
        }
        Order o = create();
        return SdkServer.ok(new JSONObject().put("order_id", o.id).put("payData", cashier(o)));
    }

    static Order create() {
        Order o = new Order();
        o.id = String.valueOf(IDS.incrementAndGet());
        ORDERS.put(o.id, o);
        return o;
    }

    static String cashier(Order o) {
        return "https://api.gameservice.example/page/cashier/" + o.id;
    }
}
