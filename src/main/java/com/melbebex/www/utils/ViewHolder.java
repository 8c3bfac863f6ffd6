/*
 * Caches child views in each row view's tag as a SparseArray keyed by id, so findViewById runs
 * once per id per row. The tag must be unset or already hold this array.
 */
package com.melbebex.www.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子View缓存（存在convertView的tag里）
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // A missing id caches null, which is looked up again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
