/*
 * Text item preset to the local date formatted as year, month and day, reported under its own date
 * tag type.
 */
package com.melbebex.www.view;

import android.content.Context;

import zuo.biao.library.util.TimeUtil;

public class TimeTextTagView extends TextTagView {

    public TimeTextTagView(Context context, int x, int y) {
        super(context, x, y);
        setString(TimeUtil.getLocalTimeString("yyyy年MM月dd日"));
    }

    @Override
    public int getTagType() {
        return PRINT_TYPE_DATE_TEXT;
    }
}
