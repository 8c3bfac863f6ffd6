/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Bitmap helpers; each returns a new bitmap, so the caller may recycle its source */
public class ImageUtil {

    /** Printer dots per millimetre, for the cable length */
    private static final int DOTS_PER_MM = 8;
    private static final int CABLE_TOP = 0, CABLE_BOTTOM = 1, CABLE_LEFT = 2, CABLE_RIGHT = 3;

    /**
     * The label for the printer: src scaled to targetW x targetH and shifted by the offsets, a blank
     * cable tail of cableLength mm added on the cableDirection side, then turned by rotate degrees.
     */
    public static Bitmap zoomImgAndOffsetAndRotate(Bitmap src, int hOffset, int vOffset, int targetW, int targetH,
                                                   int rotate, int cableDirection, int cableLength) {
        int cable = Math.max(cableLength, 0) * DOTS_PER_MM;
        int left = cableDirection == CABLE_LEFT ? cable : 0;
        int top = cableDirection == CABLE_TOP ? cable : 0;
        boolean horizontal = cableDirection == CABLE_LEFT || cableDirection == CABLE_RIGHT;
        boolean vertical = cableDirection == CABLE_TOP || cableDirection == CABLE_BOTTOM;
        Bitmap paper = Bitmap.createBitmap(targetW + (horizontal ? cable : 0), targetH + (vertical ? cable : 0),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paper);
        canvas.drawColor(Color.WHITE);
        Rect label = new Rect(left + hOffset, top + vOffset, left + hOffset + targetW, top + vOffset + targetH);
        canvas.save();
        canvas.clipRect(left, top, left + targetW, top + targetH);
        canvas.drawBitmap(src, null, label, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        if (rotate % 360 == 0) {
            return paper;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotated = Bitmap.createBitmap(paper, 0, 0, paper.getWidth(), paper.getHeight(), matrix, true);
        if (rotated != paper) {
            paper.recycle();
        }
        return rotated;
    }

    /** PNG bytes of the bitmap */
    public static InputStream compressImage(Bitmap bitmap) {
        return new ByteArrayInputStream(toPng(bitmap));
    }

    /** A data URI (data:image/png;base64,...) that Glide can load back */
    public static String bitmapToBase64(Bitmap bitmap) {
        return "data:image/png;base64," + Base64.encodeToString(toPng(bitmap), Base64.NO_WRAP);
    }

    public static Bitmap convertGreyImg(Bitmap bitmap) {
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return zoomed == bitmap ? copy(bitmap) : zoomed;
    }

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Decodes a raster resource at the smallest power-of-two sample that keeps it at least width x height */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
