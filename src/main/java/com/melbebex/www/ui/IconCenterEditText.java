/*
 * Single-line search box that paints its magnifier icon itself. The constructor widens the left
 * padding to make room for the icon. onDraw paints the icon and, while the box is unfocused and
 * empty, shifts the icon and the hint together to the middle.
 */
package com.melbebex.www.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索框：左侧画放大镜图标；未获得焦点且没有文字时，图标和提示文字一起居中。
 * 键盘上是"搜索"键，调用方用setOnEditorActionListener接收IME_ACTION_SEARCH
 */
public class IconCenterEditText extends EditText {

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Follows the text size read at construction; a later setTextSize does not resize the icon.
     */
    private final float iconSize;
    /**
     * Left padding before it was widened; the icon is placed from this offset.
     */
    private final float startPadding;

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        iconSize = getTextSize();
        startPadding = getPaddingLeft();
        // Reserves 1.4 icon sizes for the icon; for example, padding 20 and text size 40 make the
        // text start at 76.
        setPadding((int) (startPadding + iconSize * 1.4f), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(iconSize / 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (!isFocused() && length() == 0) {
            CharSequence hint = getHint();
            float hintWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
            float contentWidth = getCompoundPaddingLeft() - startPadding + hintWidth;
            // Example: width 600, startPadding 20, icon area 56 and hint 200 give content 256 and
            // a shift of 152, leaving 172 on each side. max stops a hint that is too wide from
            // shifting left.
            canvas.translate(Math.max(0, (getWidth() - contentWidth) / 2 - startPadding), 0);
        }
        iconPaint.setColor(getCurrentHintTextColor());
        float r = iconSize * 0.3f;
        // getScrollX is added because the canvas scrolls with the text, so the icon stays put
        // while long text scrolls.
        float cx = getScrollX() + startPadding + r + iconSize / 10;
        float cy = getScrollY() + getHeight() / 2f - r * 0.3f;
        canvas.drawCircle(cx, cy, r, iconPaint);
        canvas.drawLine(cx + r * 0.7f, cy + r * 0.7f, cx + r * 1.6f, cy + r * 1.6f, iconPaint);
        // super draws into the translated canvas, so the hint moves with the icon; restore drops
        // the shift afterwards.
        super.onDraw(canvas);
        canvas.restore();
    }
}
