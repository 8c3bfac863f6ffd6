/*
 * Ring progress view. The setters store their state in volatile fields and call postInvalidate, so
 * they work from any thread. onDraw renders a grey track, a blue arc and centered text from that
 * state.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度，中间显示百分比，完成后显示"安装"；可在子线程调用（postInvalidate）
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int percent;
    private volatile boolean complete;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPercent(int percent) {
        // Clamped to 0-100; for example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    public void setComplete() {
        // Never reset, so the view keeps showing the install text once this is set.
        complete = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The oval is inset by one stroke. For example, 120x120 gives stroke 10 and an oval from
        // 10 to 110, leaving half a stroke of margin outside the ring.
        oval.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2196F3);
        // Starts at the top (-90) and sweeps clockwise; for example, 25% gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centers the text vertically.
        canvas.drawText(complete ? "安装" : percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
