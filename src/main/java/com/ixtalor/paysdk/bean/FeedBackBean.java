/*
 * Serializable holder for one submitted feedback entry: id, text, reply status (0 for none, 1 for
 * replied), submit time and read flag (1 for read). The getters and setters copy fields with no
 * checks, and because the class is Serializable an instance can travel inside an Intent or Bundle.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 我的反馈
 */
public class FeedBackBean implements Serializable {

    /** 反馈id */
    private int id;
    /** 反馈内容 */
    private String message;
    /** 0 未回复, 1 已回复 */
    private int status;
    /** 提交时间 */
    private String createtime;
    /** 1 已读 */
    private int is_read;

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
