/*
 * Binds the toolbar views through the base binder first, then the region ListView. That view is
 * required: a layout without it fails with the field description. Unbind clears the subclass
 * field, then the toolbar fields.
 */
package com.telderix.shine.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class ChinaRegionActivity$$ViewBinder<T extends com.telderix.shine.activity.ChinaRegionActivity> extends com.telderix.shine.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.region, "field 'listView'");
    target.listView = finder.castView(view, R.id.region, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
  }
}
