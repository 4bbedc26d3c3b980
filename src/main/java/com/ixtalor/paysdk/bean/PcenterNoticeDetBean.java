/*
 * Detail of one notice. Beyond the fields of the PcenterNoticeBean list row, it carries content,
 * which its field comment calls a content address, and a numeric type, but it has no read flag. It
 * neither extends the list bean nor implements Serializable, so it cannot be put into an Intent as
 * a Serializable extra.
 */
package com.ixtalor.paysdk.bean;

/**
 * 通知详情
 */
public class PcenterNoticeDetBean {

    private int id;
    /** 标题 */
    private String title;
    /** 摘要 */
    private String description;
    /** 内容地址 */
    private String content;
    /** 类型 */
    private int type;
    /** 时间 */
    private String createtime;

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

    public int getType() {
        return type;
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

    public void setType(int type) {
        this.type = type;
    }

}
