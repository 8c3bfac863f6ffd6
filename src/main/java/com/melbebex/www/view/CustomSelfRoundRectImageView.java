/*
 * Image view that clips all of its drawing to a rounded rectangle covering the whole view.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片（模板缩略图）
 */
public class CustomSelfRoundRectImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * The radius is 6 dp in pixels, e.g. 12 px on a density-2 screen; the field initializer runs
     * after the super constructor, so resources are available.
     */
    private final float radius = 6 * getResources().getDisplayMetrics().density;

    public CustomSelfRoundRectImageView(Context context) {
        super(context);
    }

    public CustomSelfRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on every draw, so a resize needs no extra
        // handling.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
