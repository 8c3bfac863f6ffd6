/*
 * Offline cache for API data, kept in the ACache folder under the app cache directory. The private
 * constructor makes get the only way to build one, and each call returns a new instance over the
 * same folder.
 */
package com.melbebex.www.utils;

import android.content.Context;

import com.melbebex.www.cache.DataCache;

import java.io.File;

/**
 * 接口数据的离线缓存，放在应用缓存目录的ACache文件夹
 */
public class ACache extends DataCache {

    private ACache(File dir) {
        super(dir);
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }
}
