/*
 * Exercises PrintTagLayout's undo (revoke) and redo (recovery) history and how its items scale,
 * with layouts built directly from the Robolectric application. Every test sets the static
 * PrintTagLayout.viewScale before building a layout, because the field is shared between tests.
 * The first test records an add, two texts, a rotation and a delete, then walks them back and
 * forward again, checking the text, the rotation, the position and the width at each step and that
 * a restored picture still has a usable bitmap. The second checks that edits reaching no live,
 * unlocked item add no history. The third draws frames in native graphics mode and counts the
 * pixel rows their line covers.
 */
package com.melbebex.www.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PrintTagLayoutTest {

    @Test
    public void undoAndRedoAddChangeAndDelete() {
        // viewScale is static, so it is set here rather than left at whatever an earlier test
        // chose.
        PrintTagLayout.viewScale = 16f;
        PrintTagLayout layout = new PrintTagLayout(RuntimeEnvironment.getApplication(), null);
        layout.addTextTagItem(5, 5);
        PrintItem text = layout.getmTagItems().valueAt(0);
        int id = text.getId();
        int x = text.getX(), width = text.getWidth();
        layout.setText("A");
        layout.setText("B");
        layout.setRotate();
        layout.delete();
        assertNull(layout.getmTagItems().get(id));
        // Five entries: the add, the two texts, the rotation and the delete; revoke undoes them in
        // reverse order.
        assertEquals(5, layout.undoSize());

        layout.revoke(); // delete
        assertEquals("B", layout.getmTagItems().get(id).getString());
        assertEquals(90f, layout.getmTagItems().get(id).getRotate(), 0f);
        layout.revoke(); // rotate
        assertEquals(0f, layout.getmTagItems().get(id).getRotate(), 0f);
        layout.revoke(); // B
        PrintItem back = layout.getmTagItems().get(id);
        assertEquals("A", back.getString());
        assertEquals(x, back.getX()); // the canvas scale is not applied twice
        assertEquals(width, back.getWidth());
        layout.revoke(); // A
        layout.revoke(); // add
        assertEquals(0, layout.getmTagItems().size());

        layout.recovery(); // add
        // Redoing the add brings the item back under the same id at its original x.
        assertEquals(x, layout.getmTagItems().get(id).getX());
        layout.recovery(); // A
        layout.recovery(); // B
        assertEquals("B", layout.getmTagItems().get(id).getString());
        layout.recovery(); // rotate
        assertEquals(90f, layout.getmTagItems().get(id).getRotate(), 0f);
        layout.recovery(); // delete
        assertEquals(0, layout.getmTagItems().size());

        // a deleted picture comes back from its own copy of the bitmap
        layout.addImageItem(10, 10, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // valueAt(0) is the picture, because the last redo deleted the text again and left the
        // layout empty.
        ImageTagView image = (ImageTagView) layout.getmTagItems().valueAt(0);
        layout.delete();
        layout.revoke();
        Bitmap restored = ((ImageTagView) layout.getmTagItems().get(image.getId())).getmBitmap();
        assertFalse(restored.isRecycled());
        assertEquals(40, restored.getWidth());
    }

    @Test
    public void deletedUndoneAndLockedItemsTakeNoEdit() {
        PrintTagLayout.viewScale = 16f;
        PrintTagLayout layout = new PrintTagLayout(RuntimeEnvironment.getApplication(), null);
        layout.addTextTagItem(5, 5);
        layout.delete();
        layout.setText("A"); // nothing is selected any more
        // Two entries, the add and the delete; the setText with nothing selected adds none.
        assertEquals(2, layout.undoSize());
        layout.addTextTagItem(5, 5);
        layout.revoke(); // the add
        layout.setText("B");
        // Undoing the add lowers the count back to two, and the text sent to the undone item must
        // not raise it.
        assertEquals(2, layout.undoSize());

        layout.addTextTagItem(5, 5);
        PrintItem text = layout.getmTagItems().valueAt(0);
        text.lock();
        layout.setRotate();
        // A locked item keeps its rotation of 0 after setRotate.
        assertEquals(0f, text.getRotate(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesKeepTheirLineWidth() {
        PrintTagLayout.viewScale = 9.8f;
        PrintTagLayout layout = new PrintTagLayout(RuntimeEnvironment.getApplication(), null);
        layout.addFrameTagItem(0, 20, FrameTagView.HORIZONTAL_TYPE);
        PrintTagLayout.viewScale = 16f;
        layout.updateItems(layout.getmTagItems()); // the line of 4 goes from 4.9 to 8 pixels
        // copy adds a second item, read as valueAt(1), whose line must also be 8 pixels wide.
        layout.copy();
        assertEquals(8, lineWidth(layout.getmTagItems().valueAt(0)));
        assertEquals(8, lineWidth(layout.getmTagItems().valueAt(1)));
    }

    /** rows an item drawn on its own covers down its middle */
    private static int lineWidth(PrintItem item) {
        // A new ARGB_8888 bitmap is fully transparent, so only pixels the item draws have alpha;
        // 400 × 200 is the area the item must fit in.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        item.onDraw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Rows are sampled at the item's horizontal centre; for a horizontal frame the count
            // is the thickness of its line.
            if (Color.alpha(bitmap.getPixel(item.getX() + item.getWidth() / 2, y)) > 0) {
                rows++;
            }
        }
        return rows;
    }
}
