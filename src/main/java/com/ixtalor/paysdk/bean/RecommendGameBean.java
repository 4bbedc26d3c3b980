/*
 * Holds one recommended game entry with its id, name, icon, background, features, introduction,
 * file size and url through plain getters and setters; it implements Serializable.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class RecommendGameBean implements Serializable{

    private String background;
    private String features;
    /**
     * id is the only int field and reads 0 when unset; all the other fields are Strings and read
     * null.
     */
    private int id;
    /**
     * filesize is a String, not a number, so it is kept exactly as set and any size arithmetic
     * needs parsing first.
     */
    private String filesize;
    private String introduction;
    private String icon;
    private String url;
    private String name;

    public String getBackground() {
        return background;
    }

    public String getFeatures() {
        return features;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
