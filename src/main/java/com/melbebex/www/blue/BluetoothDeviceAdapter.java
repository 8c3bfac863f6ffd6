/*
 * Lists BluetoothDevice objects in an ArrayAdapter, filling each row of bluetooth_devices_list
 * with the device name, a paired or unpaired label, and a fixed Bluetooth icon.
 */
package com.melbebex.www.blue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice> {
    public BluetoothDeviceAdapter(@NonNull Context context, ArrayList<BluetoothDevice> devices) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // default text-view inflation is never used.
        super(context, 0, devices);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.bluetooth_devices_list, null);
        }
        BluetoothDevice device = getItem(position);

        TextView name_text = convertView.findViewById(R.id.devices_name);
        TextView state_text = convertView.findViewById(R.id.devices_state);

        // getName can return null when the name is unavailable, and the row then shows empty text.
        name_text.setText(device.getName());
        // Only BOND_BONDED shows the paired label; a device still bonding counts as unpaired.
        state_text.setText(device.getBondState() == BluetoothDevice.BOND_BONDED
                ? "已配对" : "未配对");

        ImageView image=convertView.findViewById(R.id.bluetooth_icon);
        image.setImageResource(R.drawable.bluetooth);

        return convertView;
    }
}
