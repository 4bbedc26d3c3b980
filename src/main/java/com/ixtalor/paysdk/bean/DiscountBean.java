/*
 * Holds one discount record as plain fields with a getter and a setter for each; nothing is
 * checked or computed, so a new instance has null Strings and zero ints until its setters are
 * called.
 */
package com.ixtalor.paysdk.bean;

public class DiscountBean {

    /**
     * game_ids is kept as one String, not a collection, and is stored exactly as passed to
     * setGame_ids.
     */
    private String game_ids;
    private String name;
    /**
     * threshold and amount are Strings, not numbers, so callers must parse them before any
     * arithmetic; a null or non-numeric value is simply kept.
     */
    private String threshold;
    private String amount;
    private String range;
    /**
     * endtime is a String while begintime and closetime below are ints, so the time fields of this
     * bean come in two different types.
     */
    private String endtime;
    /**
     * stock and total read 0 when never set, which cannot be told apart from an explicit zero.
     */
    private int stock;
    private int total;
    private int status;
    private int id;
    private int begintime;
    private int closetime;
    /**
     * is_receive is a plain int; the bean places no range on it, so any value given to
     * setIs_receive is kept.
     */
    private int is_receive;

    public String getAmount() {
        return amount;
    }

    public int getBegintime() {
        return begintime;
    }

    public int getClosetime() {
        return closetime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getGame_ids() {
        return game_ids;
    }

    public int getId() {
        return id;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public String getThreshold() {
        return threshold;
    }

    public int getTotal() {
        return total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public void setClosetime(int closetime) {
        this.closetime = closetime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGame_ids(String game_ids) {
        this.game_ids = game_ids;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
