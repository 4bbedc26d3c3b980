/*
 * Serializable record for one activity entry, holding ids, title, game name, cover, introduction
 * and label, with plain accessors. AdvisoryBean extends it and adds no fields, so activity items
 * and advisory items share exactly this shape.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 活动
 */
public class MovableBean implements Serializable {

    /** 活动id */
    private int id;
    /** 游戏id */
    private int game_id;
    /** 标识 */
    private String identification;
    /** 标题 */
    private String title;
    /** 游戏名称 */
    private String game_name;
    /** 封面图 */
    private String cover;
    /** 介绍 */
    private String introduce;
    /** 标签 */
    private String label;

    /**
     * The cover is kept as a string reference, and nothing in this class loads or checks it.
     * Because AdvisoryBean adds nothing of its own, any field added to this class also appears on
     * advisory items.
     */
    public String getCover() {
        return cover;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
