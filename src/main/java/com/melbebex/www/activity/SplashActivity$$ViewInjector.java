/*
 * Binds the splash layout's iv_text view to the mImageView field of a SplashActivity, failing
 * through findRequiredView when it is missing, and sets the field back to null in reset.
 */
package com.melbebex.www.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class SplashActivity$$ViewInjector<T extends SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_text, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.iv_text, "field 'mImageView'");
  }

  @Override public void reset(T target) {
    target.mImageView = null;
  }
}
