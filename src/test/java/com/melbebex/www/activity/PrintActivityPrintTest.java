/*
 * Drives PrintActivity under Robolectric with native graphics. Each test opens a 40 x 30 mm label,
 * types text and presses print, then inspects the PNG files that appear in a temporary folder
 * given to Host.bondPrinter. setUp resets the cached copy count and the two offsets to "0", so
 * values confirmed in one test do not become the dialog defaults of the next. editorWithText
 * connects the printer before the label opens. The checks cover copy counting from the plus and
 * minus buttons, page size and content, offsets shifting pixels, numbered copies from the text
 * panel, refusing zero copies, and sending the user to the device list when no printer is
 * recorded.
 */
package com.melbebex.www.activity;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.melbebex.android.jcprinter.R;
import com.melbebex.jcprinter.JCPrinter;
import com.melbebex.www.App;
import com.melbebex.www.Host;
import com.melbebex.www.blue.DeviceListActivity;
import com.melbebex.www.data.TemplateBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the print dialog, JCPrinter -> printer stand-in (PNGs in printer.out), numbered copies, offsets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintActivityPrintTest {
    /**
     * Printer name handed to Host.bondPrinter; the first test expects 8 dots per mm from it, so a
     * 40 mm label gives a 320 px page, unlike the name containing "T8" used later.
     */
    private static final String PRINTER = "B21-40400404";
    private Application app;
    /**
     * Fresh folder for each test where printed pages land; printed() reads it back.
     */
    private File out;
    private BluetoothDevice printer;
    /**
     * Template type read by openLabel; it is 1 unless a test changes it before opening its label,
     * as the numbered-copies test does with 3.
     */
    private int type = 1;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new directory per test makes file counts start at zero, which every length check on
        // printed() relies on.
        out = Files.createTempDirectory("printed").toFile();
        printer = Host.bondPrinter(PRINTER, "00:11:22:33:40:44", out);
        // the user cache is a folder outside the test's sandbox (App: /data/data/...): start from the defaults
        for (String key : new String[]{"print_num", "print_hon_offset", "print_ver_offset"}) {
            // Because the copy count is reset here, the print dialog opens showing "0" in
            // printSendsTheCopiesToThePrinter.
            App.getInstance().getUserCache().put(key, "0");
        }
    }

    /** Connects as DeviceListActivity does, then opens a 40 x 30 mm label holding one text item. */
    private PrintActivity editorWithText(String text) {
        JCPrinter.isSupported(printer.getName());
        // openPrinter must succeed before the editor starts; setting bluetoothDevice afterwards
        // makes the print button open the dialog, while the no-printer test leaves it null.
        assertTrue(JCPrinter.openPrinter(printer.getName(), printer.getAddress(), app));
        App.getInstance().bluetoothDevice = printer;
        PrintActivity editor = openLabel();
        typeText(editor, text);
        return editor;
    }

    private PrintActivity openLabel() {
        TemplateBean label = new TemplateBean();
        label.setName("打印测试");
        label.setWidth(40);
        label.setHeight(30);
        label.setType(type);
        PrintActivity editor = Host.start(PrintActivity.class,
                new Intent(app, PrintActivity.class).putExtra("template", label));
        // Waits until the layout has its bitmap, so text is only added to a label that has been
        // drawn.
        assertTrue(Host.waitFor(() -> editor.printLayout.getmBitmap() != null));
        return editor;
    }

    private void typeText(PrintActivity editor, String text) {
        // A text item is added only when the label has none; later calls type straight into the
        // input box without pressing add again.
        if (editor.printLayout.getmTagItems().size() == 0) {
            editor.iv_text_add_bt.performClick();
        }
        editor.ed_input.setText(text);
        editor.tv_input_sure.performClick();
    }

    /** Opens the print dialog with the print button and returns it. */
    private Dialog printDialog(PrintActivity editor) {
        editor.iv_print_now_bt.performClick();
        // The newest Robolectric dialog is taken as the print dialog and must be showing, or the
        // helper fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Prints one copy with these offsets typed into the dialog; returns the PNG the printer received. */
    private Bitmap printOne(PrintActivity editor, String hon, String ver) {
        Dialog dialog = printDialog(editor);
        ((EditText) dialog.findViewById(R.id.ed_print_num)).setText("1");
        ((EditText) dialog.findViewById(R.id.et_print_horizontal_offset)).setText(hon);
        ((EditText) dialog.findViewById(R.id.et_print_vertical_offset)).setText(ver);
        dialog.findViewById(R.id.sure_bt).performClick();
        // The last file in sorted name order is taken as the page from this print.
        File[] files = printed();
        return page(files[files.length - 1]);
    }

    private File[] printed() {
        File[] files = out.listFiles();
        // listFiles gives no guaranteed order, so the names are sorted to make indices follow name
        // order.
        Arrays.sort(files);
        return files;
    }

    private static Bitmap page(File png) {
        // Decodes at full size; BitmapFactory returns null if the file is not a readable image.
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void printSendsTheCopiesToThePrinter() {
        PrintActivity editor = editorWithText("标签A1");
        Dialog dialog = printDialog(editor);
        EditText copies = dialog.findViewById(R.id.ed_print_num);
        // The count starts from the cached value reset in setUp; two plus clicks take it from "0"
        // to "2".
        assertEquals("0", copies.getText().toString());
        dialog.findViewById(R.id.iv_print_num_plus).performClick();
        dialog.findViewById(R.id.iv_print_num_plus).performClick();
        assertEquals("2", copies.getText().toString());
        dialog.findViewById(R.id.sure_bt).performClick();

        // A valid confirm closes the dialog and writes one PNG per copy, and the two pages must be
        // identical.
        assertFalse(dialog.isShowing());
        File[] files = printed();
        assertEquals(2, files.length);
        Bitmap page = page(files[0]);
        // 40 mm x 8 dots = 320 px wide and 30 mm x 8 = 240 px high.
        assertEquals(40 * 8, page.getWidth());
        assertEquals(30 * 8, page.getHeight());
        // More than 20 dark pixels shows the text was drawn and the page is not blank.
        assertTrue("the text is printed", darkPixels(page) > 20);
        assertTrue(page.sameAs(page(files[1])));
        // The confirmed count is written back to the user cache.
        assertEquals("2", App.getInstance().getUserCache().getAsString("print_num"));

        // a 12 dots/mm printer ("T8" in its name) gets the same label whole, not a corner of it
        printer = Host.bondPrinter("T8-12345678", "00:11:22:33:40:48", out);
        // A second printer at another address writes to the same folder. Its pages cannot be
        // compared pixel by pixel with the 8 dots/mm page, so dark-pixel counts must agree within
        // a quarter. For example, 400 dark pixels on the first page allow 301 to 499 on this one.
        int whole = darkPixels(printOne(editorWithText("标签A1"), "0", "0"));
        assertTrue(whole + " vs " + darkPixels(page), Math.abs(whole - darkPixels(page)) < darkPixels(page) / 4);
    }

    /**
     * Counts the pixels whose red channel is below 128; on a black-on-white label these are the
     * inked ones.
     */
    private static int darkPixels(Bitmap page) {
        int dark = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                if (Color.red(page.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void offsetsMoveThePrintedImage() {
        // One editor prints twice, so only the typed offsets differ between the plain page and the
        // moved page.
        PrintActivity editor = editorWithText("偏移 OFFSET");
        Bitmap plain = printOne(editor, "0", "0");
        Bitmap moved = printOne(editor, "16", "8");
        // The offsets typed in the dialog are cached as the new defaults.
        assertEquals("16", App.getInstance().getUserCache().getAsString("print_hon_offset"));
        assertEquals("8", App.getInstance().getUserCache().getAsString("print_ver_offset"));

        assertTrue(darkPixels(plain) > 20);
        // Every plain pixel must reappear 16 px to the right and 8 px lower. The loops stop 16 and
        // 8 short so the moved indices stay inside the bitmap. For example, plain (0,0) is
        // compared with moved (16,8).
        for (int x = 0; x < plain.getWidth() - 16; x++) {
            for (int y = 0; y < plain.getHeight() - 8; y++) {
                assertEquals(plain.getPixel(x, y), moved.getPixel(x + 16, y + 8));
            }
        }
        // Column 3 lies in the 16 px band opened on the left, so it must be white from top to
        // bottom.
        for (int y = 0; y < moved.getHeight(); y++) {
            assertEquals(Color.WHITE, moved.getPixel(3, y));
        }
    }

    @Test
    public void numberedCopiesCountFromTheBaseByTheStep() {
        type = 3; // a rotated-print label: numbered copies are moved and cut as single prints are
        // type is read by openLabel, so it has to be set before the label is opened.
        PrintActivity editor = editorWithText("1");
        // the text panel's numbering: base 100, step 2 downwards, then the print dialog opens
        editor.findViewById(R.id.iv_text_up_num_bt).performClick();
        ((EditText) editor.findViewById(R.id.ed_text_up_base_num)).setText("100");
        ((EditText) editor.findViewById(R.id.ed_text_up_offset_bt)).setText("2");
        // Picks the downward direction, so base 100 with step 2 yields 100, 98, 96.
        editor.findViewById(R.id.tv_text_less_bt).performClick();

        // cancelled: the next print is not numbered (both copies alike)
        editor.findViewById(R.id.tv_text_up_base_sure).performClick();
        // Cancelling the dialog that the numbering confirm opened must leave the next print
        // unnumbered.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt).performClick();
        Host.idle(0);
        Dialog dialog = printDialog(editor);
        ((EditText) dialog.findViewById(R.id.ed_print_num)).setText("2");
        dialog.findViewById(R.id.sure_bt).performClick();
        Host.idle(0);
        // Two unnumbered copies must be pixel-identical.
        assertTrue(page(printed()[0]).sameAs(page(printed()[1])));

        // Confirming the numbering again opens the print dialog directly, taken as the latest
        // dialog.
        editor.findViewById(R.id.tv_text_up_base_sure).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_print_num)).setText("3");
        dialog.findViewById(R.id.sure_bt).performClick();
        // Drops the two unnumbered pages already in the folder, keeping only the three numbered
        // ones.
        File[] files = Arrays.copyOfRange(printed(), 2, printed().length);
        assertEquals(3, files.length);

        // each numbered copy is the label printed with its number as the text
        String[] numbers = {"100", "98", "96"};
        // Each reference page is printed with the expected number typed as the label text. Those
        // new files land after the snapshot, so files still holds only the numbered pages.
        for (int i = 0; i < 3; i++) {
            typeText(editor, numbers[i]);
            Bitmap expected = printOne(editor, "0", "0");
            assertTrue(numbers[i], expected.sameAs(page(files[i])));
        }
        // Different numbers must give different pages, so identical copies cannot pass.
        assertFalse(page(files[0]).sameAs(page(files[1])));
    }

    @Test
    public void noCopiesPrintNothing() {
        PrintActivity editor = editorWithText("零");
        Dialog dialog = printDialog(editor);
        // Minus at 0 keeps the count at "0"; it does not go negative.
        dialog.findViewById(R.id.iv_print_num_minus).performClick();
        assertEquals("0", ((EditText) dialog.findViewById(R.id.ed_print_num)).getText().toString());
        dialog.findViewById(R.id.sure_bt).performClick();
        // Confirming 0 copies shows a toast asking for a count, keeps the dialog open and writes
        // no page.
        Host.idle(100);
        assertEquals("请输入打印张数", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, printed().length);
    }

    @Test
    public void withoutAPrinterPrintOpensTheDeviceList() {
        // With no printer recorded and openPrinter never called, the print button starts
        // DeviceListActivity instead of the dialog.
        App.getInstance().bluetoothDevice = null;
        PrintActivity editor = openLabel();
        editor.iv_print_now_bt.performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, printed().length);
    }
}
