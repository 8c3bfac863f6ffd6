/*
 * Checks SettingActivity2 against the user cache, the server run by ServerStandIn, and the screens
 * it opens. Tests start the screen with Robolectric's controller or Host.start, click rows, then
 * read the started intent, the shown text, the cache, or the latest toast or dialog. Covered are
 * the printer row and its label after resume, the copy, offset and density counters reading and
 * writing the cache, binding a phone so a stored token unlocks the opinion page, and the version
 * and test1 rows.
 */
package com.melbebex.www.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.App;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.cache.DataCache;
import com.melbebex.www.dialog.LoginDialog;
import com.melbebex.www.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivity2Test {
    private static final String PHONE = "13800006012";

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void printerRowOpensTheDeviceListAndShowsTheConnectedPrinter() {
        // setup() runs the activity to resumed; before any device is recorded, the row shows
        // "无连接设备".
        ActivityController<SettingActivity2> controller = Robolectric.buildActivity(SettingActivity2.class).setup();
        SettingActivity2 setting = controller.get();
        TextView printer = setting.findViewById(R.id.tvSettingPrint);
        assertEquals("无连接设备", printer.getText().toString());

        setting.findViewById(R.id.llSettingPrint).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // what DeviceListActivity keeps after connecting, seen when the user comes back
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // Builds a named Robolectric device of the kind DeviceListActivity would store after
        // connecting.
        shadowOf(device).setName("B21-12345678");
        App.getInstance().bluetoothDevice = device;
        // The name is only expected after pause and resume, when the row reads App.bluetoothDevice
        // again.
        controller.pause().resume();
        assertEquals("B21-12345678", printer.getText().toString());
    }

    @Test
    public void countersStartFromTheCacheAndWriteBack() {
        DataCache cache = App.getInstance().getUserCache();
        // Values are put before start so the screen shows them when it is created.
        cache.put("print_num", "5");
        cache.put("print_hon_offset", "-2");
        cache.put("print_ver_offset", "3");
        cache.put("print_back", "19");
        SettingActivity2 setting = Host.start(SettingActivity2.class, null);
        assertEquals("5", text(setting, R.id.etSettingPrintNum));
        assertEquals("-2", text(setting, R.id.etSettingPrintHorizontal));

        // Each click changes one counter by one and writes it straight to the cache: count 5 to 6,
        // horizontal -2 to -3, vertical 3 to 4, density 19 to 20.
        setting.findViewById(R.id.ivSettingNumAdd).performClick();
        setting.findViewById(R.id.ivSettingHorizontalReduce).performClick();
        setting.findViewById(R.id.ivSettingVerticalAdd).performClick();
        setting.findViewById(R.id.ivSettingBackAdd).performClick();
        assertEquals("6", cache.getAsString("print_num"));
        assertEquals("-3", cache.getAsString("print_hon_offset"));
        assertEquals("4", cache.getAsString("print_ver_offset"));
        // density goes up to 20, which is shown and cached; past it the limit is told
        assertEquals("20", text(setting, R.id.etSettingPrintBack));
        assertEquals("20", cache.getAsString("print_back"));
        // Another add at 20 shows the print_black string as a toast.
        setting.findViewById(R.id.ivSettingBackAdd).performClick();
        assertEquals(setting.getString(R.string.print_black), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingFormStoresTheTokenAndOpinionNeedsIt() throws Exception {
        SettingActivity2 setting = Host.start(SettingActivity2.class, null);
        // With no token stored, the opinion row opens LoginDialog with a binding title instead of
        // the opinion page.
        setting.findViewById(R.id.llSettingOpinion).performClick();
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("title").contains("绑定手机号"));

        setting.findViewById(R.id.llSettingBinding).performClick();
        // The binding form's fields and buttons are found by their hint and label texts inside the
        // latest dialog's window.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Host.find(form, EditText.class, "请输入手机号").setText(PHONE);
        Host.find(form, Button.class, "获取验证码").performClick();
        // Waits for the send to be confirmed before reading the code from ServerStandIn.
        assertTrue(Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        Host.find(form, EditText.class, "请输入验证码").setText(ServerStandIn.lastSmsCode(PHONE));
        Host.find(form, Button.class, "确定").performClick();
        // A successful bind finishes the settings screen.
        assertTrue(Host.waitFor(setting::isFinishing));
        assertEquals("用户绑定成功", ShadowToast.getTextOfLatestToast());

        // A new screen sees the stored token, so the opinion row now opens OpinionActivity.
        SettingActivity2 again = Host.start(SettingActivity2.class, null);
        again.findViewById(R.id.llSettingOpinion).performClick();
        assertEquals(OpinionActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((String) SharedPreferencesUtil.get(again, "token", "")).length() > 0);
    }

    @Test
    public void versionRowChecksForAnUpdateAndTest1OpensVoice() {
        SettingActivity2 setting = Host.start(SettingActivity2.class, null);
        setting.findViewById(R.id.llSettingCheckVersion).performClick();
        // The update check is asynchronous, so the test polls until an AlertDialog titled "版本更新"
        // is latest.
        assertTrue(Host.waitFor(() -> {
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            return update != null && "版本更新".equals(String.valueOf(shadowOf(update).getTitle()));
        }));

        setting.findViewById(R.id.test1).performClick();
        // The activity that Host.next returns for setting must be VoiceDistinguishActivity3.
        assertTrue(Host.next(setting) instanceof VoiceDistinguishActivity3);
    }

    private static String text(SettingActivity2 setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }
}
