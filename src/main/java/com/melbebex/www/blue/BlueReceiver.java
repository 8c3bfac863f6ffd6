/*
 * Reacts to Bluetooth system broadcasts by clearing the shared App.getInstance().bluetoothDevice
 * field. When the stored device is unpaired or the adapter turns off, it also posts the string
 * "noBluetoothDevice" on the default EventBus for subscribers.
 */
package com.melbebex.www.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;

import org.greenrobot.eventbus.EventBus;

public class BlueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Broadcasts without an action are ignored, which also keeps the string switch from
        // throwing on null.
        if( intent.getAction() == null ) {
            return;
        }
        switch( intent.getAction() ) {
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                // A dropped link clears the stored device only when JCPrinter reports that no
                // printer is still connected, and it posts no event.
                if( !JCPrinter.isPrinterConnected( context ) ) {
                    App.getInstance().bluetoothDevice = null;
                }
            }
            break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
                if( bluetoothDevice != null && BluetoothDevice.BOND_NONE == bluetoothDevice.getBondState() ) {
                    // Only the stored device becoming unpaired clears it, matched by address;
                    // other devices being unpaired leave it untouched.
                    if( null != App.getInstance().bluetoothDevice && App.getInstance().bluetoothDevice.getAddress().equals( bluetoothDevice.getAddress() ) ) {
                        App.getInstance().bluetoothDevice = null;
                        EventBus.getDefault().post("noBluetoothDevice");
                    }
                }
            }
            break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:{
                // A missing extra reads as ERROR and is ignored, like intermediate states such as
                // turning off; only STATE_OFF clears the device.
                int state=intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                if(state==BluetoothAdapter.STATE_OFF) {
                    App.getInstance().bluetoothDevice=null;
                    EventBus.getDefault().post("noBluetoothDevice");
                }
            }
            break;

        }
    }
}
