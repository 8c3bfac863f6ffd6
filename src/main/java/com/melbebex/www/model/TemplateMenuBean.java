/*
 * Tab entry on the template page: an id and a display name, both set by the only constructor.
 */
package com.melbebex.www.model;

/**
 * 模板页的标签（云模版/我的模版）
 */
public class TemplateMenuBean {
    public int id;
    public String name;

    public TemplateMenuBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
