/*
 * Binds each view field of IndustryActivity to the view with the matching id inside source, and
 * clears those same fields again in reset. inject must run before the activity touches any of
 * these fields. reset releases the references so the views can be collected. A field added to one
 * method must be added to the other, and the ids must match the activity's @InjectView
 * annotations.
 */
package com.melbebex.www.activity;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class IndustryActivity$$ViewInjector<T extends IndustryActivity> implements ButterKnife.Injector<T> {
    /**
     * Looks up every bound view by id in source. The quoted field name is passed along so a lookup
     * or cast failure names the field it was for.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails when the id is absent from the layout, and castView converts the
        // view to the field's declared type. A layout view of a different class fails here instead
        // of later in the activity.
        target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'mTvTitle'"), R.id.tv_top_title, "field 'mTvTitle'");
        target.mIvBack = finder.castView(finder.findRequiredView(source, R.id.iv_back_operate, "field 'mIvBack'"), R.id.iv_back_operate, "field 'mIvBack'");
        target.mTvLeftOperate = finder.castView(finder.findRequiredView(source, R.id.tv_left_operate, "field 'mTvLeftOperate'"), R.id.tv_left_operate, "field 'mTvLeftOperate'");
        target.mViewRight = finder.castView(finder.findRequiredView(source, R.id.iv_right_operate, "field 'mViewRight'"), R.id.iv_right_operate, "field 'mViewRight'");
        target.mTvRightOperate = finder.castView(finder.findRequiredView(source, R.id.tv_right_operate, "field 'mTvRightOperate'"), R.id.tv_right_operate, "field 'mTvRightOperate'");
        target.mViewRightLinearLayout = finder.castView(finder.findRequiredView(source, R.id.ll_right, "field 'mViewRightLinearLayout'"), R.id.ll_right, "field 'mViewRightLinearLayout'");
        target.mViewLeftLinearLayout = finder.castView(finder.findRequiredView(source, R.id.ll_left, "field 'mViewLeftLinearLayout'"), R.id.ll_left, "field 'mViewLeftLinearLayout'");


        // The listview id must be a PullToRefreshListView in the layout, because the activity
        // calls its refresh API (setMode, autoRefreshing, onRefreshComplete) on this field.
        target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'pullToRefreshListView'"), R.id.listview, "field 'pullToRefreshListView'");




        // ll_industry is the panel the activity shows in place of an empty list. The four after it
        // are category shortcuts handled in the activity's onClick.
        target.industry = finder.castView(finder.findRequiredView(source, R.id.ll_industry, "field 'industry'"), R.id.ll_industry, "field 'industry'");
        target.household = finder.castView(finder.findRequiredView(source, R.id.ll_household, "field 'household'"), R.id.ll_household, "field 'household'");
        target.communications = finder.castView(finder.findRequiredView(source, R.id.ll_communications, "field 'communications'"), R.id.ll_communications, "field 'communications'");
        target.retail = finder.castView(finder.findRequiredView(source, R.id.ll_retail, "field 'retail'"), R.id.ll_retail, "field 'retail'");
        target.fixedAssets = finder.castView(finder.findRequiredView(source, R.id.ll_fixed_assets, "field 'fixedAssets'"), R.id.ll_fixed_assets, "field 'fixedAssets'");
    }

    /**
     * Nulls exactly the fields inject assigned, in the same groups.
     */
    @Override
    public void reset(T target) {

        target.mTvTitle = null;
        target.mIvBack = null;
        target.mTvLeftOperate = null;
        target.mViewRight = null;
        target.mTvRightOperate = null;
        target.mViewRightLinearLayout = null;
        target.mViewLeftLinearLayout = null;

        target.pullToRefreshListView = null;

        target.industry = null;
        target.household = null;
        target.communications = null;
        target.retail = null;
        target.fixedAssets = null;
    }
}
