/*
 * Copies the twelve role fields of an ExtraData into a map under the server's field names and
 * posts them through HttpTask as sdk.game.enterGame, returning HttpTask's reply as is.
 */
package com.sdk.inner.service;

import com.sdk.inner.base.ExtraData;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.utils.task.HttpTask;

import java.util.HashMap;

/**
 * Uploads the role data the game submits (service sdk.game.enterGame). Blocking.
 */
public class EnterGameService {

    public HttpResultData enterGame(ExtraData d) {
        // Values go in exactly as the getters return them, with no conversion; only the key roleId
        // differs from its getter, getRoleID.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("account", d.getAccount());
        map.put("username", d.getUsername());
        map.put("serverId", d.getServerId());
        map.put("serverName", d.getServerName());
        map.put("roleName", d.getRoleName());
        map.put("roleId", d.getRoleID());
        map.put("balance", d.getBalance());
        map.put("vip", d.getVip());
        map.put("roleLevel", d.getRoleLevel());
        map.put("party", d.getParty());
        map.put("roleCreateTime", d.getRoleCreateTime());
        map.put("purchaseStatus", d.getPurchaseStatus());
        return new HttpTask().postData("sdk.game.enterGame", map);
    }
}
