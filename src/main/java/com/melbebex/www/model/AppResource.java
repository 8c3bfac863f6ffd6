/*
 * Holder for one app version record: version number, name, download url, release description and
 * release time. All are public fields that also have getter and setter pairs named after the
 * underscored fields.
 */
package com.melbebex.www.model;

/**
 * 版本更新信息（/index/resource）
 */
public class AppResource {
    /**
     * The only numeric field; every other field is a string.
     */
    public int version;
    public String name;
    public String url;
    public String release_description;
    public String release_time;

    public AppResource() {
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRelease_description() {
        return release_description;
    }

    public void setRelease_description(String release_description) {
        this.release_description = release_description;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }
}
