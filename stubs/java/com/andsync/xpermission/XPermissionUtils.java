// Stand-in for XPermission (com.andsync.xpermission), written from this project's callers.
package com.andsync.xpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XPermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    private static int sRequestCode;
    private static OnPermissionListener sListener;

    private XPermissionUtils() {
    }

    /** Granted at once when every permission is held; otherwise asks the system and answers in onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        sRequestCode = requestCode;
        sListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void requestPermissionsAgain(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (sListener == null || requestCode != sRequestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean alwaysDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // 被拒绝且不再需要说明理由，即已勾选"不再询问"
                alwaysDenied |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            sListener.onPermissionGranted();
        } else {
            sListener.onPermissionDenied(denied.toArray(new String[0]), alwaysDenied);
        }
    }
}
