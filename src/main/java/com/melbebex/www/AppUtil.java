/*
 * Decides login state from the stored token and turns the server status codes 900 and 902 into a
 * LoginDialog Intent with a matching prompt title. bindingLogin starts that Intent and does
 * nothing for any other code.
 */
package com.melbebex.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melbebex.www.dialog.LoginDialog;
import com.melbebex.www.util.SharedPreferencesUtil;

public class AppUtil {

    /** 已绑定手机号：存有非空token */
    public static boolean isLogin(Context context) {
        // TextUtils.isEmpty treats a null or zero-length string alike, so a token that was never
        // stored counts as not logged in.
        return !TextUtils.isEmpty((String) SharedPreferencesUtil.get(context, "token", ""));
    }

    /** 900无权限、902重新登陆时弹出绑定手机号 */
    public static void bindingLogin(Context context, String statusCode) {
        Intent intent = bindingIntent(context, statusCode);
        if (intent == null) {
            // Any status code other than 900 or 902 gives no Intent, so nothing is shown.
            return;
        }
        if (!(context instanceof Activity)) {
            // A non-Activity context, such as an Application or Service, cannot start an activity
            // without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 900/902时打开LoginDialog的Intent，其它状态码为null */
    public static Intent bindingIntent(Context context, String statusCode) {
        String title;
        // equals is called on the literal, so a null statusCode falls through to the null result
        // instead of throwing.
        if ("900".equals(statusCode)) {
            title = "为了方便您换机后仍然保存模板，请先绑定手机号!";
        } else if ("902".equals(statusCode)) {
            title = "登录已失效，请重新绑定手机号!";
        } else {
            return null;
        }
        return LoginDialog.createIntent(context).putExtra("title", title);
    }
}
