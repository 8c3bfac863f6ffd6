// Stand-in for the printers' hardware (not rebuilt): a bonded-device check and a PNG of each printed label.
package com.dothantech.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PrinterOutput {
    private static int jobCount = 0;

    private PrinterOutput() {
    }

    /** The bonded device whose name (byName) or address matches, or null. */
    public static BluetoothDevice bonded(String key, boolean byName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (TextUtils.isEmpty(key) || adapter == null || !adapter.isEnabled()) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (key.equals(byName ? device.getName() : device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /** Writes the label into the folder of the system property printer.out (default: tmpdir/printed). */
    public static synchronized boolean write(Bitmap label) {
        File dir = new File(System.getProperty("printer.out", System.getProperty("java.io.tmpdir") + "/printed"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, String.format("label-%04d.png", ++jobCount));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return label.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
