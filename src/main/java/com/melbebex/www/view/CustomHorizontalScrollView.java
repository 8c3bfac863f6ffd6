/*
 * A horizontal scroll view that tells a registered listener when scrolling reaches or leaves its
 * left and right ends. The left end is reported once, on the first layout that finds a listener
 * set. After that, onScrollChanged compares the old and new offsets with the maximum scroll, which
 * is the first child's width minus the view's own width.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义水平滑动子元素的ScrollView 使截取开始位置和结束位置识别成为可能
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private IScrollStateListener scrollStateListener;
    /**
     * Stays true until that first left-end report has been sent and is never reset, so later
     * layouts do not repeat it.
     */
    private boolean initialLeftPending = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        prepare();
    }

    private void prepare() {
        if (scrollStateListener != null && initialLeftPending) {
            scrollStateListener.onScrollMostLeft();
            initialLeftPending = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollStateListener != null) {
            if (l == 0) {
                scrollStateListener.onScrollMostLeft();
            }
            // With a 1000 wide child in a 400 wide view, maxScroll is 600 and an offset of 600
            // fires the right-end callback. If the child is narrower than the view, maxScroll is
            // negative, so an offset of 0 fires both the left-end and right-end callbacks.
            int maxScroll = getChildAt(0).getWidth() - getWidth();
            if (l >= maxScroll) {
                scrollStateListener.onScrollMostRight();
            }
            // Fires only on the step that leaves the left end, like its right-end counterpart.
            if (oldl <= 0 && l > 0 && l < maxScroll) {
                scrollStateListener.onScrollFromMostLeft();
            }
            if (oldl >= maxScroll && l < maxScroll) {
                scrollStateListener.onScrollFromMostRight();
            }
        }
    }

    //平滑移动
    public void setSmoothScrollTo(int x) {
        // Animates from the current offset. The vertical target is always 0.
        smoothScrollTo(x, 0);
    }

    //一次性移动
    public void setScrollTo(int x) {
        // Jumps at once, but still reaches onScrollChanged, so the end callbacks fire as they do
        // for a drag.
        scrollTo(x, 0);
    }

    //设置监听
    public void setScrollStateListener(IScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    //回调接口
    public interface IScrollStateListener {

        void onScrollMostLeft();

        void onScrollMostRight();

        void onScrollFromMostLeft();

        void onScrollFromMostRight();
    }

}
