/*
 * Round-trips one item of each kind through TemplateBean's JSON. Text, date text, 1D barcode, QR,
 * frame and image items are scaled at 16 px per mm, keyed by id in a SparseArray, saved with a
 * background URL, parsed into a TemplatePrintBean and rebuilt into items. Each rebuilt item is
 * compared with its source by type, position, size, text and text size, and then the fields
 * particular to each kind are checked. A second save with a null bitmap checks how a missing
 * background is stored.
 */
package com.melbebex.www.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.melbebex.www.view.FrameTagView;
import com.melbebex.www.view.ImageTagView;
import com.melbebex.www.view.OnedImageTagView;
import com.melbebex.www.view.PrintItem;
import com.melbebex.www.view.QrImageTagView;
import com.melbebex.www.view.TextTagView;
import com.melbebex.www.view.TimeTextTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemplateBeanTest {

    @Test
    public void itemsOfEveryTypeComeBackFromTheTemplateJson() {
        Context context = RuntimeEnvironment.getApplication();
        TextTagView text = new TextTagView(context, 5, 6);
        text.setString("品名：苹果");
        text.setStringSize(32f);
        TimeTextTagView date = new TimeTextTagView(context, 10, 40);
        OnedImageTagView oned = new OnedImageTagView(context, 20, 60, BarcodeFormat.CODE_39);
        oned.setString("ABC123");
        oned.setStringLocation(OnedImageTagView.TEXT_TOP_ONCODE);
        QrImageTagView qr = new QrImageTagView(context, 100, 10);
        qr.setString("https://app.example/p/42");
        FrameTagView frame = new FrameTagView(context, 0, 90, FrameTagView.HORIZONTAL_TYPE);
        frame.setWidth(200);
        // The image item is built from a bitmap with no URL, which the save has to encode inline.
        ImageTagView image = new ImageTagView(context, 150, 80, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        PrintItem[] items = {text, date, oned, qr, frame, image};
        SparseArray<PrintItem> canvas = new SparseArray<>();
        for (PrintItem item : items) {
            // on a canvas of 16 px per mm, as PrintTagLayout.addItem puts them
            item.setScaleValue(16f);
            // SparseArray keeps its keys sorted, so back.valueAt(i) lines up with items[i] only if
            // ids rise in creation order and the rebuilt items keep that order.
            canvas.put(item.getId(), item);
        }

        TemplateBean template = new TemplateBean();
        template.toJsonByPrintItems("https://app.example/uploads/bg.png", canvas);
        TemplatePrintBean saved = template.getPrintItemsByJson();
        assertEquals("https://app.example/uploads/bg.png", saved.getBackground());
        SparseArray<PrintItem> back = saved.getActionModel().getPrintItemSparseArray(context);

        assertEquals(items.length, back.size());
        for (int i = 0; i < items.length; i++) {
            PrintItem item = back.valueAt(i);
            item.setScaleValue(16f); // as PrintTagLayout.updateItems does
            String which = "item " + i;
            assertEquals(which, items[i].getTagType(), item.getTagType());
            assertEquals(which, items[i].getX(), item.getX());
            assertEquals(which, items[i].getY(), item.getY());
            assertEquals(which, items[i].getWidth(), item.getWidth());
            assertEquals(which, items[i].getHeight(), item.getHeight());
            assertEquals(which, items[i].getString(), item.getString());
            // Text size is a float after scaling, so it is compared within 0.01 rather than
            // exactly.
            assertEquals(which, items[i].getStringSize(), item.getStringSize(), 0.01f);
        }
        // Indexes 2, 4 and 5 are the barcode, frame and image items, by their places in items.
        assertEquals(BarcodeFormat.CODE_39, ((OnedImageTagView) back.valueAt(2)).getBarcodeFormatCode());
        assertEquals(OnedImageTagView.TEXT_TOP_ONCODE, ((OnedImageTagView) back.valueAt(2)).getStringLocation());
        assertEquals(FrameTagView.HORIZONTAL_TYPE, ((FrameTagView) back.valueAt(4)).getType());
        // The image came from a bitmap, so its saved URL is an inline base64 PNG data URI.
        assertTrue(((ImageTagView) back.valueAt(5)).getImageUrl().startsWith("data:image/png;base64,"));

        // saved without a background
        template.toJsonByPrintItems((Bitmap) null, canvas);
        // A null bitmap background is stored as an empty string, not as null.
        assertEquals("", template.getPrintItemsByJson().getBackground());
    }
}
