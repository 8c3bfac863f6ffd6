/*
 * Supplies the library BaseAdapter with a SelfTemplateView for each row of TemplateBean items,
 * built from the adapter's Activity context and the parent group.
 */
package com.melbebex.www.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.melbebex.www.data.TemplateBean;
import com.melbebex.www.view.SelfTemplateView;

import zuo.biao.library.base.BaseAdapter;

public class SelfTemplateAdapter extends BaseAdapter<TemplateBean,SelfTemplateView> {
    private static final String TAG = "SelfTemplateAdapter";

    public SelfTemplateAdapter(Activity context) {
        super(context);
    }

    @Override
    public SelfTemplateView createView(int position, ViewGroup parent) {
        // Unlike the other library-based adapters, this one passes the row position into the
        // view's constructor.
        return new SelfTemplateView(context,parent,position);
    }
}
