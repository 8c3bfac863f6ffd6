/*
 * Connects each view field of the settings activity to the view with the matching resource id, and
 * later clears those fields again. inject looks each id up in source, checks that it exists, casts
 * it to the field's declared type and assigns it to target; reset sets the same fields back to
 * null. ButterKnife.inject(this) in the activity's onCreate runs inject with the activity as both
 * target and source, so every field is filled before init or addListeners reads it. The ids and
 * field names here must stay in step with the @InjectView annotations in the activity.
 */
package com.melbebex.www.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

/**
 * The bound T extends SettingActivity2 lets the same injector fill a subclass of the activity;
 * fields are assigned directly, so they must not be private in the activity.
 */
public class SettingActivity2$$ViewInjector<T extends SettingActivity2> implements ButterKnife.Injector<T> {

  /**
   * Each pair of calls works the same way: findRequiredView throws if source has no view with the
   * id, and castView throws if the view is not of the field's type, with the quoted text naming
   * the field in the message. The first failure stops the method, leaving the later fields unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the view from findRequiredView to
    // castView.
    View view;
    // Title bar views: title text, back icon, left and right texts, right icon and the two side
    // layouts, of which ll_left is the one the activity wires to finish().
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
    // Printer row: the layout opens the device list, and tvSettingPrint shows the connected
    // device's name or the no-device text.
    view = finder.findRequiredView(source, R.id.llSettingPrint, "field 'llSettingPrint'");
    target.llSettingPrint = finder.castView(view, R.id.llSettingPrint, "field 'llSettingPrint'");
    view = finder.findRequiredView(source, R.id.tvSettingPrint, "field 'tvSettingPrint'");
    target.tvSettingPrint = finder.castView(view, R.id.tvSettingPrint, "field 'tvSettingPrint'");
    // From here the five numeric settings follow one pattern each: row layout, reduce icon,
    // EditText value and add icon, in the order copies, background, horizontal offset, vertical
    // offset and scale.
    view = finder.findRequiredView(source, R.id.llSettingPrintNum, "field 'llSettingPrintNum'");
    target.llSettingPrintNum = finder.castView(view, R.id.llSettingPrintNum, "field 'llSettingPrintNum'");
    view = finder.findRequiredView(source, R.id.ivSettingNumReduce, "field 'ivSettingNumReduce'");
    target.ivSettingNumReduce = finder.castView(view, R.id.ivSettingNumReduce, "field 'ivSettingNumReduce'");
    // The activity's watcher picks its branch by comparing its view with these EditText fields, so
    // each id must map to its own field for the 999 copy limit and the other limits to apply to
    // the right input.
    view = finder.findRequiredView(source, R.id.etSettingPrintNum, "field 'etSettingPrintNum'");
    target.etSettingPrintNum = finder.castView(view, R.id.etSettingPrintNum, "field 'etSettingPrintNum'");
    view = finder.findRequiredView(source, R.id.ivSettingNumAdd, "field 'ivSettingNumAdd'");
    target.ivSettingNumAdd = finder.castView(view, R.id.ivSettingNumAdd, "field 'ivSettingNumAdd'");
    view = finder.findRequiredView(source, R.id.llSettingPrintBack, "field 'llSettingPrintBack'");
    target.llSettingPrintBack = finder.castView(view, R.id.llSettingPrintBack, "field 'llSettingPrintBack'");
    view = finder.findRequiredView(source, R.id.ivSettingBackReduce, "field 'ivSettingBackReduce'");
    target.ivSettingBackReduce = finder.castView(view, R.id.ivSettingBackReduce, "field 'ivSettingBackReduce'");
    view = finder.findRequiredView(source, R.id.etSettingPrintBack, "field 'etSettingPrintBack'");
    target.etSettingPrintBack = finder.castView(view, R.id.etSettingPrintBack, "field 'etSettingPrintBack'");
    view = finder.findRequiredView(source, R.id.ivSettingBackAdd, "field 'ivSettingBackAdd'");
    target.ivSettingBackAdd = finder.castView(view, R.id.ivSettingBackAdd, "field 'ivSettingBackAdd'");
    view = finder.findRequiredView(source, R.id.llSettingPrintHorizontal, "field 'llSettingPrintHorizontal'");
    target.llSettingPrintHorizontal = finder.castView(view, R.id.llSettingPrintHorizontal, "field 'llSettingPrintHorizontal'");
    view = finder.findRequiredView(source, R.id.ivSettingHorizontalReduce, "field 'ivSettingHorizontalReduce'");
    target.ivSettingHorizontalReduce = finder.castView(view, R.id.ivSettingHorizontalReduce, "field 'ivSettingHorizontalReduce'");
    view = finder.findRequiredView(source, R.id.etSettingPrintHorizontal, "field 'etSettingPrintHorizontal'");
    target.etSettingPrintHorizontal = finder.castView(view, R.id.etSettingPrintHorizontal, "field 'etSettingPrintHorizontal'");
    view = finder.findRequiredView(source, R.id.ivSettingHorizontalAdd, "field 'ivSettingHorizontalAdd'");
    target.ivSettingHorizontalAdd = finder.castView(view, R.id.ivSettingHorizontalAdd, "field 'ivSettingHorizontalAdd'");
    view = finder.findRequiredView(source, R.id.llSettingPrintVertical, "field 'llSettingPrintVertical'");
    target.llSettingPrintVertical = finder.castView(view, R.id.llSettingPrintVertical, "field 'llSettingPrintVertical'");
    view = finder.findRequiredView(source, R.id.ivSettingVerticalReduce, "field 'ivSettingVerticalReduce'");
    target.ivSettingVerticalReduce = finder.castView(view, R.id.ivSettingVerticalReduce, "field 'ivSettingVerticalReduce'");
    view = finder.findRequiredView(source, R.id.etSettingPrintVertical, "field 'etSettingPrintVertical'");
    target.etSettingPrintVertical = finder.castView(view, R.id.etSettingPrintVertical, "field 'etSettingPrintVertical'");
    view = finder.findRequiredView(source, R.id.ivSettingVerticalAdd, "field 'ivSettingVerticalAdd'");
    target.ivSettingVerticalAdd = finder.castView(view, R.id.ivSettingVerticalAdd, "field 'ivSettingVerticalAdd'");
    view = finder.findRequiredView(source, R.id.llSettingPrintScale, "field 'llSettingPrintScale'");
    target.llSettingPrintScale = finder.castView(view, R.id.llSettingPrintScale, "field 'llSettingPrintScale'");
    view = finder.findRequiredView(source, R.id.ivSettingScaleReduce, "field 'ivSettingScaleReduce'");
    target.ivSettingScaleReduce = finder.castView(view, R.id.ivSettingScaleReduce, "field 'ivSettingScaleReduce'");
    view = finder.findRequiredView(source, R.id.etSettingPrintScale, "field 'etSettingPrintScale'");
    target.etSettingPrintScale = finder.castView(view, R.id.etSettingPrintScale, "field 'etSettingPrintScale'");
    view = finder.findRequiredView(source, R.id.ivSettingScaleAdd, "field 'ivSettingScaleAdd'");
    target.ivSettingScaleAdd = finder.castView(view, R.id.ivSettingScaleAdd, "field 'ivSettingScaleAdd'");
    // The remaining rows are click targets dispatched in the activity's onClick; tvSettingVersion
    // only displays the app version text.
    view = finder.findRequiredView(source, R.id.llSettingFont, "field 'llSettingFont'");
    target.llSettingFont = finder.castView(view, R.id.llSettingFont, "field 'llSettingFont'");
    view = finder.findRequiredView(source, R.id.llSettingShare, "field 'llSettingShare'");
    target.llSettingShare = finder.castView(view, R.id.llSettingShare, "field 'llSettingShare'");
    view = finder.findRequiredView(source, R.id.llSettingOperate, "field 'llSettingOperate'");
    target.llSettingOperate = finder.castView(view, R.id.llSettingOperate, "field 'llSettingOperate'");
    view = finder.findRequiredView(source, R.id.llSettingCase, "field 'llSettingCase'");
    target.llSettingCase = finder.castView(view, R.id.llSettingCase, "field 'llSettingCase'");
    view = finder.findRequiredView(source, R.id.llSettingBinding, "field 'llSettingBinding'");
    target.llSettingBinding = finder.castView(view, R.id.llSettingBinding, "field 'llSettingBinding'");
    view = finder.findRequiredView(source, R.id.llSettingCheckVersion, "field 'llSettingCheckVersion'");
    target.llSettingCheckVersion = finder.castView(view, R.id.llSettingCheckVersion, "field 'llSettingCheckVersion'");
    view = finder.findRequiredView(source, R.id.tvSettingVersion, "field 'tvSettingVersion'");
    target.tvSettingVersion = finder.castView(view, R.id.tvSettingVersion, "field 'tvSettingVersion'");
    view = finder.findRequiredView(source, R.id.llSettingOpinion, "field 'llSettingOpinion'");
    target.llSettingOpinion = finder.castView(view, R.id.llSettingOpinion, "field 'llSettingOpinion'");
    // test1 is a TextView whose click opens another activity; it is bound exactly like the rest.
    view = finder.findRequiredView(source, R.id.test1, "field 'test1'");
    target.test1 = finder.castView(view, R.id.test1, "field 'test1'");
  }

  /**
   * Clears every field that inject set, in the same order, so the activity drops its references to
   * the views once the library's reset is called; the views themselves are left as they are.
   */
  @Override public void reset(T target) {
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvLeftOperate = null;
    target.mViewRight = null;
    target.mTvRightOperate = null;
    target.mViewRightLinearLayout = null;
    target.mViewLeftLinearLayout = null;
    target.llSettingPrint = null;
    target.tvSettingPrint = null;
    target.llSettingPrintNum = null;
    target.ivSettingNumReduce = null;
    target.etSettingPrintNum = null;
    target.ivSettingNumAdd = null;
    target.llSettingPrintBack = null;
    target.ivSettingBackReduce = null;
    target.etSettingPrintBack = null;
    target.ivSettingBackAdd = null;
    target.llSettingPrintHorizontal = null;
    target.ivSettingHorizontalReduce = null;
    target.etSettingPrintHorizontal = null;
    target.ivSettingHorizontalAdd = null;
    target.llSettingPrintVertical = null;
    target.ivSettingVerticalReduce = null;
    target.etSettingPrintVertical = null;
    target.ivSettingVerticalAdd = null;
    target.llSettingPrintScale = null;
    target.ivSettingScaleReduce = null;
    target.etSettingPrintScale = null;
    target.ivSettingScaleAdd = null;
    target.llSettingFont = null;
    target.llSettingShare = null;
    target.llSettingOperate = null;
    target.llSettingCase = null;
    target.llSettingBinding = null;
    target.llSettingCheckVersion = null;
    target.tvSettingVersion = null;
    target.llSettingOpinion = null;
    target.test1 = null;
  }
}
