/*
 * Binds SelfTemplateFragment's listView field to the view with id list, and nulls it again on
 * reset.
 */
package com.melbebex.www.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class SelfTemplateFragment$$ViewInjector<T extends com.melbebex.www.fragment.SelfTemplateFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Required lookup: this fails if the layout has no such view.
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
