/*
 * Describes one order: its number, amounts, status, time, game and nickname, plus a list of
 * payment log entries and a list of goods, each held by its own nested class. Every class here
 * implements Serializable, and the lists are stored and returned as the same references, with no
 * copying.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean implements Serializable {

    private String createtime;
    private String nickname;
    private int status;
    private String game_name;
    private String ordernumber;
    /**
     * orderamount and payamount are Strings, so comparing or summing them needs parsing by the
     * caller.
     */
    private String orderamount;
    private String payamount;
    /**
     * Both lists are null until their setters are called, so code that iterates them must handle
     * null as well as empty.
     */
    private List<OrderPayLogsBean> order_pay_logs;
    private List<OrderGoodsBean> order_goods;


    public String getCreatetime() {
        return createtime;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean.
     */
    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public List<OrderPayLogsBean> getOrder_pay_logs() {
        return order_pay_logs;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public String getPayamount() {
        return payamount;
    }

    public int getStatus() {
        return status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Keeps the caller's list without copying; for Java serialization of the order to succeed, the
     * list implementation and its elements must be serializable too.
     */
    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    public void setOrder_pay_logs(List<OrderPayLogsBean> order_pay_logs) {
        this.order_pay_logs = order_pay_logs;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * One payment entry of the order, with its own status kept apart from the order's status and
     * its own amount String.
     */
    public static class OrderPayLogsBean implements Serializable{

        private String createtime;
        private String paycodename;
        private String amount;
        private String paynumber;
        private int status;


        public String getAmount() {
            return amount;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getPaycodename() {
            return paycodename;
        }

        public String getPaynumber() {
            return paynumber;
        }

        public int getStatus() {
            return status;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setPaycodename(String paycodename) {
            this.paycodename = paycodename;
        }

        public void setPaynumber(String paynumber) {
            this.paynumber = paynumber;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One line of goods in the order, with a name and a details String; it is a different type
     * from SpendOrderBean.OrderGoodsBean despite the same fields, so instances of one cannot be
     * assigned to the other.
     */
    public static class OrderGoodsBean implements Serializable{

        private String details;
        private String name;


        public String getDetails() {
            return details;
        }

        public String getName() {
            return name;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
