/*
 * Builds dialogs with views created in code and shows them at once. The choice dialog and the
 * phone form share three helpers: column for the padded vertical layout, addText for optional
 * centered text, and show. show attaches the dismiss callback, which reads a one-element cancel
 * flag that the choice buttons clear before closing. The confirm and single-button dialogs use
 * AlertDialog's own buttons, and buttonListener adapts them so callers pass plain View click
 * listeners.
 */
package com.melbebex.www.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 常用对话框：选择框、手机号绑定表单、确认框、单按钮提示框（视图在代码中创建）
 */
public class FastDialogUtils2 {

    public interface OnClichBackListener {
        /**
         * Receives the phone and code fields' text, each trimmed; either may be empty.
         */
        void OnClichBack(String phone, String verifycode);
    }

    public interface OnDialogDismissListener {
        /** isCancel: 取消（返回键、取消按钮、点外部）为true，点选项按钮关闭为false */
        void onDialogDismiss(boolean isCancel);
    }

    /**
     * Lazily created shared instance; the class keeps no other state, so all callers can share it.
     */
    private static FastDialogUtils2 instance;

    public static FastDialogUtils2 getInstance() {
        if (instance == null) {
            instance = new FastDialogUtils2();
        }
        return instance;
    }

    /**
     * 标题、内容和竖排的三个选择按钮；点按钮先关闭对话框再执行对应监听
     */
    public void createSingleChoiceDialog2(Context context, String title, String content,
                                          String text1, String text2, String text3,
                                          boolean isEditable, boolean cancelable,
                                          View.OnClickListener listener1, View.OnClickListener listener2,
                                          View.OnClickListener listener3, OnDialogDismissListener dismissListener) {
        LinearLayout layout = column(context);
        addText(layout, title, 18, false);
        // Content can be made selectable so the user can copy it. An empty title or content adds
        // no view.
        addText(layout, content, 15, isEditable);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable).create();
        // With cancelable false, neither back nor an outside touch closes the dialog, so only the
        // buttons can.
        dialog.setCanceledOnTouchOutside(cancelable);
        // Starts true, so any close other than a choice button, such as back or an outside touch,
        // reports a cancel. The array lets the click handlers change it.
        final boolean[] isCancel = {true};
        String[] texts = {text1, text2, text3};
        View.OnClickListener[] listeners = {listener1, listener2, listener3};
        for (int i = 0; i < texts.length; i++) {
            // A null text leaves out that button and ignores its listener; for example, a null
            // text3 gives two buttons.
            if (texts[i] == null) {
                continue;
            }
            // Kept in a final local so each button's handler holds its own listener.
            final View.OnClickListener listener = listeners[i];
            Button button = new Button(context);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so the dismiss callback reports false for a choice.
                    isCancel[0] = false;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // Buttons fill the width and stack below the text in argument order.
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        show(dialog, isCancel, dismissListener);
    }

    /**
     * 提示文字和两个选择按钮
     */
    public void createSingleChoiceDialog2(Context context, String title, String text1, String text2,
                                          View.OnClickListener listener1, View.OnClickListener listener2,
                                          OnDialogDismissListener dismissListener) {
        // Empty content adds no text view. The third slot is null, so two buttons appear, and back
        // or an outside touch can cancel.
        createSingleChoiceDialog2(context, title, "", text1, text2, null, false, true,
                listener1, listener2, null, dismissListener);
    }

    /**
     * 手机号+验证码表单。确定和获取验证码都回传(手机号, 验证码)，表单不关闭，以便验证失败后重试；
     * 只有取消（按钮或返回键）关闭表单
     */
    public void createCustomDialog2(Context context, String cancelText, String confirmText,
                                    final OnClichBackListener confirmListener, final OnClichBackListener codeListener,
                                    OnDialogDismissListener dismissListener) {
        LinearLayout layout = column(context);
        addText(layout, "绑定手机号", 18, false);
        final EditText etPhone = new EditText(context);
        etPhone.setHint("请输入手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(etPhone);

        LinearLayout codeRow = new LinearLayout(context);
        final EditText etCode = new EditText(context);
        etCode.setHint("请输入验证码");
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 lets the code field take whatever width the code button leaves.
        codeRow.addView(etCode, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btCode = new Button(context);
        btCode.setText("获取验证码");
        codeRow.addView(btCode);
        layout.addView(codeRow);

        LinearLayout buttonRow = new LinearLayout(context);
        Button btCancel = new Button(context);
        btCancel.setText(cancelText);
        // Equal weights split the row evenly between cancel and confirm.
        buttonRow.addView(btCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btConfirm = new Button(context);
        btConfirm.setText(confirmText);
        buttonRow.addView(btConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttonRow);

        // The builder's default keeps back-key cancelling on; only outside touches are turned off
        // below.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);
        btCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeListener != null) {
                    // Only reports the current field values; sending or checking the code is left
                    // to codeListener.
                    codeListener.OnClichBack(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                }
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.OnClichBack(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the dialog's cancel path before it closes; the dismiss callback then
                // receives true.
                dialog.cancel();
            }
        });
        // No handler clears this flag, so every close of the form reports a cancel.
        show(dialog, new boolean[]{true}, dismissListener);
    }

    /**
     * 确认框：左按钮(取消)执行cancelListener，右按钮(确定)执行confirmListener，两者都可为null
     */
    public void createCustomDialog3(Context context, String title, String message, String leftText, String rightText,
                                    View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // AlertDialog closes itself when either button is clicked. A null button text leaves that
        // button out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(leftText, buttonListener(cancelListener))
                .setPositiveButton(rightText, buttonListener(confirmListener));
        // A null or empty title skips setTitle, so only the message shows.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** 只有确定按钮的提示框（没有文字的按钮不显示） */
    public void createSingleButtonDialog(Context context, String title, String message, String buttonText,
                                         View.OnClickListener listener) {
        // A null left text leaves only the right button.
        createCustomDialog3(context, title, message, null, buttonText, listener, null);
    }

    public void createSingleButtonDialog2(Context context, String title, String message, String buttonText,
                                          View.OnClickListener listener) {
        // Passes everything unchanged to createSingleButtonDialog.
        createSingleButtonDialog(context, title, message, buttonText, listener);
    }

    private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is the button's id, such as BUTTON_POSITIVE, so the listener receives
                    // the actual Button view. The cast holds because this adapter is only set on
                    // AlertDialog buttons.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    private void show(AlertDialog dialog, final boolean[] isCancel, final OnDialogDismissListener dismissListener) {
        // Set before show so no close is missed. The flag is read when the dialog closes, after
        // any button handler has changed it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDialogDismiss(isCancel[0]);
                }
            }
        });
        dialog.show();
    }

    private LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; for example, density 2.0 gives 32px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    private void addText(LinearLayout layout, String text, int sp, boolean selectable) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        // The number is taken as sp by setTextSize.
        textView.setTextSize(sp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextIsSelectable(selectable);
        layout.addView(textView);
    }
}
