/*
 * Dialog and bottom-popup helpers. The dialog calls are forwarded to FastDialogUtils2, with empty
 * button texts replaced by default labels for cancel ('取消') and confirm ('确定'). The popup methods
 * all end in showPopup, which builds a vertical list of text rows inside a PopupWindow shown at
 * the bottom of the window. That list has an optional gray title row, then one row per option text
 * paired by index with a listener, then a final cancel row. Defaults are chosen by or, which
 * treats null and empty text alike.
 */
package com.melbebex.www.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbebex.www.utils.FastDialogUtils2;

/**
 * 旧版对话框工具（SettingActivity、PrintActivity、ShareActivity），对话框交给FastDialogUtils2，
 * 另有从底部弹出的选项窗口；文字为空时用默认文字
 */
public class FastDialogUtils {

    /**
     * Created on the first call and reused afterwards; the class holds no other state, so sharing
     * one instance carries nothing between calls.
     */
    private static FastDialogUtils instance;

    public static FastDialogUtils getInstance() {
        if (instance == null) {
            instance = new FastDialogUtils();
        }
        return instance;
    }

    public void createCustomDialog2(Activity activity, String title, View.OnClickListener listener) {
        // The empty message and button texts make the full overload fall back to the default
        // cancel and confirm labels.
        createCustomDialog2(activity, title, "", "", "", listener);
    }

    public void createCustomDialog2(Activity activity, String title, String message, String leftText, String rightText,
                                    View.OnClickListener listener) {
        // Only the button texts get defaults: left becomes cancel and right becomes confirm. Title
        // and message pass through unchanged.
        FastDialogUtils2.getInstance().createCustomDialog3(activity, title, message, or(leftText, "取消"),
                or(rightText, "确定"), listener, null);
    }

    public void createSingleChoiceDialog(Activity activity, String title, String content,
                                         View.OnClickListener listener1, View.OnClickListener listener2) {
        // Maps to confirm as the first text and cancel as the second, with no third text or
        // listener, not editable, cancelable, and no dismiss listener; listener1 pairs with
        // confirm.
        FastDialogUtils2.getInstance().createSingleChoiceDialog2(activity, title, content, "确定", "取消", null,
                false, true, listener1, listener2, null, null);
    }

    public void createSingleChoiceDialog2(Activity activity, String title, String content,
                                          String text1, String text2, String text3,
                                          boolean isEditable, boolean cancelable,
                                          View.OnClickListener listener1, View.OnClickListener listener2,
                                          View.OnClickListener listener3,
                                          FastDialogUtils2.OnDialogDismissListener dismissListener) {
        // Every argument passes straight through, so empty texts are not replaced here, unlike the
        // other overloads.
        FastDialogUtils2.getInstance().createSingleChoiceDialog2(activity, title, content, text1, text2, text3,
                isEditable, cancelable, listener1, listener2, listener3, dismissListener);
    }

    public void createSingleButtonDialog(Activity activity, String message) {
        // Empty title and button text with a null listener; the button falls back to confirm.
        createSingleButtonDialog(activity, "", message, "", null);
    }

    public void createSingleButtonDialog(Activity activity, String title, String message, String buttonText) {
        createSingleButtonDialog(activity, title, message, buttonText, null);
    }

    public void createSingleButtonDialog(Activity activity, String title, String message, String buttonText,
                                         View.OnClickListener listener) {
        // Only the button text gets a default; title, message and listener pass unchanged.
        FastDialogUtils2.getInstance().createSingleButtonDialog(activity, title, message, or(buttonText, "确定"), listener);
    }

    /** 头像选项：拍照、从相册选择 */
    public void createHeadPopupWindow(Activity activity, View anchor, View.OnClickListener listener1,
                                      View.OnClickListener listener2) {
        // Empty texts make the two options default to take photo ('拍照') and choose from album
        // ('从相册选择').
        createHeadPopupWindow(activity, anchor, "", "", listener1, listener2);
    }

    public void createHeadPopupWindow(Activity activity, View anchor, String text1, String text2,
                                      View.OnClickListener listener1, View.OnClickListener listener2) {
        // listener1 goes with the first row and listener2 with the second, by array index; a null
        // title means no title row.
        showPopup(activity, anchor, null, new String[]{or(text1, "拍照"), or(text2, "从相册选择")},
                new View.OnClickListener[]{listener1, listener2});
    }

    /** 标题和一个选项 */
    public void createHeadPopupWindow2(Activity activity, View anchor, View.OnClickListener listener) {
        // The single option defaults to confirm, and an empty title adds no title row.
        createHeadPopupWindow2(activity, anchor, "", "", listener);
    }

    public void createHeadPopupWindow2(Activity activity, View anchor, String title, String text,
                                       View.OnClickListener listener) {
        showPopup(activity, anchor, title, new String[]{or(text, "确定")}, new View.OnClickListener[]{listener});
    }

    /** 分享目标 */
    public void createHeadPopupWindow4(Activity activity, View anchor, View.OnClickListener listener1,
                                       View.OnClickListener listener2, View.OnClickListener listener3,
                                       View.OnClickListener listener4) {
        // Four share rows under a fixed title, paired in order with listener1 to listener4.
        showPopup(activity, anchor, "分享到", new String[]{"微信好友", "微信朋友圈", "QQ好友", "QQ空间"},
                new View.OnClickListener[]{listener1, listener2, listener3, listener4});
    }

    /** 不带锚点，显示在页面底部 */
    public void initHeadPopupWindow(Activity activity, String text1, String text2,
                                    View.OnClickListener listener1, View.OnClickListener listener2) {
        // A null anchor makes showPopup attach to the activity's decor view; the text defaults are
        // the same as createHeadPopupWindow.
        createHeadPopupWindow(activity, null, text1, text2, listener1, listener2);
    }

    public void initHeadPopupWindow2(Activity activity, String title, String text, View.OnClickListener listener) {
        createHeadPopupWindow2(activity, null, title, text, listener);
    }

    /**
     * listeners must be at least as long as texts, because listeners[i] is read for every text; a
     * null entry gives a row that only closes the popup.
     */
    private void showPopup(Activity activity, View anchor, String title, String[] texts,
                           View.OnClickListener[] listeners) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The popup is focusable (last argument true); its width fills the parent and its height
        // wraps the rows.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (!TextUtils.isEmpty(title)) {
            // The title row is disabled, so it only labels the list and takes no clicks.
            addItem(layout, title, Color.GRAY).setEnabled(false);
        }
        for (int i = 0; i < texts.length; i++) {
            // A final local copy per iteration lets each row's handler capture its own listener.
            final View.OnClickListener listener = listeners[i];
            addItem(layout, texts[i], Color.BLACK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes first and then the caller's listener runs.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        // The cancel row always comes last and only dismisses.
        addItem(layout, "取消", Color.BLACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // Gravity.BOTTOM with zero offsets puts the popup at the bottom of the window; the view
        // passed in only selects which window that is.
        popup.showAtLocation(anchor != null ? anchor : activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView addItem(LinearLayout layout, String text, int color) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // 14 dp of padding converted to pixels, e.g. 28 px at density 2. The text size of 16 is in
        // scaled pixels.
        int padding = (int) (14 * layout.getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Returned so that callers can attach a click listener or disable the row.
        return item;
    }

    private static String or(String text, String defaultText) {
        // Null and empty input both select the default, through TextUtils.isEmpty.
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
