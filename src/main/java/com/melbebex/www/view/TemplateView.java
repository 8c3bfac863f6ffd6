/*
 * Shows a label template as a plain card with only a thumbnail and a name after a fixed prefix,
 * and no buttons. createView finds the two views that bindView later fills, and the click handler
 * ignores every view.
 */
package com.melbebex.www.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.data.TemplateBean;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class TemplateView extends BaseView<TemplateBean> implements View.OnClickListener {
    private static final String TAG = "TemplateView";

    public TemplateView(Activity context, ViewGroup root) {
        super(context, R.layout.template_view, root);
    }

    public ImageView ivTemplateViewHead;
    public TextView tvTemplateViewName;


    @Override
    public View createView() {
        ivTemplateViewHead = findView(R.id.ivTemplateViewHead);
        tvTemplateViewName = findView(R.id.tvTemplateViewName);
        return super.createView();
    }


    @Override
    public void bindView(TemplateBean template) {
        // Binding null falls back to an empty bean, so the image load and name text below still
        // have a data object to read.
        super.bindView(template != null ? template : new TemplateBean());

        // The asynchronous bitmap load is tied to the image view, so a rebind cancels the one
        // before it.
        Glide.with(context)
                .asBitmap()
                .load(data.getThumb())
                .placeholder(R.drawable.ic_default_rectangle)
                .into(ivTemplateViewHead);

        tvTemplateViewName.setText("商品标签样例 " + StringUtil.getTrimedString(data.getName()));

    }

    @Override
    public void onClick(View v) {
        // No case matches, so a click does nothing, and createView registers this view as listener
        // on nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
