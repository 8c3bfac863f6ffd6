/*
 * Binds the five views of the share screen into the fields of a ShareActivity and clears them
 * again. inject looks up each id in the source through the finder, which fails when a view is
 * missing, and casts four of them to their field types; reset sets every field back to null.
 */
package com.melbebex.www.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class ShareActivity$$ViewInjector<T extends ShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar_left_img, "field 'topbarLeftImg'");
    target.topbarLeftImg = finder.castView(view, R.id.topbar_left_img, "field 'topbarLeftImg'");
    view = finder.findRequiredView(source, R.id.topbar_title, "field 'topbarTitle'");
    target.topbarTitle = finder.castView(view, R.id.topbar_title, "field 'topbarTitle'");
    view = finder.findRequiredView(source, R.id.topbar_right_img, "field 'topbarRightImg'");
    target.topbarRightImg = finder.castView(view, R.id.topbar_right_img, "field 'topbarRightImg'");
    view = finder.findRequiredView(source, R.id.ivQRCodeCode, "field 'ivQRCodeCode'");
    target.ivQRCodeCode = finder.castView(view, R.id.ivQRCodeCode, "field 'ivQRCodeCode'");
    // No castView here because the field is declared as a plain View, so any view type fits.
    view = finder.findRequiredView(source, R.id.ivQRCodeProgress, "field 'ivQRCodeProgress'");
    target.ivQRCodeProgress = view;
  }

  @Override public void reset(T target) {
    target.topbarLeftImg = null;
    target.topbarTitle = null;
    target.topbarRightImg = null;
    target.ivQRCodeCode = null;
    target.ivQRCodeProgress = null;
  }
}
