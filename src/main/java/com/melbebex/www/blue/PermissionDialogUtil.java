/*
 * Shows a dialog that names a permission. Its positive button opens this app's details page in the
 * system settings, and the negative button only dismisses it.
 */
package com.melbebex.www.blue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被永久拒绝时的提示，引导用户到应用设置页开启
 */
public class PermissionDialogUtil {

    /**
     * AlertDialog needs an Activity window, so the context passed in has to be an Activity.
     */
    public static void showPermissionManagerDialog(final Context context, String permission) {
        new AlertDialog.Builder(context).setTitle("权限申请")
                .setMessage("请在设置-应用-权限中开启" + permission + "权限，以正常使用该功能")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A "package:" URI built from this app's package name makes the settings
                        // screen open this app's entry.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
