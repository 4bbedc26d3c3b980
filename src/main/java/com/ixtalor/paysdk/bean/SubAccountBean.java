/*
 * Holds one sub-account record with its ids, game, nickname, creation time and status fields plus
 * an is_selected flag; it implements Serializable and prints every field in toString.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 子账号
 */
public class SubAccountBean implements Serializable{

    private int game_id;
    private String nickname;
    private String uid;
    private String createtime;
    private int id;
    /**
     * id and user_id are separate ints, so setting one never changes the other, and both read 0
     * until set.
     */
    private int user_id;
    private int status;
    private int is_transfer;
    private int is_default;
    /**
     * is_selected is a boolean while is_default and is_transfer are ints, so it is the only field
     * here limited to true or false; it starts false.
     */
    private boolean is_selected;

    public String getCreatetime() {
        return createtime;
    }

    public int getGame_id() {
        return game_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_default() {
        return is_default;
    }

    public int getIs_transfer() {
        return is_transfer;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Named isIs_selected because the is prefix of the boolean getter convention is added to the
     * field name is_selected.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setIs_transfer(int is_transfer) {
        this.is_transfer = is_transfer;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Lists all ten fields in declaration order, quoting the String ones and leaving ints and the
     * boolean unquoted; an unset nickname prints as nickname='null'.
     */
    @Override
    public String toString() {
        return "SubAccountBean{" +
                "game_id=" + game_id +
                ", nickname='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", id=" + id +
                ", user_id=" + user_id +
                ", status=" + status +
                ", is_transfer=" + is_transfer +
                ", is_default=" + is_default +
                ", is_selected=" + is_selected +
                '}';
    }
}
