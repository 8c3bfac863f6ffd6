// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.ArrayList;
import java.util.List;

/** Up to three independent wheels; every wheel move reports all three positions. */
public class OptionsPickerView<T> {

    private final View rootView;
    private final ViewGroup decorView;
    private final List<WheelView> wheels = new ArrayList<>();
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, ViewGroup decorView,
                             int dividerColor, final OnOptionsSelectChangeListener changeListener) {
        this.decorView = decorView;
        rootView = LayoutInflater.from(context).inflate(layoutRes, decorView, false);
        findWheels(rootView);
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(dividerColor);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (changeListener != null) {
                        changeListener.onOptionsSelectChanged(wheels.get(0).getCurrentItem(),
                                wheels.get(1).getCurrentItem(), wheels.get(2).getCurrentItem());
                    }
                }
            });
        }
        if (customListener != null) {
            customListener.customLayout(rootView);
        }
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /** A wheel without a list is hidden. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        List<?>[] items = {options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            wheels.get(i).setItems(items[i]);
            wheels.get(i).setVisibility(items[i] == null ? View.GONE : View.VISIBLE);
            wheels.get(i).setCurrentItem(selected[i]);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        for (int i = 0; i < 3; i++) {
            wheels.get(i).setCurrentItem(selected[i]);
        }
    }

    /** Adds the picker inside the decor view given to the builder. */
    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
    }
}
