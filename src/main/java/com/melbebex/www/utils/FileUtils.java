/*
 * Returns one fixed path, pic.jpg in the app's private files directory, so each new photo replaces
 * the last.
 */
package com.melbebex.www.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** 文字识别拍照保存的图片 */
    public static File getSaveFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "pic.jpg");
    }
}
