/*
 * Binds the schedule screen's list view and root layout onto the activity's fields after the base
 * binder has bound its own views. On unbind it nulls both fields so the activity drops its view
 * references.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

/* Generated class from Butter Knife. Do not modify! */
public class PlanScheduleActivity$$ViewBinder<T extends PlanScheduleActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the layout, naming the quoted field in the
    // message, so both ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
    target.root = null;
  }
}
