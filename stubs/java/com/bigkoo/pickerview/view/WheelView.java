// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/** A vertical wheel: drag to scroll row by row, or tap a row to select it. */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final int touchSlop;
    private List<?> items;
    private int currentItem;
    private int dividerColor = 0xFFD5D5D5;
    private float downY, dragOffset;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<?> items) {
        this.items = items;
        setCurrentItem(currentItem);
    }

    /** Sets the position without calling the listener. */
    public void setCurrentItem(int index) {
        currentItem = items == null || items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (items == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - currentItem) * itemHeight + dragOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == currentItem ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                // 拖动按行数滚动；轻点则选中点到的那一行
                int steps = Math.abs(dy) > touchSlop ? Math.round(-dy / itemHeight)
                        : Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                dragOffset = 0;
                int old = currentItem;
                setCurrentItem(currentItem + steps);
                if (currentItem != old && listener != null) {
                    listener.onItemSelected(currentItem);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
