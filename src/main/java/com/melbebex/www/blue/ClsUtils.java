/*
 * Bluetooth helpers that start pairing, check the connection state through the hidden isConnected
 * method by reflection, and return a socket that is always null.
 */
package com.melbebex.www.blue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * 蓝牙配对和连接状态
 */
public class ClsUtils {

    /**
     * 发起配对，true表示已开始配对（结果由ACTION_BOND_STATE_CHANGED广播通知）
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        // Calls the public BluetoothDevice.createBond. false means pairing could not be started.
        return device.createBond();
    }

    /**
     * 设备当前是否已连接（隐藏方法BluetoothDevice.isConnected）
     */
    public static boolean isConnect(BluetoothDevice device) {
        try {
            // Any failure, including a missing method or a null result whose unboxing throws
            // inside the try, is reported as not connected.
            return (Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打印机的SPP连接由打印SDK（JCPrinter）自己持有，这里不保存socket，始终为null
     */
    public static BluetoothSocket getConnectDeviceSocket() {
        return null;
    }
}
