/*
 * Press-and-hold button that turns touch events into recording callbacks on a listener. A press
 * asks the listener to prepare, and recording starts only if the listener agrees. Sliding far
 * enough above the view marks the gesture as cancelling, and release ends it as either stop or
 * cancel. The recording and slideTop flags carry state between the events of one gesture, and
 * without a listener the view acts as a plain ImageView.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按住说话按钮：按下开始，松开结束，上滑后松开取消。只通知监听者，自己不录音
 */
public class RecordAudioView extends ImageView {

    public interface IRecordAudioListener {
        boolean onRecordPrepare();

        /** 返回录音文件路径 */
        String onRecordStart();

        boolean onRecordStop();

        boolean onRecordCancel();

        void onSlideTop();

        void onFingerPress();
    }

    private IRecordAudioListener recordAudioListener;
    private boolean recording;
    private boolean slideTop;
    /** 手指上滑超过按钮上沿这么远即为取消 */
    private final float cancelDistance = 50 * getResources().getDisplayMetrics().density;

    public RecordAudioView(Context context) {
        super(context);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordAudioListener(IRecordAudioListener recordAudioListener) {
        this.recordAudioListener = recordAudioListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordAudioListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Reset on each press so that a cancel from the previous gesture does not carry
                // over.
                slideTop = false;
                recordAudioListener.onFingerPress();
                // onRecordStart runs only when onRecordPrepare returns true; otherwise the rest of
                // the gesture triggers no callbacks besides the press.
                if (recordAudioListener.onRecordPrepare()) {
                    recording = true;
                    recordAudioListener.onRecordStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // onSlideTop fires at most once per gesture and only while recording. Moving back
                // down does not clear slideTop, so the release still cancels.
                if (recording && !slideTop && event.getY() < -cancelDistance) {
                    slideTop = true;
                    recordAudioListener.onSlideTop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (recording) {
                    recording = false;
                    // A gesture cancelled by the system is treated like a slide-up: cancel instead
                    // of stop.
                    if (slideTop || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        recordAudioListener.onRecordCancel();
                    } else {
                        recordAudioListener.onRecordStop();
                    }
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view for the rest of the gesture.
        return true;
    }

    /** 结束录音，与松开手指相同（如超过最长录音时间） */
    public void invokeStop() {
        // Does nothing when not recording. After this call, the later release triggers neither
        // stop nor cancel, because recording is already false.
        if (recording) {
            recording = false;
            setPressed(false);
            recordAudioListener.onRecordStop();
        }
    }
}
