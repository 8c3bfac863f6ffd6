/*
 * Binds the seven views of the template selection screen. inject finds each id in the source and
 * assigns it to the same-named field of TemplateSelectActivity, and reset nulls those fields
 * again. initView reads these fields straight after ButterKnife.inject, so every id has to exist
 * in the template_select_activity layout.
 */
package com.melbebex.www.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.ui.IconCenterEditText;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class TemplateSelectActivity$$ViewInjector<T extends com.melbebex.www.activity.TemplateSelectActivity> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a missing id throws with the quoted field description. The cast
     * then fits the view to the field's declared type, such as ViewPager or SlidingTabLayout.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_box, "field 'mSearchBox'");
        target.mSearchBox = finder.castView(view, R.id.search_box, "field 'mSearchBox'");
        view = finder.findRequiredView(source, R.id.topbar_left_img, "field 'topbarLeftImg'");
        target.topbarLeftImg = finder.castView(view, R.id.topbar_left_img, "field 'topbarLeftImg'");
        view = finder.findRequiredView(source, R.id.topbar_title, "field 'topbarTitle'");
        target.topbarTitle = finder.castView(view, R.id.topbar_title, "field 'topbarTitle'");
        view = finder.findRequiredView(source, R.id.topbar_right_img, "field 'topbarRightImg'");
        target.topbarRightImg = finder.castView(view, R.id.topbar_right_img, "field 'topbarRightImg'");
        view = finder.findRequiredView(source, R.id.ivScan, "field 'ivScan'");
        target.ivScan = finder.castView(view, R.id.ivScan, "field 'ivScan'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    }

    /**
     * Undoes inject field by field. The seven assignments mirror the seven lookups above, so a
     * field added to one method needs adding to the other.
     */
    @Override public void reset(T target) {
        target.mSearchBox = null;
        target.topbarLeftImg = null;
        target.topbarTitle = null;
        target.topbarRightImg = null;
        target.ivScan = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
