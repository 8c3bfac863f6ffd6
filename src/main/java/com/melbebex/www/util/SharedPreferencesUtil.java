/*
 * Typed storage in share_data. The public methods open the file and pass it to the package-private
 * put and get, which choose the Editor call or getter by the runtime type of the value or default.
 * SPUtils reuses the same two helpers on its own file.
 */
package com.melbebex.www.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据（token、versionCode等），与utils.SharedPreferencesUtil共用一个文件
 */
public class SharedPreferencesUtil {
    protected static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, value);
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defaultValue) {
        return get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultValue);
    }

    /**
     * Integer, Boolean, Float and Long keep their type. Anything else is stored as its string, for
     * example a Double 1.5 as "1.5", and null is passed to putString as null.
     */
    static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and disk in the background, so a following get already sees
        // the value.
        editor.apply();
    }

    /**
     * The stored value must have the same type as the default; with a null or String default the
     * key is read as a string.
     */
    static Object get(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
