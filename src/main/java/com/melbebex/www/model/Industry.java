/*
 * Industry record with id, name, en_name and icon_url as public fields with matching getters and
 * setters; the no-argument constructor leaves id at 0 and the strings null.
 */
package com.melbebex.www.model;

/**
 * 行业（/index/industry）
 */
public class Industry {
    public int id;
    public String name;
    public String en_name;
    public String icon_url;

    public Industry() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
