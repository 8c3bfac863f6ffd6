// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's callers.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private OnOptionsSelectChangeListener changeListener;
    private int layoutRes;
    private CustomListener customListener;
    private int dividerColor;
    private ViewGroup decorView;
    private int option1, option2, option3;

    /** The select listener answers a confirm button; the layouts here have none, so it is never called. */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    /** The layout holds the three WheelViews, in order. */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /** The picker stays inside its decor view; the caller hides it through that container. */
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /** No unit labels are set, so there is nothing to centre. */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, layoutRes, customListener, decorView, dividerColor, changeListener);
        view.setSelectOptions(option1, option2, option3);
        return view;
    }
}
