/*
 * App-wide constants: the Picasso memory cache size and the permissions requested at start.
 */
package com.melbebex.www.utils.constant;

import android.Manifest;

public class Constant {
    /** Picasso内存缓存大小（字节）：可用内存的1/8 */
    public static final int MAX_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    /** 启动时申请的权限 */
    public static final String[] PERMISSIONSTR = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
}
