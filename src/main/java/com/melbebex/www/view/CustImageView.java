/*
 * An image view that never consumes touch events: onTouchEvent always returns false, so a touch
 * falls through to its parent and a scrolling container behind it keeps the swipe.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不消费触摸事件，使滑动事件可以继续传递
 */
public class CustImageView extends AppCompatImageView {
    public CustImageView(Context context) {
        this(context, null);
    }

    public CustImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event also means this view receives no later events of that
        // gesture.
        return false;
    }
}
