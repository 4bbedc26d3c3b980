/*
 * Serializable FAQ entry with id, title, time, full content and a summary: description holds the
 * short form and content holds the body. It has plain getters and setters with no checks. Unlike
 * the notice beans, one class carries both the list text and the detail text.
 */
package com.ixtalor.paysdk.bean.pay;

import java.io.Serializable;

/**
 * 常见问题
 */
public class QuestionBean implements Serializable {

    private int id;
    /** 标题 */
    private String title;
    /** 时间 */
    private String createtime;
    /** 内容 */
    private String content;
    /** 摘要 */
    private String description;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
