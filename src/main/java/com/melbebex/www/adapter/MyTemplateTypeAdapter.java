/*
 * Renders the category list the same way as TemplateTypeAdapter, but it highlights the row at the
 * static CloudTemplateFragment.mPosition.
 */
package com.melbebex.www.adapter;

import android.content.Context;

import com.melbebex.www.fragment.CloudTemplateFragment;
import com.melbebex.www.model.Category;

import java.util.List;

/**
 * 模板分类Adapter（TemplateSelectActivity的云模板），选中行为CloudTemplateFragment.mPosition
 */
public class MyTemplateTypeAdapter extends TemplateTypeAdapter {

    public MyTemplateTypeAdapter(Context context, List<Category> list) {
        super(context, list);
    }

    @Override
    protected int getSelectedPosition() {
        // This value is read on every getView, so the list only repaints after
        // notifyDataSetChanged.
        return CloudTemplateFragment.mPosition;
    }
}
