/*
 * Binds the template screen's views. inject looks up each of the eleven annotated ids in the
 * source and assigns the result straight into the matching package-visible field of
 * TemplateActivity. reset sets the same fields back to null. The ids and field names must line up
 * with the @InjectView annotations in TemplateActivity, because its init reads these fields right
 * after injection.
 */
package com.melbebex.www.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.melbebex.android.jcprinter.R;
import com.melbebex.www.ui.IconCenterEditText;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class TemplateActivity$$ViewInjector<T extends com.melbebex.www.activity.TemplateActivity> implements ButterKnife.Injector<T> {
    /**
     * A single local view is reused for every lookup. Each pair of lines finds the view by id and
     * then casts it to the field's declared type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, and the quoted text names the field in
        // the message. A layout missing any of these ids therefore fails here rather than through
        // a later null field.
        view = finder.findRequiredView(source, R.id.tv_top_title, "field 'mTvTitle'");
        // castView fits the found view to the field's type, so a layout view of a different class
        // fails at this step.
        target.mTvTitle = finder.castView(view, R.id.tv_top_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.iv_back_operate, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.iv_back_operate, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.tv_left_operate, "field 'mTvLeftOperate'");
        target.mTvLeftOperate = finder.castView(view, R.id.tv_left_operate, "field 'mTvLeftOperate'");
        view = finder.findRequiredView(source, R.id.iv_right_operate, "field 'mViewRight'");
        target.mViewRight = finder.castView(view, R.id.iv_right_operate, "field 'mViewRight'");
        view = finder.findRequiredView(source, R.id.tv_right_operate, "field 'mTvRightOperate'");
        target.mTvRightOperate = finder.castView(view, R.id.tv_right_operate, "field 'mTvRightOperate'");
        view = finder.findRequiredView(source, R.id.ll_right, "field 'mViewRightLinearLayout'");
        target.mViewRightLinearLayout = finder.castView(view, R.id.ll_right, "field 'mViewRightLinearLayout'");
        view = finder.findRequiredView(source, R.id.ll_left, "field 'mViewLeftLinearLayout'");
        target.mViewLeftLinearLayout = finder.castView(view, R.id.ll_left, "field 'mViewLeftLinearLayout'");
        view = finder.findRequiredView(source, R.id.search_box, "field 'mSearchBox'");
        target.mSearchBox = finder.castView(view, R.id.search_box, "field 'mSearchBox'");
        view = finder.findRequiredView(source, R.id.ivScan, "field 'ivScan'");
        target.ivScan = finder.castView(view, R.id.ivScan, "field 'ivScan'");
        view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    }

    /**
     * Clears every field that inject set, so the activity stops holding the views. After this, any
     * code that reads these fields sees null.
     */
    @Override public void reset(T target) {
        target.mTvTitle = null;
        target.mIvBack = null;
        target.mTvLeftOperate = null;
        target.mViewRight = null;
        target.mTvRightOperate = null;
        target.mViewRightLinearLayout = null;
        target.mViewLeftLinearLayout = null;
        target.mSearchBox = null;
        target.ivScan = null;
        target.mViewPager = null;
        target.tabLayout = null;
    }
}
