/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zuo.biao.library.R;
import zuo.biao.library.util.StringUtil;

/**
 * Dialog by tag: "TYPE_SHOW" shows title and message, "TYPE_BINDING" asks to bind a phone,
 * "TYPE_PHONE" is a phone and code form whose negative button (获取验证码) leaves it open.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    /** The fields of the last TYPE_PHONE form shown */
    public static EditText editPhone, editCode;

    private final String title;
    private final String message;
    private final boolean showNegativeButton;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;
    private final String tag;

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton, int requestCode,
                       OnDialogButtonClickListener listener, String tag) {
        super(context, R.style.custom_dialog);
        this.title = title;
        this.message = message;
        this.showNegativeButton = showNegativeButton;
        this.requestCode = requestCode;
        this.listener = listener;
        this.tag = tag;
    }

    private boolean isPhone() {
        return "TYPE_PHONE".equals(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        String t = title, m = message;
        TextView positive = findViewById(R.id.tvAlertDialogPositive);
        TextView negative = findViewById(R.id.tvAlertDialogNegative);
        if ("TYPE_BINDING".equals(tag)) {
            t = StringUtil.isEmpty(t, true) ? "绑定手机" : t;
            m = StringUtil.isEmpty(m, true) ? "该功能需要先绑定手机号，是否现在绑定？" : m;
            positive.setText("去绑定");
        } else if (isPhone()) {
            t = StringUtil.isEmpty(t, true) ? "绑定手机" : t;
            findViewById(R.id.llAlertDialogPhone).setVisibility(View.VISIBLE);
            editPhone = findViewById(R.id.etAlertDialogPhone);
            editCode = findViewById(R.id.etAlertDialogCode);
            negative.setText("获取验证码");
            positive.setText("绑定");
        }
        show(R.id.tvAlertDialogTitle, t);
        show(R.id.tvAlertDialogMessage, m);
        negative.setVisibility(showNegativeButton || isPhone() ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    private void show(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text);
        tv.setVisibility(StringUtil.isEmpty(text, true) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        boolean isPositive = v.getId() == R.id.tvAlertDialogPositive;
        if (isPositive || !isPhone()) {
            dismiss();
        }
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, isPositive);
        }
    }
}
