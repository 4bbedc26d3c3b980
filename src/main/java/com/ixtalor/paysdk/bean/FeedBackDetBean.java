/*
 * Carries a message and its reply, each with a creation time, as four Strings with accessors and a
 * toString.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization; all four fields are
 * Strings, which are serializable themselves.
 */
public class FeedBackDetBean implements Serializable{

    /**
     * The fields are public, so they can be read or changed directly as well as through the
     * accessors below, and both routes act on the same value.
     */
    public String replymessage;
    public String replycreatetime;
    public String message;
    public String createtime;


    public String getCreatetime() {
        return createtime;
    }

    public String getMessage() {
        return message;
    }

    public String getReplycreatetime() {
        return replycreatetime;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplycreatetime(String replycreatetime) {
        this.replycreatetime = replycreatetime;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    /**
     * Prints message and createtime before the reply fields, which is not the order the fields are
     * declared in.
     */
    @Override
    public String toString() {
        return "FeedBackDetBean{" +
                "message='" + message + '\'' +
                ", createtime='" + createtime + '\'' +
                ", replymessage='" + replymessage + '\'' +
                ", replycreatetime='" + replycreatetime + '\'' +
                '}';
    }




}
