/*
 * Serializable pair of id and name for one FAQ category, with plain getters and setters and no
 * checks.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 常见问题类型
 */
public class QuestionTypeBean implements Serializable {

    private int id;
    /** 问题类型名称 */
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
