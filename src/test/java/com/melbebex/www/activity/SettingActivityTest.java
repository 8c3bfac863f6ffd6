/*
 * Robolectric tests that click through the settings screen and then check what each click left
 * behind: counters in the user DataCache, started intents, dialogs, a popup, toasts and the token
 * in shared preferences. Each test builds its own SettingActivity with Host.start. Steps that wait
 * on the network are polled with Host.waitFor. The bind test must run in order: a code is
 * requested for the phone, the code ServerStandIn gives for that phone is typed in, and only once
 * a token is stored does the opinion row open its own screen.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.cache.DataCache;
import com.melbebex.www.dialog.DistinguishDialog;
import com.melbebex.www.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zuo.biao.library.ui.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Phone bound in the opinion test; ServerStandIn.lastSmsCode is asked about this same number,
     * so the typed code matches the one sent.
     */
    private static final String PHONE = "13800006013";

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void countersStartFromTheCacheAndWriteBack() {
        // Seeded before Host.start; the count field shows "1" right after start, so the screen
        // reads the cache as it starts.
        DataCache cache = App.getInstance().getUserCache();
        cache.put("print_num", "1");
        cache.put("print_hon_offset", "4");
        cache.put("print_ver_offset", "-1");
        SettingActivity setting = Host.start(SettingActivity.class, null);
        assertEquals("1", ((TextView) setting.findViewById(R.id.etSettingPrintNum)).getText().toString());

        // One click per counter: count 1 - 1 = 0, horizontal 4 + 1 = 5, vertical -1 - 1 = -2. The
        // checks read the cache, not the views, so each click must write its new value back as a
        // string.
        setting.findViewById(R.id.ivSettingNumReduce).performClick();
        setting.findViewById(R.id.ivSettingHorizontalAdd).performClick();
        setting.findViewById(R.id.ivSettingVerticalReduce).performClick();
        assertEquals("0", cache.getAsString("print_num"));
        assertEquals("5", cache.getAsString("print_hon_offset"));
        assertEquals("-2", cache.getAsString("print_ver_offset"));
    }

    @Test
    public void rowsAndTestButtonsOpenTheirScreens() {
        SettingActivity setting = Host.start(SettingActivity.class, null);
        ShadowActivity shadow = shadowOf(setting);
        setting.findViewById(R.id.llSettingPrint).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.llSettingShare).performClick();
        Host.idle(0);
        assertEquals(ShareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.test2).performClick();
        Host.idle(0);
        assertEquals(OcrActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // test1 asks DistinguishDialog for a scan; its result is offered as text, 1D or QR
        setting.findViewById(R.id.test1).performClick();
        // Popping the pending for-result request gives the exact intent that receiveResult needs
        // to route the reply to this activity.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(DistinguishDialog.class.getName(), scan.intent.getComponent().getClassName());
        shadow.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_TAG", 101).putExtra("RESULT_CONTENT", "6901234567892"));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertNotNull(Host.find(choice.getWindow().getDecorView(), TextView.class, "6901234567892"));

        // test3..test14 show the demo dialogs and popups
        for (int id : new int[]{R.id.test3, R.id.test4, R.id.test5, R.id.test6, R.id.test7, R.id.test8,
                R.id.test9, R.id.test10, R.id.test11, R.id.test12, R.id.test13, R.id.test14}) {
            setting.findViewById(id).performClick();
        }
        // The popup is looked up on the application shadow, so this only proves that the last
        // popup opened by the twelve clicks is still showing.
        assertTrue(shadowOf(setting.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void phoneFormBindsThenOpinionOpens() throws Exception {
        SettingActivity setting = Host.start(SettingActivity.class, null);
        setting.findViewById(R.id.llSettingOpinion).performClick();
        Dialog binding = ShadowDialog.getLatestDialog();
        // Without a token the opinion row shows this dialog first; its positive button opens the
        // phone form, which is taken as the latest dialog next.
        binding.findViewById(zuo.biao.library.R.id.tvAlertDialogPositive).performClick();

        Dialog form = ShadowDialog.getLatestDialog();
        // editPhone and editCode are static fields of the library AlertDialog, so they are set
        // directly rather than found among the form's views.
        AlertDialog.editPhone.setText(PHONE);
        // The negative button requests the code; the form has to stay open afterwards so the code
        // can be typed into it.
        form.findViewById(zuo.biao.library.R.id.tvAlertDialogNegative).performClick();
        assertTrue(Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isShowing());
        AlertDialog.editCode.setText(ServerStandIn.lastSmsCode(PHONE));
        form.findViewById(zuo.biao.library.R.id.tvAlertDialogPositive).performClick();
        assertTrue(Host.waitFor(() -> "用户绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((String) SharedPreferencesUtil.get(setting, "token", "")).length() > 0);

        setting.findViewById(R.id.llSettingOpinion).performClick();
        Host.idle(0);
        assertEquals(OpinionActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkVersionShowsTheUpdate() {
        SettingActivity setting = Host.start(SettingActivity.class, null);
        setting.findViewById(R.id.llSettingCheckVersion).performClick();
        // The version check answers asynchronously, so the latest dialog is polled until it is an
        // AlertDialog showing the update title text.
        assertTrue(Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && Host.find(d.getWindow().getDecorView(), TextView.class, "版本更新") != null;
        }));
        TextView message = ShadowDialog.getLatestDialog().findViewById(zuo.biao.library.R.id.tvAlertDialogMessage);
        assertTrue(message.getText().toString().startsWith("版本号:V2"));

        // the answer is kept: a settings screen opened after it offers the update
        TextView version = Host.start(SettingActivity.class, null).findViewById(R.id.tvSettingVersion);
        // The second screen's version row is read straight away, with no wait for a request of its
        // own.
        assertEquals("点击更新至最新版本", version.getText().toString());
    }
}
