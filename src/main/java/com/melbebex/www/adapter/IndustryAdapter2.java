/*
 * Supplies the library BaseAdapter with a new IndustryView for each row, built from the adapter's
 * Activity context and the parent group, with Industry as the item type.
 */
package com.melbebex.www.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.melbebex.www.model.Industry;
import com.melbebex.www.view.IndustryView;

import zuo.biao.library.base.BaseAdapter;

public class IndustryAdapter2 extends BaseAdapter<Industry, IndustryView>  {
    private static final String TAG = "IndustryAdapter2";
    public IndustryAdapter2(Activity context) {
        super(context);
    }

    @Override
    public IndustryView createView(int position, ViewGroup parent) {
        return new IndustryView(context,parent);
    }
}
