/*
 * Binds OcrActivity's view fields to views found in the layout by resource id, and clears them
 * again. inject looks up each required view through the finder, casts it to the field's type and
 * stores it on the target. reset sets the same nine fields back to null. The quoted text names
 * each field for the finder when it reports a lookup.
 */
package com.melbebex.www.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

/**
 * ButterKnife生成文件
 *
 */
public class OcrActivity$$ViewInjector<T extends com.melbebex.www.activity.OcrActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes one lookup followed by one cast, so one missing required id makes ButterKnife
   * throw and stops the binding of the fields that follow it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup, because each found view is stored on
    // the target straight away.
    View view;
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'mTvTitle'");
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
    view = finder.findRequiredView(source, R.id.etOcr, "field 'etOcr'");
    target.etOcr = finder.castView(view, R.id.etOcr, "field 'etOcr'");
    view = finder.findRequiredView(source, R.id.btnOcr, "field 'btnOcr'");
    target.btnOcr = finder.castView(view, R.id.btnOcr, "field 'btnOcr'");
  }

  /**
   * After this runs, the target's view fields are null until inject is called again.
   */
  @Override public void reset(T target) {
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvLeftOperate = null;
    target.mViewRight = null;
    target.mTvRightOperate = null;
    target.mViewRightLinearLayout = null;
    target.mViewLeftLinearLayout = null;
    target.etOcr = null;
    target.btnOcr = null;
  }
}
