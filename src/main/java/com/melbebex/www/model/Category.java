/*
 * Category with its id, name and industry id. It has no setters and only a no-argument
 * constructor, so values are set only by assigning the public fields.
 */
package com.melbebex.www.model;

/**
 * 模板分类（/index/category）
 */
public class Category {
    public int id;
    public String name;
    public int industry_id;

    public Category() {
    }

    /** 分类id，即id */
    public int getcId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndustryId() {
        return industry_id;
    }
}
