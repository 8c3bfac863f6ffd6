/*
 * Robolectric tests for JCPrinter. setUp bonds one Bluetooth device named B21-12345678 through
 * Host.bondPrinter, which also grants the connect permission and points the printer.out property
 * at a fresh temp directory. The tests check the codes isSupported gives for various names, that
 * printing to the bonded device leaves one decodable page in that directory, and that unknown or
 * unbonded devices are refused. Native graphics mode lets Bitmap encode and decode real pixels.
 */
package com.melbebex.jcprinter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.melbebex.www.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JCPrinterTest {
    private Application app;
    private File out;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new directory for each test, so the file count is not affected by earlier tests.
        out = Files.createTempDirectory("printed").toFile();
        Host.bondPrinter("B21-12345678", "00:11:22:33:44:55", out);
    }

    @Test
    public void isSupportedPicksTheSdkByName() {
        // Expected codes by name: these B21, t3 and JC names give 1, the B405 and B51 names give
        // 2, and the shorter B21 name and the empty string give 0.
        assertEquals(1, JCPrinter.isSupported("B21-12345678"));
        assertEquals(1, JCPrinter.isSupported("t3-12345678"));
        assertEquals(1, JCPrinter.isSupported("JC-AB01SIM-01234567"));
        assertEquals(2, JCPrinter.isSupported("B405_1234"));
        assertEquals(2, JCPrinter.isSupported("B51_0040L"));
        assertEquals(0, JCPrinter.isSupported("B21-1234"));
        assertEquals(0, JCPrinter.isSupported(""));
    }

    @Test
    public void bondedPrinterPrintsALabelOfTheGivenSize() throws Exception {
        // isSupported is called on the name before each openPrinter, as in every test here.
        JCPrinter.isSupported("B21-12345678");
        assertTrue(JCPrinter.openPrinter("B21-12345678", "00:11:22:33:44:55", app));
        assertTrue(JCPrinter.isPrinterConnected(app));

        // An all-black 320x240 image encoded as PNG, so the printed page can be checked by size
        // and by its center pixel.
        Bitmap label = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        label.compress(Bitmap.CompressFormat.PNG, 100, png);
        String result = JCPrinter.printerResources(40, 30, 0, new ByteArrayInputStream(png.toByteArray()), 1, app);

        assertEquals("SUCCESS", result);
        File[] printed = out.listFiles();
        // Exactly one file is expected, and it must keep the source size and the black center
        // pixel.
        assertEquals(1, printed.length);
        Bitmap page = BitmapFactory.decodeFile(printed[0].getPath());
        assertEquals(320, page.getWidth());
        assertEquals(240, page.getHeight());
        assertEquals(Color.BLACK, page.getPixel(160, 120));
    }

    @Test
    public void unsupportedOrUnbondedPrinterIsRefused() {
        JCPrinter.isSupported("HP-1234");
        assertFalse(JCPrinter.openPrinter("HP-1234", "00:11:22:33:44:55", app));
        // Same name pattern as the bonded device but a different name and address, so it is not
        // among the bonded devices.
        JCPrinter.isSupported("B21-87654321");
        assertFalse(JCPrinter.openPrinter("B21-87654321", "00:11:22:33:44:66", app));
        // With neither printer opened, printing even an empty stream is expected to return
        // PRINTER_FAILED.
        assertEquals("PRINTER_FAILED", JCPrinter.printerResources(40, 30, 0,
                new ByteArrayInputStream(new byte[0]), 1, app));
    }
}
