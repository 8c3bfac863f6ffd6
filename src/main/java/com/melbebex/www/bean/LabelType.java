/*
 * Holds a single label type string, set in the constructor and read through getType, with no
 * setter.
 */
package com.melbebex.www.bean;

public class LabelType {

    private String mType;

    public String getType() {
        return mType;
    }

    public LabelType(String type){
        this.mType=type;
    }

}
