package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * 活动消息
 */
public class PcenterActiveBean implements Serializable {

    private int id;
    /** 标题 */
    private String title;
    /** 摘要 */
    private String description;
    /** 时间 */
    private String createtime;
    /** 1 已读 */
    private int is_read;

    public String getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getTitle() {
        return title;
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

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
