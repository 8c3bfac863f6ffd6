/*
 * Robolectric tests for the feedback screen. Non-empty text is posted to the server on port 80 and
 * the screen closes with a thank-you toast, while an empty field only shows a refusal toast and
 * keeps the screen open.
 */
package com.melbebex.www.activity;

import android.widget.EditText;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.Host;
import com.melbebex.www.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

    @Before
    public void setUp() {
        ServerStandIn.ensureRunning();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        final OpinionActivity opinion = Host.start(OpinionActivity.class, null);
        ((EditText) opinion.findViewById(R.id.etOpinion)).setText("打印机连接很快");
        opinion.findViewById(R.id.tvOpinion).performClick();
        // The test polls for finishing because the close follows the server's answer to the post.
        assertTrue(Host.waitFor(opinion::isFinishing));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        OpinionActivity opinion = Host.start(OpinionActivity.class, null);
        opinion.findViewById(R.id.tvOpinion).performClick();
        // Idling with 0 runs the queued work, which is enough for the empty-field check made
        // without the server.
        Host.idle(0);
        assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());
    }
}
