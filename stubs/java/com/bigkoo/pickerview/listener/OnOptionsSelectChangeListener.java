// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's callers.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
