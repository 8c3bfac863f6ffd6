/*
 * Binds the eight views of IndustrySelectActivity's layout to its fields and later clears them.
 * inject looks each id up in the source, casts the view to the field's type and assigns it; reset
 * sets the same eight fields to null so the activity no longer holds the views.
 * ButterKnife.inject(this) in the activity runs inject, so the layout must already be set and must
 * contain every id.
 */
package com.melbebex.www.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class IndustrySelectActivity$$ViewInjector<T extends com.melbebex.www.activity.IndustrySelectActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails for an absent id rather than returning null; the quoted field
        // name is used only in that error message, and castView infers its target type from the
        // field being assigned.
        view = finder.findRequiredView(source, R.id.topbar_left_img, "field 'mTopbarLeftImg'");
        target.mTopbarLeftImg = finder.castView(view, R.id.topbar_left_img, "field 'mTopbarLeftImg'");
        view = finder.findRequiredView(source, R.id.topbar_title, "field 'mTopbarTitle'");
        target.mTopbarTitle = finder.castView(view, R.id.topbar_title, "field 'mTopbarTitle'");
        view = finder.findRequiredView(source, R.id.topbar_right_img, "field 'mTopbarRightImg'");
        target.mTopbarRightImg = finder.castView(view, R.id.topbar_right_img, "field 'mTopbarRightImg'");
        view = finder.findRequiredView(source, R.id.garment_industry, "field 'mGarmentIndustry'");
        target.mGarmentIndustry = finder.castView(view, R.id.garment_industry, "field 'mGarmentIndustry'");
        view = finder.findRequiredView(source, R.id.communications_industry, "field 'mCommunicationsIndustry'");
        target.mCommunicationsIndustry = finder.castView(view, R.id.communications_industry, "field 'mCommunicationsIndustry'");
        view = finder.findRequiredView(source, R.id.retail_industry, "field 'mRetailIndustry'");
        target.mRetailIndustry = finder.castView(view, R.id.retail_industry, "field 'mRetailIndustry'");
        view = finder.findRequiredView(source, R.id.llNetWork, "field 'llNetWork'");
        target.llNetWork = finder.castView(view, R.id.llNetWork, "field 'llNetWork'");
        view = finder.findRequiredView(source, R.id.llLocat, "field 'llLocat'");
        target.llLocat = finder.castView(view, R.id.llLocat, "field 'llLocat'");
    }

    @Override public void reset(T target) {
        // Nulls exactly the fields inject assigned, in the same order, dropping the references to
        // the views.
        target.mTopbarLeftImg = null;
        target.mTopbarTitle = null;
        target.mTopbarRightImg = null;
        target.mGarmentIndustry = null;
        target.mCommunicationsIndustry = null;
        target.mRetailIndustry = null;
        target.llNetWork = null;
        target.llLocat = null;
    }
}
