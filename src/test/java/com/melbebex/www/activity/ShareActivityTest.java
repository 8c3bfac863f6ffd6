/*
 * Starts the share screen, waits for its progress view to hide, decodes the QR image's pixels with
 * ZXing and compares the text to the resource URL that the test reads by a direct POST. It also
 * checks that the share popup is open and shows one of its option labels.
 */
package com.melbebex.www.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the bitmap hold real drawn pixels, which the decode below needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void qrHoldsTheDownloadUrlAndTheSharePopupOpens() throws Exception {
        final ShareActivity share = Host.start(ShareActivity.class, null);
        // The progress view going away is taken as the sign that the QR image is in place.
        assertTrue(Host.waitFor(() -> share.findViewById(R.id.ivQRCodeProgress).getVisibility() == View.GONE));

        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivQRCodeCode)).getDrawable()).getBitmap();
        // Pixels are copied row by row, with stride equal to the width, into one ARGB array, the
        // layout RGBLuminanceSource expects; a 300 x 300 image gives 90,000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(resourceUrl(), text);

        // The popup is looked up on the application's shadow, which tracks popup windows for the
        // whole app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(Host.find(popup.getContentView(), TextView.class, "微信好友"));
    }

    /** data.resource.url of /index/resource, as the server serves it */
    private static String resourceUrl() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example/index/resource").openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form below as its body.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write("token=tset".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // With the "\\A" delimiter the Scanner returns the whole body as one token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JSON.parseObject(body).getJSONObject("data").getJSONObject("resource").getString("url");
        }
    }
}
