package com.sdk.inner.service;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.task.HttpTask;

import java.util.HashMap;

/**
 * Makes the order of the current payment (BaseInfo.payParam) for one pay channel. Blocking.
 * service sdk.pay.order; reply data: order_id, and payData (the cashier page) for the channels paid on a
 * page. For a balance channel (wallet, youbi) code 1 means the balance has been charged.
 */
public class PayService {

    public HttpResultData getOrderInfo(String paychannel) {
        // Needs BaseInfo.payParam to be set before calling; both pay requests read it.
        HashMap<String, Object> map = orderFields(ControlCenter.getInstance().getBaseInfo().payParam);
        map.put("paychannel", paychannel);
        return new HttpTask().postData("sdk.pay.order", map);
    }

    /** Whether the current payment's order is paid (service sdk.pay.query with its order_id): code 1 = paid. Blocking. */
    public HttpResultData getOrderState() {
        PayParam p = ControlCenter.getInstance().getBaseInfo().payParam;
        HashMap<String, Object> map = orderFields(p);
        // The order id comes from payParam, so the query asks about whichever order it holds at
        // call time.
        map.put("order_id", p.getOrderId());
        return new HttpTask().postData("sdk.pay.query", map);
    }

    /** The fields of a payment as the pay services take them. */
    public static HashMap<String, Object> orderFields(PayParam p) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("account", p.getAccount());
        map.put("username", p.getUsername());
        map.put("amount", p.getAmount());
        map.put("serverId", p.getServerId());
        map.put("goodsId", p.getGoodsId());
        map.put("goodsName", p.getGoodsName());
        map.put("desc", p.getDesc());
        map.put("productId", p.getProductId());
        map.put("roleId", p.getRoleId());
        map.put("roleName", p.getRoleName());
        map.put("roleLevel", p.getRoleLevel());
        map.put("cpInfo", p.getCpInfo());
        // sid is read when the fields are built, tying the order to the current session.
        map.put("sid", ControlCenter.getInstance().getBaseInfo().gSessionId);
        return map;
    }
}
