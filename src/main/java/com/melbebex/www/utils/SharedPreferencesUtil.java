/*
 * Adds remove to the inherited put and get, using the same share_data file through the protected
 * FILE_NAME.
 */
package com.melbebex.www.utils;

import android.content.Context;

/**
 * 与util.SharedPreferencesUtil相同（同一个文件），另有remove
 */
public class SharedPreferencesUtil extends com.melbebex.www.util.SharedPreferencesUtil {

    public static void remove(Context context, String key) {
        // apply drops the key from memory at once and from disk in the background.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
