/*
 * Drives the voice entry screen under Robolectric with recording already allowed. A save with an
 * empty box must only toast and keep the screen open. The talk helper then feeds one phrase per
 * press through the shadow SpeechRecognizer, and the box grows by concatenation. The final save
 * must finish the activity with RESULT_OK and the text in the result extras.
 */
package com.melbebex.www.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice v2 (J20): hold to talk, what was heard is appended to the box, save returns it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDistinguishActivity2Test {

    @Test
    public void holdToTalkShowsWhatWasHeard() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity starts, so no permission prompt is
        // exercised when the talk button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceDistinguishActivity2 activity = Host.start(VoiceDistinguishActivity2.class, new Intent(app, VoiceDistinguishActivity2.class));
        EditText box = activity.findViewById(R.id.etSpeak);
        TextView tips = activity.findViewById(R.id.tv_tips);
        assertEquals("语音识别", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());

        // Saving before anything was heard must leave the activity running and only show a toast.
        activity.findViewById(R.id.ll_right).performClick();
        assertEquals("请语音识别内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        View speak = activity.findViewById(R.id.iv_speak);
        talk(speak, tips, "今天");
        assertEquals("今天", box.getText().toString());
        // The second phrase is appended directly after the first with no separator, so the two
        // phrases give the joined string below.
        talk(speak, tips, "打印标签");
        assertEquals("今天打印标签", box.getText().toString());

        activity.findViewById(R.id.ll_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Both extras are read with defaults (0 and null), so a missing extra fails the assertion
        // instead of throwing.
        assertEquals(102, result.getIntExtra("RESULT_TAG", 0));
        assertEquals("今天打印标签", result.getStringExtra("RESULT_CONTENT"));
    }

    /** Press the talk button, the platform recogniser hears the phrase, release. */
    private static void talk(View speak, TextView tips, String phrase) {
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("松开结束，上滑取消", tips.getText().toString());
        // The recogniser is fetched after the press, so the latest one is the one serving this
        // hold.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(phrase)));
        // Results arrive while the button is still held, before the release below.
        shadowOf(recognizer).triggerOnResults(heard);
        // The release is at the same point as the press, with no upward slide, so the hold ends
        // normally and the idle tip returns.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("按住说话", tips.getText().toString());
    }
}
