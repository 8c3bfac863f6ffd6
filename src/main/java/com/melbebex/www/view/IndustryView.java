/*
 * Fills a list item with one Industry record. createView looks up the icon and the two name views
 * once, and every bindView writes the current record into them. A null record is shown as an empty
 * Industry, so the views are reset rather than left with stale values.
 */
package com.melbebex.www.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.model.Industry;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class IndustryView extends BaseView<Industry> implements OnClickListener {
	//私有变量
	private static final String TAG = "IndustryView";

	//UI显示


	public ImageView ivIndustryViewHead;
	public TextView tvIndustryViewName;
	public TextView tvIndustryViewEnName;

	public IndustryView(Activity context, ViewGroup parent) {
		super(context, R.layout.industry_view, parent);
	}

	@Override
	public View createView() {
		ivIndustryViewHead = findView(R.id.ivIndustryViewHead);
		tvIndustryViewName = findView(R.id.tvIndustryViewName);
		tvIndustryViewEnName = findView(R.id.tvIndustryViewEnName);
		return super.createView();
	}


	@Override
	public void bindView(Industry data) {
		// Substituting an empty Industry lets the lines below read this.data without null checks.
		super.bindView(data == null ? new Industry() : data);
		// The image loads asynchronously into this view. Rebinding the view cancels an earlier
		// load that has not arrived yet.
		Glide.with(context).asBitmap().load(this.data.getIcon_url())
				.placeholder(R.drawable.ic_default_square).into(ivIndustryViewHead);
		// Both names are trimmed before display.
		tvIndustryViewName.setText(StringUtil.getTrimedString(this.data.getName()));
		tvIndustryViewEnName.setText(StringUtil.getTrimedString(this.data.getEn_name()));

	}

	/**
	 * Clicks are accepted but have no effect.
	 */
	@Override
	public void onClick(View v) {
	}

}
