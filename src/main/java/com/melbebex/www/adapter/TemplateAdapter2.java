/*
 * Supplies the library BaseAdapter with a new TemplateView for each row of TemplateBean items,
 * built from the adapter's Activity context and the parent group.
 */
package com.melbebex.www.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.view.TemplateView;

import zuo.biao.library.base.BaseAdapter;

public class TemplateAdapter2 extends BaseAdapter<TemplateBean,TemplateView> {
    private static final String TAG = "TemplateAdapter2";

    public TemplateAdapter2(Activity context) {
        super(context);
    }

    @Override
    public TemplateView createView(int position, ViewGroup parent) {
        return new TemplateView(context,parent);
    }
}
