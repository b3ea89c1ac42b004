/*
 * Binds the activity's six layout views into its fields after the base binder has bound its own,
 * and clears them again on unbind.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PlanVisitOverviewActivity$$ViewBinder<T extends PlanVisitOverviewActivity> extends BaseActivity$$ViewBinder<T> {

  /**
   * findRequiredView fails, quoting the field name, when the id is absent from the inflated
   * layout, so a renamed or removed id shows up at bind time. castView then types the view to the
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.currentMonth, "field 'currentMonth'");
    target.currentMonth = finder.castView(view, R.id.currentMonth, "field 'currentMonth'");
    view = finder.findRequiredView(source, R.id.flipper, "field 'flipper'");
    target.flipper = finder.castView(view, R.id.flipper, "field 'flipper'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.full_pane, "field 'fullPane'");
    target.fullPane = finder.castView(view, R.id.full_pane, "field 'fullPane'");
    view = finder.findRequiredView(source, R.id.empty_pane, "field 'emptyPane'");
    target.emptyPane = finder.castView(view, R.id.empty_pane, "field 'emptyPane'");
  }

  /**
   * The superclass clears its own fields first. Nulling these drops the references to the old view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.currentMonth = null;
    target.flipper = null;
    target.root = null;
    target.listView = null;
    target.fullPane = null;
    target.emptyPane = null;
  }
}
