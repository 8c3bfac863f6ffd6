/*
 * Shows Category names as TextViews and highlights the row whose index equals getSelectedPosition,
 * using different text and background colours. The selection is not stored in the adapter; getView
 * reads it from a static field each time. Subclasses change where it comes from by overriding
 * getSelectedPosition, and the owner must call notifyDataSetChanged after changing it.
 */
package com.melbebex.www.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.fragment.TemplateCloudFragment;
import com.melbebex.www.model.Category;

import java.util.List;

/**
 * 模板分类Adapter（云模板左侧列表），选中行为TemplateCloudFragment.mPosition
 */
public class TemplateTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Category> mList;

    public TemplateTypeAdapter(Context context, List<Category> list) {
        this.mContext = context;
        // The list is held by reference, so the owner's changes take effect on the next refresh.
        this.mList = list;
    }

    /** 选中的行 */
    protected int getSelectedPosition() {
        return TemplateCloudFragment.mPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the row and not the category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to TextView, so the root of item_template_type must be
        // a TextView.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_template_type, parent, false);
        }
        boolean selected = position == getSelectedPosition();
        tv.setText(mList.get(position).name);
        // The text and background colours are set on both branches, so a recycled view never keeps
        // the highlight of the row it showed before.
        tv.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.statusbar_general_color : R.color.text_hint));
        tv.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.white : R.color.page_bg));
        return tv;
    }
}
