/*
 * A printable shape tag drawn as a rectangle outline, a vertical line or a horizontal line, chosen
 * by the type given to the constructor. Drawing rotates the canvas about the item's centre before
 * painting. The rectangle's hit test accepts only points near its four edges, not its interior. A
 * scale change rescales the stroke width, and the width, height and line-size setters do nothing
 * while the item is locked.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 方框/水平条/竖条
 */
public class FrameTagView extends BaseItemView {
    private static final String TAG = "FrameTagView";
    public static final int SQUARE_TYPE = 0;
    public static final int HORIZONTAL_TYPE = 2;
    public static final int VERTICAL_TYPE = 1;

    /**
     * Must be one of the three constants: the switch in onDraw has no default, so any other value
     * draws no shape.
     */
    private int type = SQUARE_TYPE;
    /**
     * Stroke width at the current scale. It starts at 4 and is multiplied by the new-to-old scale
     * ratio on each scale change.
     */
    private float lineSize = 4;
    private Paint linePaint = new Paint();
    private final int lineSelectOffset = 10;


    public FrameTagView(Context context, int x, int y, int type) {
        // Passes 100 and 10 to the base for horizontal lines, and 10 and 100 for the other types.
        super(context, x, y, (type == HORIZONTAL_TYPE ? 100 : 10), (type == HORIZONTAL_TYPE ? 10 : 100), true, true);
        this.type = type;
        // init runs only after type is assigned, since it picks the paint style from type.
        init();
        initViews();
    }

    private void initViews() {
        setLineSize(lineSize);
    }

    @Override
    public void init() {
        super.init();
        linePaint.setColor(Color.BLACK);
        if (type == SQUARE_TYPE) {
            // The rectangle is an outline. Lines use FILL, and drawLine still takes its thickness
            // from the stroke width.
            linePaint.setStyle(Paint.Style.STROKE);
        } else {
            linePaint.setStyle(Paint.Style.FILL);
        }

    }

    public void setWidth(int width) {
        if (isLock()) return;
        // Width is clamped to at least 1, so 0 or -5 becomes 1.
        if (width <= 0) width = 1;
        super.setWidth(width);
    }


    private void setLineSize(float lineSize) {
        if (isLock()) return;
        this.lineSize = lineSize;
        linePaint.setStrokeWidth(lineSize);
    }

    public void setHeight(int height) {
        if (isLock()) return;
        super.setHeight(height);
    }

    public void onDraw(Canvas canvas) {
        canvas.save();
        //旋转角度
        canvas.rotate(getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);

        switch (type) {
            case SQUARE_TYPE:
                canvas.drawRect(getX(), getY(), getX() + getWidth(), getY() + getHeight(), linePaint);
                break;
            case VERTICAL_TYPE:
                canvas.drawLine(getX(), getY(), getX(), getY() + getHeight(), linePaint);
                break;
            case HORIZONTAL_TYPE:
                canvas.drawLine(getX(), getY(), getX() + getWidth(), getY(), linePaint);
                break;
        }
        // The base class draws inside the rotation. The rotation is then undone and the canvas
        // restored, so it does not carry over to items drawn later.
        super.onDraw(canvas);
        canvas.rotate(-getRotate(), getX() + getWidth() / 2, getY() + getHeight() / 2);
        canvas.restore();

    }

    @Override
    public boolean isPointContains(int x, int y) {
        // Lines use the base class's hit test.
        if (type != SQUARE_TYPE) {
            return super.isPointContains(x, y);
        }
        // Each rectangle below is a band around one edge, 10 times the scale on each side of it,
        // and 20 times the scale thicker across again when the item is selected. For example, at
        // scale 1 an unselected 100 by 100 frame at 0,0 accepts 50,5 but rejects its centre 50,50.
        int offsetSize = (int) (10 * getScaleValue());
        int offsetSelectSize = isSelected() ? (int) (20 * getScaleValue()) : 0;
        if (new Rect(getX() - offsetSize, getY() - offsetSize - offsetSelectSize, getX() + getWidth() + offsetSize, getY() + offsetSize + offsetSelectSize).contains(x, y)) {
            return true;
        }
        if (new Rect(getX() - offsetSize - offsetSelectSize, getY() - offsetSize, getX() + offsetSize + offsetSelectSize, getY() + getHeight() + offsetSize).contains(x, y)) {
            return true;
        }
        if (new Rect(getX() + getWidth() - offsetSize - offsetSelectSize, getY() - offsetSize, getX() + getWidth() + offsetSize + offsetSelectSize, getY() + getHeight() + offsetSize).contains(x, y)) {
            return true;
        }
        if (new Rect(getX() - offsetSize, getY() + getHeight() - offsetSize - offsetSelectSize, getX() + getWidth() + offsetSize, getY() + getHeight() + offsetSize + offsetSelectSize).contains(x, y)) {
            return true;
        }
        return false;
    }

    @Override
    public PrintItem copy() {
        // The copy is placed 5 pixels right of and below the original.
        FrameTagView view = new FrameTagView(getContext(), getX() + 5, getY() + 5, type);
        // The new view is not locked, so setLineSize sets the stroke width of its paint as well.
        view.setLineSize(this.lineSize);
        return copyTo(view);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only the field changes: the paint style keeps the fill or stroke that init chose.
        this.type = type;
    }

    /**
     * A frame carries no text: getString returns an empty string and setString ignores its input.
     */
    @Override
    public String getString() {
        return "";
    }


    @Override
    public void setString(String string) {
    }

    @Override
    public int getTagType() {
        return PRINT_TYPE_FRAME;
    }

    @Override
    public void setScaleValue(float scaleValue) {
        // Must be read before the super call, which replaces the stored scale.
        float before= getScaleValue();
        super.setScaleValue(scaleValue);

        // The stroke is rescaled by the ratio of new scale to old. For example, a size of 4 going
        // from scale 1 to 2 becomes 8. It stays a float, so repeated changes do not thin it.
        this.setLineSize(lineSize * getScaleValue() / before);
    }
}
