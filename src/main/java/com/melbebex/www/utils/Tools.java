/*
 * Static helpers for several tasks: app version lookup, runtime permission checks and requests,
 * and a readable message naming missing permissions. They also reset window alpha, filter scan
 * text to characters CODE_128 can carry, and start the phone-binding screen.
 */
package com.melbebex.www.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.melbebex.www.AppUtil;

public class Tools {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package cannot be found.
            return "";
        }
    }

    /** 全部已授权返回true，否则申请权限（结果回到onRequestPermissionsResult的requestCode）并返回false */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        if (checkPermissionAllGranted(activity, permissions)) {
            return true;
        }
        // The request is asynchronous and the answer comes later, so false here does not mean the
        // permission was denied.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Null entries are skipped, and an empty array counts as all granted.
        for (String permission : permissions) {
            if (permission != null && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 有权限还可以再申请（没有被选“不再询问”）时为true */
    public static boolean checkPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Null entries are skipped; an empty array gives false.
            if (permission != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** 说明缺少哪些权限；toSettings为true时提示去设置里开启 */
    public static String getPermissionAllGrantedStr(Context context, String[] permissions, boolean toSettings) {
        StringBuilder names = new StringBuilder();
        if (permissions != null) {
            for (String permission : permissions) {
                // Only denied permissions are named; null entries are skipped.
                if (permission == null || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                String name = getPermissionName(permission);
                // Deduplicates because READ and WRITE storage map to one name; for example, denied
                // CAMERA plus both storage permissions list two names.
                if (names.indexOf(name) < 0) {
                    names.append(names.length() > 0 ? "、" : "").append(name);
                }
            }
        }
        // With nothing denied the list is empty, but the message is still built.
        return "缺少" + names + "权限，" + (toSettings ? "请点击“确定”到设置中开启" : "无法使用该功能");
    }

    private static String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "位置";
            default:
                // Unlisted permissions show their last dotted segment; for example,
                // android.permission.BLUETOOTH gives BLUETOOTH.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    /** 恢复窗口透明度（弹窗会把窗口调暗） */
    public static void setAlpha(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    /** 扫描结果里有CODE_128条码不能用的字符（中文、空白等）时为true */
    public static boolean isFormat(String content) {
        // The null check comes first because getFormat needs a non-null string. For example, "AB
        // 1" filters to "AB1", which differs, so the result is true.
        return content != null && !content.equals(getFormat(content));
    }

    /** 只保留CODE_128条码能用的字符（ASCII 0x21-0x7E） */
    public static String getFormat(String content) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // Excludes space, control characters, DEL and every non-ASCII character.
            if (c > ' ' && c < 0x7F) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** 900/902时打开绑定手机号，结果回到requestCode 105 */
    public static void checkCode(Activity activity, String statusCode) {
        // Nothing starts when bindingIntent returns null.
        Intent intent = AppUtil.bindingIntent(activity, statusCode);
        if (intent != null) {
            activity.startActivityForResult(intent, 105);
        }
    }
}
