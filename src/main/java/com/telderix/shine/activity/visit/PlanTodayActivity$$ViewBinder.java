/*
 * Binds the today screen's list view from the layout after the base binder's own bindings, and
 * nulls it on unbind so the activity drops its view reference. The lookup throws if R.id.list_view
 * is missing from the layout.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

/* Generated class from Butter Knife. Do not modify! */
public class PlanTodayActivity$$ViewBinder<T extends PlanTodayActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
  }
}
