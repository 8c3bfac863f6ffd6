/*
 * Binds the view R.id.list to the target's listView field, failing with that field description if
 * it is absent, and reset clears the field.
 */
package com.melbebex.www.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melbebex.android.jcprinter.R;

public class CloudTemplateFragment$$ViewInjector<T extends com.melbebex.www.fragment.CloudTemplateFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
