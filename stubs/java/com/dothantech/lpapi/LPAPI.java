// Stand-in for the Dothantech LPAPI printer SDK (a device driver, not rebuilt): only what JCPrinter calls.
// open succeeds for a printer the Bluetooth adapter has bonded (by name); a committed job is written as a PNG.
package com.dothantech.lpapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;
import com.dothantech.printer.PrinterOutput;

import java.io.InputStream;

public class LPAPI {
    private static final int DOTS_PER_MM = 8;
    private IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private Bitmap page;
    private Canvas canvas;

    public static class Factory {
        public static LPAPI createInstance() {
            return new LPAPI();
        }
    }

    public boolean openPrinterSync(String printerName) {
        state = PrinterOutput.bonded(printerName, true) != null
                ? IDzPrinter.PrinterState.Connected : IDzPrinter.PrinterState.Disconnected;
        return state == IDzPrinter.PrinterState.Connected;
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    public void closePrinter() {
        state = IDzPrinter.PrinterState.Disconnected;
    }

    /** Width and height in millimetres; orientation in degrees. */
    public boolean startJob(int width, int height, int orientation) {
        if (state != IDzPrinter.PrinterState.Connected || width <= 0 || height <= 0) {
            return false;
        }
        page = Bitmap.createBitmap(width * DOTS_PER_MM, height * DOTS_PER_MM, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        if (orientation != 0) {
            canvas.rotate(orientation, page.getWidth() / 2f, page.getHeight() / 2f);
        }
        return true;
    }

    /** Position and size in millimetres; a size of 0 fills the job's page from there. */
    public boolean drawBitmapStreamWithThreshold(InputStream stream, double x, double y, double width, double height, int threshold) {
        Bitmap bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
        if (canvas == null || bitmap == null) {
            return false;
        }
        int left = (int) (x * DOTS_PER_MM);
        int top = (int) (y * DOTS_PER_MM);
        int w = width > 0 ? (int) (width * DOTS_PER_MM) : page.getWidth() - left;
        int h = height > 0 ? (int) (height * DOTS_PER_MM) : page.getHeight() - top;
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        return true;
    }

    public boolean commitJobWithParam(Bundle param) {
        if (page == null || state != IDzPrinter.PrinterState.Connected) {
            return false;
        }
        boolean written = PrinterOutput.write(page);
        page = null;
        canvas = null;
        return written;
    }
}
