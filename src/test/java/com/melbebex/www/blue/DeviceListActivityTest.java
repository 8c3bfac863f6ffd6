/*
 * Tests Bluetooth printer handling with Robolectric's Bluetooth shadows and the permissions
 * granted in setUp. One test covers the device list screen turning Bluetooth on, discovering and
 * filtering devices, pairing, and connecting. Another covers the receiver that clears App's stored
 * device when the device is unbonded or the adapter turns off, and a third covers the sticky
 * restart of the connection service. An Events subscriber registered on the default EventBus
 * records each posted object so the tests can check what the app broadcast. The helpers send
 * system broadcasts and then call Host.idle(100) before the caller asserts.
 */
package com.melbebex.www.blue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.Host;
import com.melbebex.www.service.BluetoothConnectListenerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /** What the app posted on EventBus (the editor and the settings screen subscribe to these). */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        /**
         * Subscribing to Object records every event posted on the default bus, whatever its type.
         */
        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }
    }

    /**
     * JUnit creates a new test object for each test, so this list starts empty in every test.
     */
    private final Events events = new Events();
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The default bus is a process-wide singleton, so the subscriber is registered per test
        // and removed in tearDown to keep it from lingering into later tests.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void switchOnSearchPairAndConnectAPrinter() {
        // Starting with the adapter off sends the screen through the enable-request path.
        shadowOf(adapter).setEnabled(false);
        DeviceListActivity activity = Host.start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
        Switch bluetooth = activity.findViewById(R.id.bluetooth_switch);
        TextView connected = activity.findViewById(R.id.connected_devices_name);
        ListView list = activity.findViewById(R.id.paired_devices);
        assertFalse(bluetooth.isChecked());
        assertEquals("无连接设备", connected.getText().toString());

        activity.findViewById(R.id.search_devices).performClick();
        assertEquals("请先开启蓝牙!", ShadowToast.getTextOfLatestToast());

        // the switch asks the system to turn Bluetooth on; the user agrees
        bluetooth.performClick();
        // The switch does not enable the adapter itself but starts ACTION_REQUEST_ENABLE for a
        // result. The test plays the system by enabling the shadow adapter before returning
        // RESULT_OK.
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(bluetooth.isChecked());

        // search: the adapter finds a printer and a device that is not one
        activity.findViewById(R.id.search_devices).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice printer = device("00:11:22:33:44:55", "B21-12345678");
        found(printer);
        found(device("00:11:22:33:44:66", "HP-LaserJet"));
        // Two devices were found but the list holds one, so the device whose name is not a
        // printer's is filtered out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("B21-12345678", "未配对"), row(list));

        // pair: tapping the unpaired printer starts bonding; the system reports it bonded
        shadowOf(printer).setCreatedBond(true);
        list.performItemClick(null, 0, 0);
        // Tapping the row also stops discovery.
        assertFalse(adapter.isDiscovering());
        // The bonded set is updated before the broadcast, so a refresh that reads the bonded
        // devices sees the printer as paired.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        Host.idle(100);
        assertEquals(Arrays.asList("B21-12345678", "已配对"), row(list));

        // connect: tapping the paired printer opens it through the printer stand-in
        list.performItemClick(null, 0, 0);
        // The connection does not finish inside the click, so the test waits until App holds the
        // device.
        assertTrue(Host.waitFor(() -> App.getInstance().bluetoothDevice != null));
        assertSame(printer, App.getInstance().bluetoothDevice);
        assertTrue(JCPrinter.isPrinterConnected(app));
        assertEquals("B21-12345678", connected.getText().toString());
        // Once connected, the list is emptied, the name moves to the connected label, and the
        // device object itself is posted on EventBus.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(events.posted.contains(printer));
    }

    @Test
    public void blueReceiverForgetsThePrinterWhenUnpairedOrBluetoothTurnsOff() {
        BluetoothDevice printer = device("00:11:22:33:44:55", "B21-12345678");
        BluetoothDevice other = device("00:11:22:33:44:77", "B3-12345678");
        App.getInstance().bluetoothDevice = printer;

        // A bonded-none report for a device other than the stored one must leave App's device in
        // place.
        bondNone(other);
        assertSame(printer, App.getInstance().bluetoothDevice);
        bondNone(printer);
        assertNull(App.getInstance().bluetoothDevice);
        // Exactly one event is recorded, so the other device's unbonding posted nothing.
        assertEquals(Collections.singletonList("noBluetoothDevice"), events.posted);

        App.getInstance().bluetoothDevice = printer;
        events.posted.clear();
        // STATE_TURNING_OFF must not clear the device; only STATE_OFF does.
        adapterState(BluetoothAdapter.STATE_TURNING_OFF);
        assertSame(printer, App.getInstance().bluetoothDevice);
        adapterState(BluetoothAdapter.STATE_OFF);
        assertNull(App.getInstance().bluetoothDevice);
        assertEquals(Collections.singletonList("noBluetoothDevice"), events.posted);
    }

    @Test
    public void connectionWatchRestartsAfterTheProcessWasKilled() {
        // the system restarts the sticky service with no intent
        ServiceController<BluetoothConnectListenerService> watch = Robolectric.buildService(BluetoothConnectListenerService.class).create();
        // Android passes a null intent when it restarts a START_STICKY service after its process
        // was killed, so onStartCommand must accept null and keep asking to be sticky.
        assertEquals(Service.START_STICKY, watch.get().onStartCommand(null, 0, 1));
        watch.destroy();
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // The name is set on the shadow so that getName returns it in the list row and in the
        // connected label.
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device) {
        // ACTION_FOUND with EXTRA_DEVICE is the broadcast discovery sends for each device; the
        // idle comes before the list is checked.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Host.idle(100);
    }

    private void bondNone(BluetoothDevice device) {
        // The bond state is set on the shadow as well as in the extra, so code that asks the
        // device and code that reads the intent both see BOND_NONE.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        Host.idle(100);
    }

    private void adapterState(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        Host.idle(100);
    }

    /** The first row of the list as the user sees it: name and bond state. */
    private static List<String> row(ListView list) {
        // A null convertView asks the adapter for a fresh row, so the texts are exactly what it
        // binds for position 0.
        View row = list.getAdapter().getView(0, null, list);
        return Arrays.asList(((TextView) row.findViewById(R.id.devices_name)).getText().toString(),
                ((TextView) row.findViewById(R.id.devices_state)).getText().toString());
    }
}
