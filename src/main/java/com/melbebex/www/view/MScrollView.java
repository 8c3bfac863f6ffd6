/*
 * A ScrollView that never takes a touch gesture away from its children. Its own onTouchEvent can
 * hand each event to an optional listener, which decides whether the view should scroll. The
 * overridden methods also print their results to standard output.
 */
package com.melbebex.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MScrollView extends ScrollView {

    onTouchListen onTouchListen;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r = super.dispatchTouchEvent(ev);
        System.out.println("MScrollVIEW dispatchTouchEvent" + r);
        return r;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent logic still runs, but its result only goes to the log. Returning false leaves
        // every event to the children.
        boolean rs = super.onInterceptTouchEvent(ev);
        System.out.println("MScrollVIEW onInterceptTouchEvent" + rs);
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The click fires on every ACTION_UP, before the listener is consulted.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        if (onTouchListen != null) {
           // A listener returning false consumes the event without scrolling. Returning true, or
           // having no listener, lets ScrollView handle it.
           if( !onTouchListen.onTouchEvent(ev)) return true;
        }
        boolean r = super.onTouchEvent(ev);
        System.out.println("MScrollVIEW onTouchEvent" + r);
        return r;
    }

    public void setOnTouchListen(onTouchListen onTouchListen) {
        this.onTouchListen = onTouchListen;
    }

    public interface onTouchListen {
        boolean onTouchEvent(MotionEvent ev);
    }
}
