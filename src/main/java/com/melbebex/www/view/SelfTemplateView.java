/*
 * Renders one saved label template as a list card: its thumbnail, its trimmed name after a fixed
 * prefix, and four icon buttons. createView must run before bindView, because binding writes into
 * the views found there. Each button click reads the bound template's id and opens the template
 * selection screen with the matching print, edit, delete or share action.
 */
package com.melbebex.www.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.activity.TemplateSelectActivity;
import com.melbebex.www.data.TemplateBean;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SelfTemplateView extends BaseView<TemplateBean> implements View.OnClickListener {
    private static final String TAG = "SelfTemplateView";

    public SelfTemplateView(Activity context, ViewGroup root, int type) {
        super(context, R.layout.template_self_view, root);
        position = type;
    }

    public ImageView ivTemplateViewHead;
    public TextView tvTemplateViewName;
    public ImageView ivTemplatePrint;
    public ImageView ivTemplateEdit;
    public ImageView ivTemplateDelete;
    public ImageView ivTemplateShare;

    private static int position;

    @Override
    public View createView() {
        ivTemplateViewHead = findView(R.id.ivTemplateViewHead);
        tvTemplateViewName = findView(R.id.tvTemplateViewName);

        // These four are registered with this view as click listener, so taps on them arrive in
        // onClick, while the head image and name only display data.
        ivTemplatePrint = findView(R.id.ivTemplatePrint, this);
        ivTemplateEdit = findView(R.id.ivTemplateEdit, this);
        ivTemplateDelete = findView(R.id.ivTemplateDelete, this);
        ivTemplateShare = findView(R.id.ivTemplateShare, this);

        return super.createView();
    }


    @Override
    public void bindView(TemplateBean template) {
        // A null template is swapped for an empty bean, so the thumbnail load and name text below
        // still run against a real data object.
        super.bindView(template != null ? template : new TemplateBean());

        // The thumbnail is loaded asynchronously into the image view itself, so rebinding a
        // recycled card cancels the load of its earlier bind.
        Glide.with(context)
                .asBitmap()
                .load(data.getThumb())
                .placeholder(R.drawable.ic_default_rectangle)
                .into(ivTemplateViewHead);

        tvTemplateViewName.setText("商品标签样例 " + StringUtil.getTrimedString(data.getName()));

    }

    @Override
    public void onClick(View v) {
        // All four branches build the same kind of intent from the bound template's id and 0, and
        // differ only in the action constant passed on.
        switch (v.getId()) {
            case R.id.ivTemplatePrint:
                toActivity(TemplateSelectActivity.createIntentWithData(context, 0, data.getId(), TemplateSelectActivity.TEMPLATE_PRINT_ACTION));
                break;
            case R.id.ivTemplateEdit:
                toActivity(TemplateSelectActivity.createIntentWithData(context, 0, data.getId(), TemplateSelectActivity.TEMPLATE_EDIT_ACTION));
                break;
            case R.id.ivTemplateDelete:
                toActivity(TemplateSelectActivity.createIntentWithData(context, 0, data.getId(), TemplateSelectActivity.TEMPLATE_DELETE_ACTION));
                break;

            case R.id.ivTemplateShare:
                toActivity(TemplateSelectActivity.createIntentWithData(context, 0, data.getId(), TemplateSelectActivity.TEMPLATE_SHARE_ACTION));
                break;
            default:
                break;
        }
    }
}
