/*
 * Tests the editor's recognise cell from end to end. setUp opens an empty 40 by 30 PrintActivity
 * with permissions granted. Each test taps the cell, picks a choice in DistinguishDialog and
 * drives the child activity, then passes the results back up the chain with back before pressing a
 * generate button. The helpers play Android's part: open starts a requested activity through
 * Host.next, back delivers a finished child's result, camera writes a JPEG to the requested output
 * URI, and click presses a text button in the topmost dialog. Photos are made in code, either from
 * a ZXing QR matrix or from drawn text, and the tests that decode them run with native graphics.
 */
package com.melbebex.www.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.activity.OcrActivity;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.activity.VoiceDistinguishActivity3;
import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.view.OnedImageTagView;
import com.melbebex.www.view.PrintItem;
import com.melbebex.www.view.PrintTagLayout;
import com.melbebex.www.view.QrImageTagView;
import com.melbebex.www.view.TextTagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import velmetia.demo.activity_fragment.ScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recognise (J10): from the editor's strip cell through DistinguishDialog, back into the editor. */
@RunWith(RobolectricTestRunner.class)
public class DistinguishDialogTest {
    private Application app;
    private PrintActivity editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The template has no items, so lastItem can demand exactly one item after a single
        // generate press.
        TemplateBean template = new TemplateBean();
        template.name = "识别";
        template.width = 40;
        template.height = 30;
        editor = Host.start(PrintActivity.class, PrintActivity.createIntent(app).putExtra("template", template));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedQrCodeBecomesAQrItem() throws Exception {
        // The camera starts out denied, so the first scan goes through the permission request with
        // code 200.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity dialog = openRecogniser();
        click("扫一扫");
        // first use: the system asks for the camera and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so this reports every
        // requested permission as granted.
        dialog.onRequestPermissionsResult(200, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Activity scan = open(dialog);
        assertTrue(scan instanceof ScanActivity);
        camera(scan, qrPhoto("https://app.example/label/42"));
        // The result travels from the scanner to the dialog and then from the dialog to the
        // editor, one back call for each hop.
        back(dialog, scan);
        back(editor, dialog);

        // click finds this button by its text in whatever dialog is on top once the result has
        // reached the editor.
        click("生成二维码");
        PrintItem item = lastItem();
        assertTrue(item instanceof QrImageTagView);
        assertEquals("https://app.example/label/42", ((QrImageTagView) item).getString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photographedTextBecomesATextItem() throws Exception {
        Activity dialog = openRecogniser();
        click("文字识别");
        Activity camera = open(dialog);
        camera(camera, textPhoto("HELLO 123"));
        back(dialog, camera);
        // The dialog starts OcrActivity by itself after the camera result, not necessarily at
        // once, so the test waits for a pending start.
        assertTrue(Host.waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null));
        Activity ocr = open(dialog);
        assertTrue(ocr instanceof OcrActivity);
        // trim makes the comparison ignore whitespace around the recognised text.
        assertEquals("HELLO 123", ((EditText) ocr.findViewById(R.id.etOcr)).getText().toString().trim());
        ocr.findViewById(R.id.ll_right).performClick();
        back(dialog, ocr);
        back(editor, dialog);

        click("生成文本");
        PrintItem item = lastItem();
        assertTrue(item instanceof TextTagView);
        assertEquals("HELLO 123", ((TextTagView) item).getString().trim());
    }

    @Test
    public void spokenPhraseBecomesABarcodeOfItsUsableCharacters() {
        Activity dialog = openRecogniser();
        click("语音识别");
        Activity voice = open(dialog);
        assertTrue(voice instanceof VoiceDistinguishActivity3);
        View speak = voice.findViewById(R.id.iv_speak);
        // a recording cancelled by sliding up is not recognised
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move and release at y -1000 lie far above the press at y 10, and the results
        // triggered after the release must still leave the box empty.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, -1000, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, -1000, 0));
        Bundle cancelled = new Bundle();
        cancelled.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("XY")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(cancelled);
        assertEquals("", ((EditText) voice.findViewById(R.id.etSpeak)).getText().toString());

        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // This time the recogniser reports ready before any results, and the release stays at y
        // 10.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("AB 12")));
        shadowOf(recognizer).triggerOnResults(heard);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("AB 12", ((EditText) voice.findViewById(R.id.etSpeak)).getText().toString());
        voice.findViewById(R.id.ll_right).performClick();
        back(dialog, voice);
        back(editor, dialog);

        // a barcode cannot hold the space, so the item gets the code's characters only
        click("生成条码");
        PrintItem item = lastItem();
        assertTrue(item instanceof OnedImageTagView);
        // The voice screen kept the space; it is dropped only when the barcode item is created
        // from the text.
        assertEquals("AB12", ((OnedImageTagView) item).getString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoWithoutACodeGivesNoResult() throws Exception {
        Activity dialog = openRecogniser();
        click("扫一扫");
        Activity scan = open(dialog);
        camera(scan, textPhoto("HELLO 123"));
        // No code can be decoded from a text-only photo, so the scanner toasts and finishes.
        assertEquals("未识别到二维码/条形码", ShadowToast.getTextOfLatestToast());
        back(dialog, scan);
        // The dialog then finishes with a null result intent, leaving the editor nothing to
        // generate from.
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void refusedMicrophoneOffersTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity dialog = openRecogniser();
        click("语音识别");
        // 201 is the request code for the microphone, just as 200 was for the camera.
        assertEquals(201, shadowOf(dialog).getLastRequestedPermission().requestCode);
        dialog.onRequestPermissionsResult(201, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denial makes the dialog show a further dialog, and Host.find looks for a TextView with
        // this message in its decor view.
        assertNotNull(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                "缺少麦克风权限，请点击“确定”到设置中开启"));
        click("确定");
        // Confirming starts the app-details settings page from the recognise dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
    }

    /** Taps the recognise cell of the editor's strip; DistinguishDialog opens with its choices. */
    private Activity openRecogniser() {
        ViewGroup strip = editor.findViewById(R.id.ll_layout_menu);
        // The strip's cells are found through their drawable resource id, which serves as each
        // view's tag.
        strip.findViewWithTag(R.drawable.bt_identification_selector).performClick();
        Activity dialog = open(editor);
        assertTrue(dialog instanceof DistinguishDialog);
        return dialog;
    }

    /** Starts the activity that `from` asked for, as Android would. */
    private static Activity open(Activity from) {
        Activity next = Host.next(from);
        // Fails the test if from started nothing.
        assertNotNull(next);
        return next;
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void back(Activity to, Activity child) {
        // The child must have finished already. Its own starting intent is passed as the request
        // intent so that receiveResult can match it to the pending request.
        assertTrue(child.isFinishing());
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.idle(100);
    }

    /** The camera app: writes the photo where it was asked to and answers OK. */
    private void camera(Activity activity, Bitmap photo) throws Exception {
        // getNextStartedActivity consumes the intent, so this capture request is not seen again by
        // a later open.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's own capture request, so the JPEG lands in the file
        // the app will read.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, so the photo exists only in the file at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Clicks the button with this text in the dialog on top. */
    private static void click(String text) {
        View button = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
        // The button text is the assertion message, so a missing button names itself when the test
        // fails.
        assertNotNull(text, button);
        button.performClick();
        Host.idle(100);
    }

    private PrintItem lastItem() {
        PrintTagLayout layout = editor.findViewById(R.id.print_layout);
        // Exactly one item is expected, because the template starts empty and each test generates
        // once.
        assertEquals(1, layout.getmTagItems().size());
        return layout.getmTagItems().valueAt(0);
    }

    private static Bitmap qrPhoto(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[400 * 400];
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Pixels are row-major at y*400+x, so module bit (3,2) lands at index 803. Set
                // bits become black and clear bits white.
                pixels[y * 400 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap textPhoto(String text) {
        // The photo is a white 900 by 240 canvas with 110 px black text drawn from x 40 on a
        // baseline at y 160, giving large, high-contrast glyphs.
        Bitmap photo = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(110);
        canvas.drawText(text, 40, 160, paint);
        return photo;
    }
}
