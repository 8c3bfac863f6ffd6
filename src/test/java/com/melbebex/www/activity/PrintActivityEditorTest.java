/*
 * Robolectric tests for the label editor, with native graphics. Before each test a 40 by 30
 * template is opened and the test waits for the canvas bitmap. The tests then drive the editor
 * through clicks, tool-strip cells found by their drawable tag, the input box, picker-wheel taps
 * and synthetic touches. Results are read from the canvas's item collection, and newest takes its
 * entry at the highest index. Camera, gallery and crop requests are answered by writing PNG files
 * through the content resolver and feeding the results back to the activity.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.data.JCValue;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.view.FrameTagView;
import com.melbebex.www.view.ImageTagView;
import com.melbebex.www.view.OnedImageTagView;
import com.melbebex.www.view.PrintItem;
import com.melbebex.www.view.PrintTagLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintActivityEditorTest {
    /**
     * Both fields are set again by openLabel before every test.
     */
    private PrintActivity editor;
    private PrintTagLayout canvas;

    @Before
    public void openLabel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TemplateBean label = new TemplateBean();
        label.id = 3;
        label.name = "价签";
        label.width = 40;
        label.height = 30;
        editor = Host.start(PrintActivity.class,
                PrintActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("template", label));
        canvas = editor.findViewById(R.id.print_layout);
        // The helpers below measure the canvas bitmap, so each test starts only once it exists.
        assertTrue(Host.waitFor(() -> canvas.getmBitmap() != null));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Host.idle(100);
    }

    /** a cell of the tool strip, known by its drawable */
    private void cell(int drawable) {
        ViewGroup strip = editor.findViewById(R.id.ll_layout_menu);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Every child whose tag equals the drawable id is clicked, not just the first, and
            // every child needs a non-null tag for this comparison.
            if (strip.getChildAt(i).getTag().equals(drawable)) {
                strip.getChildAt(i).performClick();
            }
        }
        Host.idle(100);
    }

    private void input(String text) {
        ((EditText) editor.findViewById(R.id.ed_input)).setText(text);
        click(R.id.tv_input_sure);
    }

    private PrintItem newest() {
        // The tests treat the entry at the highest index as the item just added.
        return canvas.getmTagItems().valueAt(canvas.getmTagItems().size() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** taps the row this many rows below the middle of a picker wheel */
    private void turnWheel(int id, int rows) {
        View wheel = editor.findViewById(R.id.font_choose_view).findViewById(id);
        // Each wheel row is taken as 36 dp, converted to pixels with the display density; at
        // density 2.0, two rows means a tap 144 px below the centre.
        float rowHeight = 36 * editor.getResources().getDisplayMetrics().density;
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + rows * rowHeight);
        Host.idle(100);
    }

    /** a finger on the right end of an item (the paper lies inside the rulers), moved by dx */
    private void drag(PrintItem item, int dx) {
        // The canvas is wider than the paper by the rulers, split evenly on both sides, so a 400
        // px canvas with 300 px paper gives a 50 px margin, which is used for y as well.
        float margin = (canvas.getWidth() - canvas.getmBitmap().getWidth()) / 2f;
        // The finger lands 4 px inside the item's right edge at half its height, in canvas
        // coordinates.
        float x = margin + item.getX() + item.getWidth() - 4, y = margin + item.getY() + item.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(canvas, MotionEvent.ACTION_UP, x + dx, y);
        Host.idle(100);
    }

    /** answers the crop the editor asked for with a PNG of one colour at the path it named */
    private void answerCrop() throws Exception {
        // The crop request names outputX, outputY and an output Uri; the reply is a red bitmap of
        // that size, written to that Uri before RESULT_OK is delivered.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        Uri output = crop.intent.getParcelableExtra("output");
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Host.idle(100);
    }

    @Test
    public void toolsPutItemsOnTheCanvas() throws Exception {
        click(R.id.iv_text_add_bt);
        input("苹果");
        PrintItem text = newest();
        // Type 1 is a text item; below, type 8 is the date, 3 and 2 the two codes, 5 the frame and
        // 4 the picture.
        assertEquals(1, text.getTagType());
        assertEquals("苹果", text.getString());

        click(R.id.iv_text_font_bt);
        // One row down on the first two wheels and two rows on the third give font 1, property 1
        // and FontSizeValue entry 14; enlarge then steps to entry 15.
        turnWheel(R.id.options1, 1);
        turnWheel(R.id.options2, 1);
        turnWheel(R.id.options3, 2);
        assertEquals(1, text.getTextFont());
        assertEquals(1, text.getFontProperty());
        assertEquals(JCValue.FontSizeValue.get(14), text.getStringSize(), 0.01f);
        click(R.id.iv_enlarge);
        assertEquals(JCValue.FontSizeValue.get(15), text.getStringSize(), 0.01f);

        // numbered copies: a base beyond the int range is refused, not a crash
        click(R.id.iv_text_up_num_bt);
        ((EditText) editor.findViewById(R.id.ed_text_up_base_num)).setText("99999999999");
        ((EditText) editor.findViewById(R.id.ed_text_up_offset_bt)).setText("1");
        click(R.id.tv_text_up_base_sure);
        assertEquals("请输入默认值和递变值", ShadowToast.getTextOfLatestToast());

        cell(R.drawable.bt_alignment_selector);
        click(R.id.iv_alignment_right_bt);
        // Right alignment puts the item's right edge on the paper's right edge, so x is the paper
        // width minus the item width.
        assertEquals(canvas.getmBitmap().getWidth() - text.getWidth(), text.getX());
        click(R.id.iv_alignment_text_left_bt);
        assertEquals(0, text.getTextAlignment());
        cell(R.drawable.bt_rotate_selector);
        // The rotate cell turns the text to 90 degrees, and the copy cell then adds a second item
        // with the same string.
        assertEquals(90f, text.getRotate(), 0f);
        cell(R.drawable.bt_copy_selector);
        assertEquals(2, canvas.getmTagItems().size());
        assertEquals("苹果", newest().getString());

        cell(R.drawable.bt_date_selector);
        assertEquals(8, newest().getTagType());
        // The expected date is formatted when the test runs, using the yyyy年MM月dd日 pattern.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), newest().getString());

        click(R.id.iv_code_add_bt);
        click(R.id.iv_code_oned_bt);
        input("6901234567892");
        assertEquals(3, newest().getTagType());
        assertEquals("6901234567892", newest().getString());
        input("café"); // CODE_128 cannot encode it: the content stays with its bars
        assertEquals("6901234567892", newest().getString());
        input(""); // cleared: the content goes with the bars
        assertEquals("", newest().getString());
        click(R.id.iv_oned_top_bt);
        assertEquals(OnedImageTagView.TEXT_TOP_ONCODE, ((OnedImageTagView) newest()).getStringLocation());
        click(R.id.iv_code_add_bt);
        click(R.id.iv_code_qr_bt);
        input("https://app.example/p/3");
        assertEquals(2, newest().getTagType());
        assertEquals("https://app.example/p/3", newest().getString());

        cell(R.drawable.bt_frame_selector);
        click(R.id.iv_frame_square_num_bt);
        assertEquals(5, newest().getTagType());
        assertEquals(FrameTagView.SQUARE_TYPE, ((FrameTagView) newest()).getType());

        // picture: camera, then crop
        cell(R.drawable.bt_picture_selector);
        click(R.id.iv_take_photo_bt);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 400 by 300 PNG is written to the Uri that the camera intent named in EXTRA_OUTPUT, and
        // the result carries no intent.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (OutputStream out = editor.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answerCrop();
        assertEquals(4, newest().getTagType());
        assertEquals(260, ((ImageTagView) newest()).getmBitmap().getWidth());
        // Seven items: two texts, the date, two codes, the frame and the picture.
        assertEquals(7, canvas.getmTagItems().size());

        // background over the one a template opened with: gallery, then crop to the canvas
        String opened = "http://app.example/uploads/thumb101.png";
        // The background is set to a URL the template opened with, so that saving must replace it.
        editor.backImageUrl = opened;
        click(R.id.iv_background_bt);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery reply names a media Uri, and the editor follows it with its own crop
        // request, which answerCrop serves.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/12")));
        answerCrop();
        assertNotNull(canvas.getBackGround());
        // The background must be as wide as the paper and red, the colour answerCrop painted.
        assertEquals(canvas.getmBitmap().getWidth(), canvas.getBackGround().getWidth());
        assertEquals(Color.RED, canvas.getBackGround().getPixel(3, 3));
        click(R.id.iv_save_print_bt);
        String saved = editor.templateBean.getPrintItemsByJson().getBackground();
        // The saved background must be non-empty and differ from the URL set above.
        assertTrue(saved.length() > 0 && !saved.equals(opened));
    }

    @Test
    public void selectDeleteUndoLockPreviewAndLeave() {
        click(R.id.iv_text_add_bt);
        input("甲");
        PrintItem text = newest();
        cell(R.drawable.bt_alignment_selector);
        click(R.id.iv_alignment_right_bt);
        click(R.id.iv_code_add_bt);
        click(R.id.iv_code_qr_bt);
        assertEquals(2, canvas.getmTagItems().size());

        // With iv_radio on and a zero-length drag on the text, delete leaves no items. Undo brings
        // back both items with the text's string and redo removes them again; a second undo
        // restores them before iv_radio is clicked again.
        click(R.id.iv_radio);
        drag(text, 0);
        click(R.id.iv_delete);
        assertEquals(0, canvas.getmTagItems().size());
        cell(R.drawable.revoke_selector);
        assertEquals(2, canvas.getmTagItems().size());
        assertEquals("甲", canvas.getmTagItems().get(text.getId()).getString());
        cell(R.drawable.recovery_selector);
        assertEquals(0, canvas.getmTagItems().size());
        cell(R.drawable.revoke_selector);
        click(R.id.iv_radio);

        // locked: buttons only offer to unlock
        cell(R.drawable.bt_locking_selector);
        cell(R.drawable.bt_copy_selector);
        assertEquals("界面已锁定", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_text_add_bt);
        assertEquals(2, canvas.getmTagItems().size());
        View unlock = Host.find(editor.getWindow().getDecorView(), TextView.class, "解锁");
        assertNotNull(unlock);
        unlock.performClick();
        click(R.id.iv_text_add_bt);
        // After unlocking, the text button adds an item again, making three.
        assertEquals(3, canvas.getmTagItems().size());

        // Preview hides the menu, and a 30 px drag on the text must not move it. A back press and
        // release then leave preview and show the menu again.
        click(R.id.iv_review_print_bt);
        assertEquals(View.GONE, editor.findViewById(R.id.menu_layout).getVisibility());
        PrintItem shown = canvas.getmTagItems().get(text.getId());
        int x = shown.getX();
        drag(shown, 30);
        assertEquals(x, shown.getX());
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.menu_layout).getVisibility());

        click(R.id.template_bt);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否需要保存当前编辑", shadowOf(prompt).getMessage());
        // The negative answer to the save prompt finishes the editor.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(editor.isFinishing());
    }
}
