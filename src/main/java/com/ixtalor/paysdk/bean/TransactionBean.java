/*
 * One trade listing as read by TransactionAdapter, which fills a row from its icon, title, game
 * name and server, features, time, payamount and price. All money values are Strings, so this
 * class stores them as given and never parses or compares them. id and ordernumber are carried
 * along but are not shown by that adapter.
 */
package com.ixtalor.paysdk.bean;

/**
 * 交易
 */
public class TransactionBean {

    private int id;
    /** 游戏名称 */
    private String game_name;
    /** 图标 */
    private String icon;
    /** 价格 */
    private String price;
    /** 充值金额 */
    private String payamount;
    /** 标题 */
    private String title;
    /** 时间 */
    private String createtime;
    /** 订单号 */
    private String ordernumber;
    /** 区服 */
    private String game_server;
    /** 特点 */
    private String features;

    public String getCreatetime() {
        return createtime;
    }

    public String getFeatures() {
        return features;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_server() {
        return game_server;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPayamount() {
        return payamount;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
