/*
 * Colors the status bar and can lay page content under it. Both paths do nothing below Android
 * 5.0, where setStatusBarColor does not exist. The immersive path colors the bar first through
 * initSystemBar.
 */
package com.melbebex.www.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与沉浸式状态栏（5.0以上）
 */
public class StatusBarUtil {

    public static void initSystemBar(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not paint the status bar background, and the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /** 内容延伸到状态栏下面，页面根布局留出状态栏的高度 */
    public static void initSystemBarWithImmerged(Activity activity, int colorResId) {
        initSystemBarWithImmerged(activity, null, colorResId);
    }

    public static void initSystemBarWithImmerged(Activity activity, View view, int colorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        initSystemBar(activity, colorResId);
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        // The content frame's first child is the page's root layout; an empty frame skips the
        // inset step.
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root != null && !root.getFitsSystemWindows()) {
            root.setFitsSystemWindows(true);
            // Insets may already have been dispatched, so they are requested again for the new
            // fitsSystemWindows to apply.
            root.requestApplyInsets();
        }
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }
}
