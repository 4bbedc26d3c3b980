/*
 * Holds one submission of role data as plain strings. Every field is set once in the constructor
 * and afterwards only read through getters, with no checks or conversion.
 */
package com.sdk.inner.base;

/**
 * The role data the game submits (enter game, create role, level up).
 */
public class ExtraData {
    private String account;
    private String serverId;
    private String username;
    private String serverName;
    private String roleName;
    private String roleId;
    private String balance;
    private String vip;
    private String roleLevel;
    private String party;
    private String roleCreateTime;
    private String purchaseStatus;

    /**
     * Twelve strings in a fixed order. Neighbouring arguments share a type, so a swap such as
     * roleName with roleId still compiles and only shows up in the stored values.
     */
    public ExtraData(String account, String serverId, String username, String serverName, String roleName, String roleId,
                     String balance, String vip, String roleLevel, String party, String roleCreateTime, String purchaseStatus) {
        this.account = account;
        this.serverId = serverId;
        this.username = username;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
        this.balance = balance;
        this.vip = vip;
        this.roleLevel = roleLevel;
        this.party = party;
        this.roleCreateTime = roleCreateTime;
        this.purchaseStatus = purchaseStatus;
    }

    public String getAccount() {
        return account;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUsername() {
        return username;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Spelled getRoleID, with a capital D, but it returns the roleId field.
     */
    public String getRoleID() {
        return roleId;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getParty() {
        return party;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }
}
