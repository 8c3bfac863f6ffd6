/*
 * Same typed put and get as SharedPreferencesUtil, but against the private "config" file, so its
 * keys stay apart from those in share_data.
 */
package com.melbebex.www.util;

import android.content.Context;

/**
 * 设置数据，存在"config"文件里
 */
public class SPUtils {
    private static final String FILE_NAME = "config";

    public static void put(Context context, String key, Object value) {
        SharedPreferencesUtil.put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, value);
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPreferencesUtil.get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultValue);
    }
}
