/*
 * Lets the user switch Bluetooth on and off, discover nearby devices whose names start with one of
 * the accepted prefixes, pair with them and open a printer connection through JCPrinter. onCreate
 * injects the views, registers MyBroadcastReceiver for discovery, bond, adapter-state and
 * ACL-disconnect broadcasts, asks for location permission, and has initView wire the switch, the
 * search button and the list. The receiver fills devicesList through updateDeviceList and reorders
 * it on bond changes, while onItemClick either starts pairing or calls doConnect, which opens the
 * printer on a worker thread and posts the result back to the UI thread. The connected device is
 * kept both in connectDevice and in App.getInstance().bluetoothDevice, shown in tvConnectedDevice,
 * saved under the "devicename" preference and posted on EventBus.
 */
package com.melbebex.www.blue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.andsync.xpermission.XPermissionUtils;
import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseActivity;

/**
 * Serves as the click listener of lvDevices, which initView sets, so onItemClick receives taps on
 * discovered devices.
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.template_bt)
    ImageView ivToolbarRight;
    @InjectView(R.id.bluetooth_switch)
    Switch swBlue;
    @InjectView(R.id.connected_devices_name)
    TextView tvConnectedDevice;
    @InjectView(R.id.search_devices)
    Button btnSearch;
    @InjectView(R.id.paired_devices)
    ListView lvDevices;
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Two-character name prefixes accepted by fitDevices, which compares only the first two
     * characters of a device name, so a name beginning "B2" matches.
     */
    private String[] fitDeviceNames = new String[]{"B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "JC", "S1", "S2", "S3", "T6", "T7", "T8"};
    /**
     * Each of these three dialogs is created anew by ProgressDialog.show when its step starts, and
     * the field keeps the latest one so the receiver or the connect callback can dismiss it later.
     */
    private ProgressDialog searchDialog;
    private ProgressDialog bondDialog;
    private ProgressDialog connectDialog;
    /**
     * Backs deviceAdapter and is edited in place, so each change needs notifyDataSetChanged before
     * the list shows it. updateDeviceList keeps the device in App.getInstance() out of it.
     */
    private ArrayList<BluetoothDevice> devicesList = new ArrayList<>();
    private BluetoothAdapter mBtAdapter;

    private MyBroadcastReceiver mReceiver;

    /**
     * The device this screen treats as connected. The doConnect callback clears it and puts it
     * back into the list before recording a new one, and an ACL disconnect with no printer left
     * connected resets it to null.
     */
    private BluetoothDevice connectDevice;

    private final static String TAG = "DeviceActivity";


    /**
     * Starts this screen with a plain explicit intent and no extras.
     */
    public static void createIntent(Context context) {
        context.startActivity(new Intent(context, DeviceListActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // Views must be injected before the following calls, because the permission callbacks and
        // initView write to swBlue and tvConnectedDevice.
        ButterKnife.inject(this);
        initBluetoothAdapter();
        // Registers the receiver. initView calls initBluetooth again, but the mReceiver null check
        // makes that second call do nothing, so only one receiver is registered.
        initBluetooth();
        checkBluePermission();
        initView();
        ivToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 获取默认蓝牙适配器
     */
    private void initBluetoothAdapter() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void addListeners() {
    }

    public void findViews() {
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    public void init() {

    }

    @Override
    public void initView() {
        initBluetooth();
        if (mBtAdapter != null) {
            // Get initial bluetooth state
            final boolean enabled = mBtAdapter.isEnabled();
            // This happens before the listener below is attached, so showing the initial state
            // does not run the enable or disable logic.
            swBlue.setChecked(enabled);

        } else {
            showShortToast("该手机不支持蓝牙");
            swBlue.setChecked(false);
        }

        swBlue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The toggle is refused only when both location permissions are denied; in that
                // case the permission request runs again. Either one being granted is enough to go
                // on.
                int hasCoarsePermission = ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int hasFinePermission = ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasCoarsePermission == PackageManager.PERMISSION_DENIED && hasFinePermission == PackageManager.PERMISSION_DENIED) {
                    checkBluePermission();
                    return;
                }

                if (isChecked) {// 开启蓝牙
                    if (mBtAdapter != null && (!mBtAdapter.isEnabled())) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 101 is handled in onActivityResult, which resyncs the
                        // switch with the adapter whether or not the user agreed.
                        startActivityForResult(enableBtIntent, 101);
                    }
                } else {// 关闭蓝牙
                    if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                        // setChecked calls this listener again whenever the value changes. If the
                        // adapter is still on after 500 ms, the switch turns back on and the
                        // listener then finds the adapter enabled and does nothing.
                        mBtAdapter.disable();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swBlue.setChecked(mBtAdapter.isEnabled());
                            }
                        }, 500);
                    }
                }

            }
        });
        // Shows the device connected during an earlier visit, which is kept in App.getInstance()
        // rather than in this activity.
        if (App.getInstance().bluetoothDevice == null) {
            tvConnectedDevice.setText("无连接设备");
        } else {
            tvConnectedDevice.setText(App.getInstance().bluetoothDevice.getName());
        }
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                    // The receiver dismisses this dialog on the first ACTION_FOUND or at
                    // ACTION_DISCOVERY_FINISHED, whichever comes first.
                    searchDialog = ProgressDialog.show(DeviceListActivity.this, "搜索中", "正在搜索附近设备...");
                    searchDialog.setCancelable(true);
                    // When a scan is already running, no new one is started and the dialog closes
                    // with the running scan's broadcasts.
                    if (!mBtAdapter.isDiscovering()) {
                        mBtAdapter.startDiscovery();
                    }
                } else {
                    showShortToast("请先开启蓝牙!");
                }
            }
        });
        // The adapter is given the same list instance, so in-place edits to devicesList appear
        // after notifyDataSetChanged.
        deviceAdapter = new BluetoothDeviceAdapter(DeviceListActivity.this, devicesList);
        lvDevices.setAdapter(deviceAdapter);
        lvDevices.setOnItemClickListener(this);
    }

    @Override
    public void initEvent() {

    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        // Adds actions to the filter for found devices, discovery end, adapter on/off, ACL
        // disconnects and bond-state changes, which are all the cases MyBroadcastReceiver handles.
        // onDestroy unregisters the receiver.
        if (mReceiver == null) {
            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mReceiver = new MyBroadcastReceiver();
            this.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 获取配对好的蓝牙设备信息
     */
    private void getBondBlueInfo() {
        if (mBtAdapter == null) return;
        // devicesList is cleared here and not refilled. The loop stops at the first bonded device
        // that passes fitDevices and ClsUtils.isConnect, records it as connectDevice, shows and
        // saves its name and posts it on EventBus.
        devicesList.clear();
        Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
        if (devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                String deviceName = device.getName();
                if (fitDevices(device) && ClsUtils.isConnect(device)) {
                    connectDevice = device;
                    tvConnectedDevice.setText(deviceName + "");
                    SPUtils.put(DeviceListActivity.this, "devicename", deviceName);
                    EventBus.getDefault().post(connectDevice);
                    break;
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Log.i("hf123", "开启成功");
            } else {
                Log.i("hf", "开启失败");
            }
            // Uses the adapter's real state rather than resultCode. Setting the switch re-enters
            // its listener, which does nothing when the adapter already matches the new value.
            swBlue.setChecked(mBtAdapter.isEnabled());
        }
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                Log.i("hf123", "开启成功");
            } else {
                Log.i("hf", "开启失败");
            }
            swBlue.setChecked(mBtAdapter.isEnabled());
        }
    }

    /**
     * 连接/配对的方法
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.i("123456", System.currentTimeMillis() + "点击时间");
        // A scan still running is stopped before pairing or connecting, so discovery cannot slow
        // the connection.
        mBtAdapter.cancelDiscovery();
        final BluetoothDevice device = devicesList.get(position);
        // Taps on entries with an empty or malformed address are ignored.
        if (TextUtils.isEmpty(device.getAddress()) || !BluetoothAdapter.checkBluetoothAddress(device.getAddress())) {
            return;
        }
        // 当前可用设备未配对
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            try {
                // A true result means pairing only started. The outcome arrives later as
                // ACTION_BOND_STATE_CHANGED, which closes bondDialog.
                boolean createBondResult = ClsUtils.createBond(device.getClass(), device);
                if (createBondResult) {
                    // 已发起配对
                    bondDialog = ProgressDialog.show(DeviceListActivity.this, "开始配对", "请等待...");
                    bondDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
                    bondDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                } else {
                    showShortToast("配对失败!");
                    // When the bond could not be started, this closes a dialog left over from an
                    // earlier pairing attempt.
                    if (bondDialog != null) {
                        bondDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast("配对失败!");
            }
        } else {
            /* 开始连接 */
            doConnect(device);
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param device 蓝牙设备
     */
    private void doConnect(final BluetoothDevice device) {

        try {
            // Closes any open printer connection before a new attempt. A failure is only logged,
            // so the connection attempt still goes ahead.
            JCPrinter.closed();
        } catch (Exception e) {
            Log.e(TAG, "doConnect: ", e.getCause());
        }

        // 当前可用设备已经配对过，直接连接
        connectDialog = ProgressDialog.show(this, "连接中", "设备连接中");
        connectDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        connectDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        Log.i("123456", System.currentTimeMillis() + "   doConnect()开始");
        // If the name is unsupported (isSupported returns 0), connectDialog closes with a failure toast.
        if (JCPrinter.isSupported(device.getName()) != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread gets its own Looper before calling JCPrinter, which is
                    // passed this activity.
                    Looper.prepare();
                    // Closes the printer only when a different device, compared by address, is
                    // recorded as connected.
                    if (connectDevice != null && !connectDevice.getAddress().equals(device.getAddress())) {//如果已经连接其他设备，先断开连接
                        try {
                            JCPrinter.closed();
                        } catch (Exception e) {
                            Log.e(TAG, "doConnect: JCPrinter.close+ d() " + e.getMessage());
                        }
                    }

                    //正式连接
                    final boolean isConnect = JCPrinter.openPrinter(device.getName(), device.getAddress(), DeviceListActivity.this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread. Example: with printer A connected and B
                            // chosen, A is cleared from App.getInstance() and tvConnectedDevice,
                            // put back into devicesList by updateDeviceList (App's device is now
                            // null, so the filter lets it in), and then doConnectResult records B
                            // when openPrinter succeeded.
                            if (connectDialog != null) {
                                connectDialog.dismiss();
                                if (connectDevice != null) {
                                    App.getInstance().bluetoothDevice = null;
                                    tvConnectedDevice.setText("无连接设备");
                                    updateDeviceList(connectDevice);
                                    connectDevice = null;
                                }
                                if (isConnect) {
                                    doConnectResult(device);
                                } else {
                                    showShortToast("连接失败，请重新连接");
                                }
                            }

                        }
                    });

                    // Blocks this worker thread, dispatching any messages queued to the Looper
                    // prepared above.
                    Looper.loop();
                }
            }).start();

        } else {
            // An unsupported name closes the dialog at once and no thread is started.
            connectDialog.dismiss();
            showShortToast("连接失败，请重新连接");
        }
        Log.i("123456", System.currentTimeMillis() + "   doConnect()结束");
    }

    /**
     * Records the device whose address matches bluetoothDevice as connectDevice and removes it
     * from the list. It then makes bluetoothDevice the app-wide connected device, shows and saves
     * its name and posts it on EventBus.
     */
    private void doConnectResult(BluetoothDevice bluetoothDevice) {
        //连接成功后，将设备从列表中移除，并修改上面的已连接设备的名称
        for (BluetoothDevice device : devicesList) {
            if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                connectDevice = device;
                // The loop breaks straight after the removal, because going on with the for-each
                // iterator over a list it has just changed would throw
                // ConcurrentModificationException.
                devicesList.remove(device);
                break;
            }
        }
        deviceAdapter.notifyDataSetChanged();
        App.getInstance().bluetoothDevice = bluetoothDevice;
        tvConnectedDevice.setText("" + bluetoothDevice.getName());
        SPUtils.put(DeviceListActivity.this, "devicename", bluetoothDevice.getName());
        EventBus.getDefault().post(bluetoothDevice);
    }


    /**
     * 更新搜索到的蓝牙列表
     */
    private void updateDeviceList(BluetoothDevice dev) {
        lvDevices.setVisibility(View.VISIBLE);
        if (fitDevices(dev)) {
            //已连接的设备不显示
            if (!devicesList.contains(dev) && (App.getInstance().bluetoothDevice == null || !App.getInstance().bluetoothDevice.getAddress().equals(dev.getAddress()))) {
                devicesList.add(dev);
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only for names of at least two characters whose first two characters are in
     * fitDeviceNames. For example "B2-01" gives "B2" and passes, "B" is too short, and a null name
     * or any exception gives false.
     */
    private boolean fitDevices(BluetoothDevice dev) {
        try {
            String name = dev.getName();
            if (TextUtils.isEmpty(name) || name.length() < 2) {
                return false;
            }
            if (Arrays.asList(fitDeviceNames).contains(name.substring(0, 2))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 广播接收器
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            Log.e(TAG, "onReceive: " + action);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The search dialog closes as soon as the first device is found, even though the
                // scan goes on adding devices.
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
                if (device == null) {
                    return;
                }
                // Get the BluetoothDevice object from the Intent
                updateDeviceList(device);

                // 当配对状态改变时
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                if (device == null) return;
                // Only the bonded and unbonded states change anything.
                switch (device.getBondState()) {
                    // 当配对状态改变且已经配对或完成解配后，移除对话框等待，且当断开配对时，将集合中的对应配对状态 改变
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        dismissProgressDialog();
                        if (bondDialog != null) {
                            bondDialog.dismiss();
                        }
                        // Looks for a list entry with the same name as the newly bonded device. If
                        // one is found, the list element equal to the broadcast device is removed
                        // and the fresh device is inserted at index 0, so it shows first and
                        // carries its new bond state for the next tap.
                        BluetoothDevice connectTemp = null;
                        for (BluetoothDevice temp : devicesList) {
                            if (temp.getName().equals(device.getName())) {
                                connectTemp = device;
                                break;
                            }
                        }
                        if (connectTemp != null) {
                            devicesList.remove(connectTemp);
                            devicesList.add(0, device);//添加到列表中点击进行连接
                        }
                        deviceAdapter.notifyDataSetChanged();
                        break;

                    case BluetoothDevice.BOND_NONE:
                        // Losing the bond of the app-wide connected device, compared by address,
                        // also clears the connection display.
                        if (App.getInstance().bluetoothDevice != null && App.getInstance().bluetoothDevice.getAddress().equals(device.getAddress())) {
                            tvConnectedDevice.setText("无连接设备");
                            App.getInstance().bluetoothDevice = null;//连接不上的情况下，就删除当前连接设备
                        }

                        // Swaps the stale entry for the broadcast object, which has the new bond
                        // state, and moves it to the end of the list.
                        for (int i = 0; i < devicesList.size(); i++) {
                            if (devicesList.get(i).getAddress().equals(device.getAddress())) {
                                devicesList.remove(i);
                                devicesList.add(device);
                                deviceAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        dismissProgressDialog();
                        if (bondDialog != null) {
                            bondDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

                // 搜索完后
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i("蓝牙连接状态", "扫描结束");
                dismissProgressDialog();
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
                // Shows a hint when a finished scan found no accepted device.
                if (devicesList.size() == 0) {
                    showShortToast("请确认您附近的打印机已开机");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The default of 0 matches none of the adapter state constants, so a missing extra
                // falls through every case.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // The switch change re-enters its listener, which finds the adapter
                        // already enabled and does nothing.
                        EventBus.getDefault().post("openBlue");
                        if (swBlue != null) {
                            swBlue.setChecked(true);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("蓝牙连接状态", "蓝牙关闭");
                        if (swBlue != null) {
                            swBlue.setChecked(false);
                        }
                        // When the adapter turns off, the list is emptied, the placeholder name is
                        // shown and saved under "devicename", and "closeBlue" is posted so other
                        // EventBus subscribers can react.
                        devicesList.clear();
                        deviceAdapter.notifyDataSetChanged();
                        tvConnectedDevice.setText("无连接设备");
                        SPUtils.put(DeviceListActivity.this, "devicename", "未连接");
                        EventBus.getDefault().post("closeBlue");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                Log.e("BroadcastReceiver", "onReceive: ACTION_ACL_DISCONNECTED list");
                // A single ACL disconnect resets the connection state only if JCPrinter reports no
                // printer connected.
                if (!JCPrinter.isPrinterConnected(DeviceListActivity.this)) {//全部断开才更改设备为"无连接设备"
                    tvConnectedDevice.setText("无连接设备");
                    connectDevice = null;
                    App.getInstance().bluetoothDevice = null;
                }
            }
        }
    }

    /**
     * The same request code is passed to requestPermissions and to requestPermissionsAgain.
     * Results arrive through onRequestPermissionsResult, and both callbacks resync the switch with
     * the adapter.
     */
    private void checkBluePermission() {
        XPermissionUtils.requestPermissions(this, 0x0010, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (mBtAdapter != null) {
                            swBlue.setChecked(mBtAdapter.isEnabled());
                        }

                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        if (mBtAdapter != null) {
                            swBlue.setChecked(mBtAdapter.isEnabled());
                        }
                        // Builds the toast text from the denied permissions, but only
                        // ACCESS_COARSE_LOCATION adds a name. Example: with both denied, the
                        // builder holds the name plus a comma, and the trailing comma is deleted;
                        // with only fine location denied, it stays empty.
                        StringBuilder permissionName = new StringBuilder();
                        for (String deniedString : deniedPermissions) {
                            if (deniedString.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                permissionName.append("位置").append(",");
                            }
                        }
                        if (permissionName.length() > 0) {
                            permissionName.deleteCharAt(permissionName.length() - 1);
                        }
                        showShortToast("获取" + permissionName.toString()
                                + "权限失败");
                        // When the user has chosen never to be asked again, a dialog from
                        // PermissionDialogUtil is shown instead; otherwise an explanation dialog
                        // offers to ask again.
                        if (alwaysDenied) {
                            PermissionDialogUtil.showPermissionManagerDialog(DeviceListActivity.this,
                                    "位置");
                        } else {
                            new AlertDialog.Builder(DeviceListActivity.this).setTitle("温馨提示")
                                    .setMessage("我们需要位置权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        @RequiresApi(api = 23)
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            XPermissionUtils.requestPermissionsAgain(DeviceListActivity.this,
                                                    deniedPermissions, 0x0010);
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so XPermissionUtils can call the listener registered in
        // checkBluePermission.
        XPermissionUtils.onRequestPermissionsResult(this,
                requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showShortToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        // Stops any scan and unregisters the receiver registered in initBluetooth, so no
        // broadcasts reach this activity after it is destroyed.
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

}
