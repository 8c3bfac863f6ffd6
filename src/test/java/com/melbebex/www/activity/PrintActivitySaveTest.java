/*
 * Exercises PrintActivity's save button against the server run by ServerStandIn. Tests log in
 * through the same HTTP endpoints, open a label, save it, and then query the server directly to
 * check what it stored. login binds the phone only once, keeps the token in a static field shared
 * across tests, and copies it into SharedPreferences before each use. The cases cover a new label
 * created and then updated in place, a cloud template saved as a new copy of the user's own, and
 * the binding prompts and error toasts for missing, unknown and unusable saves.
 */
package com.melbebex.www.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.dialog.LoginDialog;
import com.melbebex.www.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: saving a label to the server (create, update, cloud download then update) and its error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintActivitySaveTest {
    private static final String PHONE = "13800000474";
    /**
     * Static, so the code is sent and checked only once per class load, and later tests reuse the
     * token.
     */
    private static String token;
    private Application app;

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
        app = RuntimeEnvironment.getApplication();
    }

    /** Binds the test's phone once (send code, check code) and puts the token where the app keeps it. */
    private void login() throws Exception {
        if (token == null) {
            // The code is read back with ServerStandIn.lastSmsCode, so the send request must come
            // first.
            server("/index/sendVerifycode", "phone", PHONE);
            token = server("/index/checkVerifycode", "phone", PHONE, "verifycode", ServerStandIn.lastSmsCode(PHONE))
                    .getJSONObject("data").getString("token");
        }
        // Written on every call, because a test may have replaced it with an empty or expired
        // token.
        SharedPreferencesUtil.put(app, "token", token);
    }

    /**
     * Pairs params as name, value, name, value, URL-encodes each value as UTF-8, posts the form to
     * the test host and parses the reply as JSON. For example, ("phone","1","code","a b") gives
     * phone=1&code=a+b.
     */
    private static JSONObject server(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as the body of a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return JSON.parseObject(new String(read(conn.getInputStream()), "UTF-8"));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The token's own templates with this name (the "my templates" list). */
    private static JSONArray mine(String name) throws Exception {
        // The parameters are sent as given, and the reply's data array is read as the token's
        // templates with this name.
        return server("/templete/list", "token", token, "list_type", "2", "name", name, "page_size", "0").getJSONArray("data");
    }

    private static TemplateBean label(String name) {
        TemplateBean label = new TemplateBean();
        label.setName(name);
        label.setWidth(40);
        label.setHeight(30);
        label.setType(1);
        return label;
    }

    private PrintActivity open(TemplateBean template, boolean cloud) {
        PrintActivity editor = Host.start(PrintActivity.class, new Intent(app, PrintActivity.class)
                .putExtra("template", template).putExtra("is_cloud", cloud));
        // Waits until the editor has rendered the label bitmap before the test adds or saves
        // anything.
        assertTrue(Host.waitFor(() -> editor.printLayout.getmBitmap() != null));
        return editor;
    }

    private static void addText(PrintActivity editor, String text) {
        // Unlike typeText in the print test, this always presses add, so each call adds a new
        // item.
        editor.iv_text_add_bt.performClick();
        editor.ed_input.setText(text);
        editor.tv_input_sure.performClick();
    }

    private static List<String> texts(PrintActivity editor) {
        List<String> texts = new ArrayList<>();
        // Items are read by index with valueAt; sorting makes the comparison independent of their
        // order in the layout.
        for (int i = 0; i < editor.printLayout.getmTagItems().size(); i++) {
            texts.add(editor.printLayout.getmTagItems().valueAt(i).getString());
        }
        Collections.sort(texts);
        return texts;
    }

    private static void saveAndWaitForClose(PrintActivity editor) {
        editor.iv_save_print_bt.performClick();
        // A successful upload finishes the editor, and the toast is checked after that.
        assertTrue(Host.waitFor(editor::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newLabelIsCreatedThenUpdatedAndReopensWithItsItems() throws Exception {
        login();
        // A time-stamped name keeps each run's template apart, so the list query can expect
        // exactly one match.
        String name = "t4标签" + System.currentTimeMillis();
        PrintActivity editor = open(label(name), false);
        addText(editor, "第一行");
        saveAndWaitForClose(editor);

        JSONArray saved = mine(name);
        assertEquals(1, saved.size());
        int id = saved.getJSONObject(0).getIntValue("id");
        // The thumbnail URL from the list is fetched and must have the same size as the rendered
        // label bitmap.
        byte[] png = read(new URL(saved.getJSONObject(0).getString("thumb")).openStream());
        Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(editor.printLayout.getmBitmap().getWidth(), thumb.getWidth());
        assertEquals(editor.printLayout.getmBitmap().getHeight(), thumb.getHeight());

        // opened again from "my templates", changed and saved: the same template is updated
        PrintActivity again = open(new Gson().fromJson(saved.getJSONObject(0).toJSONString(), TemplateBean.class), false);
        assertTrue(Host.waitFor(() -> texts(again).equals(Collections.singletonList("第一行"))));
        addText(again, "第二行");
        saveAndWaitForClose(again);
        // Still one template with this name, so the second save updated the template instead of
        // creating another.
        assertEquals(1, mine(name).size());

        // Fetching by id confirms that both texts were stored in that one template.
        JSONObject info = server("/templete/info", "token", token, "id", "" + id).getJSONObject("data");
        assertEquals(id, info.getIntValue("id"));
        PrintActivity third = open(new Gson().fromJson(info.toJSONString(), TemplateBean.class), false);
        assertTrue(Host.waitFor(() -> texts(third).equals(Arrays.asList("第一行", "第二行"))));
    }

    @Test
    public void cloudTemplateIsDownloadedThenSavedAsTheUsersOwn() throws Exception {
        login();
        // The cloud template is fetched without a token and opened with is_cloud set to true.
        JSONObject cloud = server("/templete/info", "id", "101").getJSONObject("data");
        PrintActivity editor = open(new Gson().fromJson(cloud.toJSONString(), TemplateBean.class), true);
        assertTrue(Host.waitFor(() -> texts(editor).contains("网线标签 1")));
        saveAndWaitForClose(editor);

        // After saving, templateBean holds the id of the new copy, which must differ from the
        // cloud id.
        int own = editor.templateBean.getId();
        assertNotEquals(101, own);
        boolean found = false;
        for (Object t : mine(cloud.getString("name"))) {
            // A template counts as the copy only when both the id and the stored json containing
            // the cloud text match.
            found |= ((JSONObject) t).getIntValue("id") == own
                    && ((JSONObject) t).getString("json").contains("网线标签 1");
        }
        assertTrue("the copy is in my templates", found);
    }

    @Test
    public void saveErrorsAsTheEditorHandlesThem() throws Exception {
        // 900 (no token) and 902 (unknown token): the binding prompt
        SharedPreferencesUtil.put(app, "token", "");
        // With an empty token, save opens LoginDialog with a binding title instead of uploading.
        PrintActivity editor = open(label("t4未绑定"), false);
        addText(editor, "文本");
        editor.iv_save_print_bt.performClick();
        assertEquals("为了方便您换机后仍然保存模板，请先绑定手机号!", startedLoginTitle(editor));
        // A token the server does not know leads to a different title.
        SharedPreferencesUtil.put(app, "token", "t4-expired-token");
        editor.iv_save_print_bt.performClick();
        assertEquals("登录已失效，请重新绑定手机号!", startedLoginTitle(editor));
        // Neither failure finishes the editor.
        assertFalse(editor.isFinishing());

        // 1001 (a label without a name is not created): the editor tries an update, which finds no template
        login();
        // The empty-named label must end with the "模板不存在" toast and the editor staying open.
        PrintActivity unnamed = open(label(""), false);
        unnamed.iv_save_print_bt.performClick();
        // The reply arrives asynchronously, so the toast is polled for.
        assertTrue(Host.waitFor(() -> "模板不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(unnamed.isFinishing());

        // 1004 (a cloud template that is already the user's own): updated in place, no new copy
        JSONObject copy = server("/templete/download", "token", token, "id", "102").getJSONObject("data");
        PrintActivity ownCopy = open(new Gson().fromJson(copy.toJSONString(), TemplateBean.class), true);
        saveAndWaitForClose(ownCopy);
        // After saving, the editor keeps the downloaded copy's id.
        assertEquals(copy.getIntValue("id"), ownCopy.templateBean.getId());
    }

    private static String startedLoginTitle(PrintActivity editor) {
        // The LoginDialog start follows a server reply, so it is polled before being taken; its
        // title extra shows which prompt was chosen.
        assertTrue(Host.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(LoginDialog.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("title");
    }
}
