/*
 * Shows one loading dialog per helper. start creates it lazily and shows it only if it is hidden,
 * so repeated calls do not stack dialogs. stop hides it and keeps the instance for reuse.
 */
package com.melbebex.www.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度框
 */
public class DialogHelper {
    private final Context context;
    private ProgressDialog progressDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            // Outside touches do not close it; the back key still can.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** 没有显示时什么也不做 */
    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
