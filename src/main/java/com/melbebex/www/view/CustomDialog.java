/*
 * Dialog built from the caller's theme whose constructor sets the given layout, so its views exist
 * at once.
 */
package com.melbebex.www.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 用调用方给的主题和布局创建的对话框，创建后即可findViewById
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
