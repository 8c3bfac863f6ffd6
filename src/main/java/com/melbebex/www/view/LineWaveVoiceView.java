/*
 * Live level meter for recording. While recording is on, a runnable posted on the view reads the
 * static volume from VoiceDistinguishActivity3 every 100 ms, pushes it into a history array and
 * redraws. The history is drawn as vertical lines mirrored on both sides of the center, with the
 * newest value nearest the center. startRecord and stopRecord switch the loop on and off, and
 * detaching from the window also ends it.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melbebex.www.activity.VoiceDistinguishActivity3;

import java.util.Arrays;

/**
 * 录音时的音量波形：中间向两侧的竖线，录音期间每100ms取一次VoiceDistinguishActivity3.volume（0-30）
 */
public class LineWaveVoiceView extends View {

    private static final int LINES = 16;
    private static final int MAX_VOLUME = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 每侧竖线的高度比例，[0]在中间，旧值向两侧移动 */
    private final float[] levels = new float[LINES];
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shifts every level one slot outward, dropping the oldest at the far end, before the
            // new value is stored at index 0.
            System.arraycopy(levels, 0, levels, 1, LINES - 1);
            // Volume scaled to 0..1 and capped at 1, e.g. 15 gives 0.5 and 45 gives 1.
            levels[0] = Math.min(1f, VoiceDistinguishActivity3.volume / (float) MAX_VOLUME);
            invalidate();
            if (recording) {
                // Reschedules only while recording is set, so clearing the flag ends the loop.
                postDelayed(this, 100);
            }
        }
    };

    public LineWaveVoiceView(Context context) {
        super(context);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRecord() {
        recording = true;
        // Removing the callback first stops repeated starts from running two loops at once.
        removeCallbacks(tick);
        post(tick);
    }

    public void stopRecord() {
        recording = false;
        removeCallbacks(tick);
        Arrays.fill(levels, 0);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recording = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Spacing splits half the width into LINES+1 steps, e.g. width 340 gives cx 170 and gap
        // 10, so the lines sit 10 to 160 px from the center.
        float gap = cx / (LINES + 1);
        paint.setColor(0xFF2196F3);
        paint.setStrokeWidth(gap / 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < LINES; i++) {
            // The half-height has a floor of a quarter gap, so silent lines still show as dots; a
            // full level reaches 90% of half the view height.
            float half = Math.max(gap / 4, levels[i] * cy * 0.9f);
            float dx = (i + 1) * gap;
            canvas.drawLine(cx - dx, cy - half, cx - dx, cy + half, paint);
            canvas.drawLine(cx + dx, cy - half, cx + dx, cy + half, paint);
        }
    }
}
