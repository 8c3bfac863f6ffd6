/*
 * Drives LoginDialog through binding a phone under Robolectric: the first dialog shows the title
 * extra and a bind button, and the dialog that is newest after that click holds the phone and code
 * fields. The test asks for a code, reads the one issued for PHONE with ServerStandIn.lastSmsCode,
 * and submits it first with a digit appended, then unchanged. The wrong code must leave the saved
 * "token" preference empty and the activity running. The right one must store a token, show the
 * success toast and finish the activity. Controls are found by their text or hint through
 * Host.find, and each result is polled with Host.waitFor because it arrives after the click
 * returns.
 */
package com.melbebex.www.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private static final String PHONE = "13800006011";

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void wrongCodeIsRefusedAndTheSentCodeBindsThePhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class).putExtra("title", "请先绑定手机号!");
        final LoginDialog login = Host.start(LoginDialog.class, intent);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Host.find(prompt, TextView.class, "请先绑定手机号!"));
        Host.find(prompt, Button.class, "立即绑定").performClick();

        // Read again after the click, so the form is whichever dialog is newest then rather than
        // the prompt.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Host.find(form, EditText.class, "请输入手机号").setText(PHONE);
        Host.find(form, Button.class, "获取验证码").performClick();
        assertTrue(Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = ServerStandIn.lastSmsCode(PHONE);

        EditText etCode = Host.find(form, EditText.class, "请输入验证码");
        // Appending "0" makes the entry one digit longer than the issued code, so it cannot match.
        etCode.setText(code + "0");
        Host.find(form, Button.class, "确定").performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", SharedPreferencesUtil.get(login, "token", ""));
        assertFalse(login.isFinishing());

        etCode.setText(code);
        Host.find(form, Button.class, "确定").performClick();
        // The wait is on the stored token; the toast and finishing are checked only once the token
        // is there.
        assertTrue(Host.waitFor(() -> !"".equals(SharedPreferencesUtil.get(login, "token", ""))));
        assertEquals("用户绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
