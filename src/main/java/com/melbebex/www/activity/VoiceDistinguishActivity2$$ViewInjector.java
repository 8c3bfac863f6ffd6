/*
 * Connects the voice recognition activity to its layout. inject looks up eleven views by resource
 * id in the given source and assigns each one to the matching package-visible field of the target;
 * reset sets the same eleven fields back to null. The activity calls ButterKnife.inject after
 * setContentView, so the lookups run against the inflated layout.
 */
package com.melbebex.www.activity;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class VoiceDistinguishActivity2$$ViewInjector<T extends VoiceDistinguishActivity2> implements ButterKnife.Injector<T> {
  /**
   * Each line looks up the view with findRequiredView, which fails with an error naming the field
   * when the id is absent, then casts it to the field's declared type. The description string is
   * used only in those error messages.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mTvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'mTvTitle'"), R.id.tv_top_title, "field 'mTvTitle'");
    target.mIvBack = finder.castView(finder.findRequiredView(source, R.id.iv_back_operate, "field 'mIvBack'"), R.id.iv_back_operate, "field 'mIvBack'");
    target.mTvLeftOperate = finder.castView(finder.findRequiredView(source, R.id.tv_left_operate, "field 'mTvLeftOperate'"), R.id.tv_left_operate, "field 'mTvLeftOperate'");
    target.mViewRight = finder.castView(finder.findRequiredView(source, R.id.iv_right_operate, "field 'mViewRight'"), R.id.iv_right_operate, "field 'mViewRight'");
    target.mTvRightOperate = finder.castView(finder.findRequiredView(source, R.id.tv_right_operate, "field 'mTvRightOperate'"), R.id.tv_right_operate, "field 'mTvRightOperate'");
    target.mViewRightLinearLayout = finder.castView(finder.findRequiredView(source, R.id.ll_right, "field 'mViewRightLinearLayout'"), R.id.ll_right, "field 'mViewRightLinearLayout'");
    target.mViewLeftLinearLayout = finder.castView(finder.findRequiredView(source, R.id.ll_left, "field 'mViewLeftLinearLayout'"), R.id.ll_left, "field 'mViewLeftLinearLayout'");
    target.etSpeak = finder.castView(finder.findRequiredView(source, R.id.etSpeak, "field 'etSpeak'"), R.id.etSpeak, "field 'etSpeak'");
    target.recordAudioView = finder.castView(finder.findRequiredView(source, R.id.iv_speak, "field 'recordAudioView'"), R.id.iv_speak, "field 'recordAudioView'");
    target.mHorVoiceView = finder.castView(finder.findRequiredView(source, R.id.horvoiceview, "field 'mHorVoiceView'"), R.id.horvoiceview, "field 'mHorVoiceView'");
    target.tvRecordTips = finder.castView(finder.findRequiredView(source, R.id.tv_tips, "field 'tvRecordTips'"), R.id.tv_tips, "field 'tvRecordTips'");
  }

  /**
   * Clears exactly the fields inject filled, so the target no longer holds the views after
   * unbinding.
   */
  @Override public void reset(T target) {
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvLeftOperate = null;
    target.mViewRight = null;
    target.mTvRightOperate = null;
    target.mViewRightLinearLayout = null;
    target.mViewLeftLinearLayout = null;
    target.etSpeak = null;
    target.recordAudioView = null;
    target.mHorVoiceView = null;
    target.tvRecordTips = null;
  }
}
