/*
 * Binds OpinionActivity's five view fields to views found by resource id, and resets them to null.
 * inject performs a required lookup and then a typed cast for each field, storing the result on
 * the target; reset clears the same fields.
 */
package com.melbebex.www.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

/**
 * ButterKnife生成文件
 *
 */
public class OpinionActivity$$ViewInjector<T extends com.melbebex.www.activity.OpinionActivity> implements ButterKnife.Injector<T> {
  /**
   * If a required id is missing, ButterKnife throws at that lookup, and the fields after it are
   * left unbound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar_left_img, "field 'topbarLeftImg'");
    target.topbarLeftImg = finder.castView(view, R.id.topbar_left_img, "field 'topbarLeftImg'");
    view = finder.findRequiredView(source, R.id.topbar_title, "field 'topbarTitle'");
    target.topbarTitle = finder.castView(view, R.id.topbar_title, "field 'topbarTitle'");
    view = finder.findRequiredView(source, R.id.topbar_right_img, "field 'topbarRightImg'");
    target.topbarRightImg = finder.castView(view, R.id.topbar_right_img, "field 'topbarRightImg'");
    view = finder.findRequiredView(source, R.id.etOpinion, "field 'etOpinion'");
    target.etOpinion = finder.castView(view, R.id.etOpinion, "field 'etOpinion'");
    view = finder.findRequiredView(source, R.id.tvOpinion, "field 'tvOpinion'");
    target.tvOpinion = finder.castView(view, R.id.tvOpinion, "field 'tvOpinion'");
  }

  /**
   * Clears every field that inject sets, so none of them keeps a view after reset.
   */
  @Override public void reset(T target) {
    target.topbarLeftImg = null;
    target.topbarTitle = null;
    target.topbarRightImg = null;
    target.etOpinion = null;
    target.tvOpinion = null;
  }
}
