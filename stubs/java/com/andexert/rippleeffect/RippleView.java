// Stand-in for RippleEffect's RippleView (com.andexert.rippleeffect), written from this project's callers:
// only DURATION is used, as the delay that lets a row's ripple finish before the next screen opens.
package com.andexert.rippleeffect;

public final class RippleView {

    /** 波纹动画时长（毫秒） */
    public static final int DURATION = 300;

    private RippleView() {
    }
}
