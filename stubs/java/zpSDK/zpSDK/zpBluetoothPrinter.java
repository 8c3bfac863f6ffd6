// Stand-in for the zp Bluetooth printer SDK (a device driver, not rebuilt): only what JCPrinter calls.
// open succeeds for a printer the Bluetooth adapter has bonded (by address); a drawn label is written as a PNG.
package zpSDK.zpSDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.dothantech.printer.PrinterOutput;

public class zpBluetoothPrinter {
    private static final int STATE_CONNECTED = 3;
    private int state = 0;

    public zpBluetoothPrinter(Context context) {
    }

    public boolean openPrinterSync(String mac) {
        state = PrinterOutput.bonded(mac, false) != null ? STATE_CONNECTED : 0;
        return state == STATE_CONNECTED;
    }

    public int getPrintersState() {
        return state;
    }

    public void settingblackness(int level) {
    }

    public void close() {
        state = 0;
    }

    /** Position and size in dots; the image is scaled into that box. */
    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int rotate, int labelType) {
        if (state != STATE_CONNECTED || bitmap == null || width <= 0 || height <= 0) {
            return false;
        }
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.rotate(rotate, width / 2f, height / 2f);
        canvas.drawBitmap(bitmap, null, new Rect(x, y, width, height), null);
        return PrinterOutput.write(page);
    }
}
