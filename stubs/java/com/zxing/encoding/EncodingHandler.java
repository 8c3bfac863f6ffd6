// Stand-in for the zxing "encoding" helper (com.zxing.encoding.EncodingHandler), written from this project's
// callers over zxing core: black on white bitmaps.
package com.zxing.encoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class EncodingHandler {

    private EncodingHandler() {
    }

    /** size x size QR code. */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        return toBitmap(encodeQr(content, size, ErrorCorrectionLevel.L));
    }

    /** 1D code; zxing widens it past width when the content needs more; content the format cannot hold throws. */
    public static Bitmap createOneDCode(String content, int width, int height, BarcodeFormat format) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(content, format, width, height));
    }

    /** size x size QR code with the logo (may be null) in the centre, a fifth of the side. */
    public static Bitmap createQRImage(Context context, String content, Bitmap logo, int size) throws WriterException {
        Bitmap bitmap = toBitmap(encodeQr(content, size, ErrorCorrectionLevel.H));
        if (logo != null) {
            int half = size / 10;
            new Canvas(bitmap).drawBitmap(logo, null,
                    new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
        }
        return bitmap;
    }

    private static BitMatrix encodeQr(String content, int size, ErrorCorrectionLevel level) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        return new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
