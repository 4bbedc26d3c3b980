/*
 * Holds one gift entry, together with the name, id and icon of the game it belongs to, as plain
 * fields with getters and setters; it implements Serializable and computes nothing.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {

    private String name;
    /**
     * Instructions starts with a capital letter unlike the other fields; setInstructions assigns
     * it without this, which works because its parameter is spelled in lower case and so does not
     * shadow the field.
     */
    private String Instructions;
    private String content;
    private String game_icon;
    private String endtime;
    /**
     * num, status, id, game_id and gift_status are ints and read 0 until set; status and
     * gift_status are separate fields, and setting one leaves the other untouched.
     */
    private int num;
    private String starttime;
    private int status;
    /**
     * key is a String kept exactly as given; the bean does not check or transform it.
     */
    private String key;
    private int id;
    private int game_id;
    private int gift_status;

    private String game_name;

    public String getContent() {
        return content;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getGift_status() {
        return gift_status;
    }

    public int getId() {
        return id;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * If the parameter were renamed to Instructions, this line would assign the parameter to
     * itself and leave the field null.
     */
    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
