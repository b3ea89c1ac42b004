/*
 * Wires DataOrderReportingActivity's bar chart, report container and week selector fields to their
 * views through ButterKnife, after the superclass binder has bound the base fields; unbind clears
 * the same three fields, again after the superclass.
 */
package com.telderix.shine.activity.data;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class DataOrderReportingActivity$$ViewBinder<T extends DataOrderReportingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description if the layout has no view with this
    // id, and castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'barChart'");
    target.barChart = finder.castView(view, R.id.bar_chart, "field 'barChart'");
    view = finder.findRequiredView(source, R.id.linear_order_report, "field 'linearOrderReport'");
    target.linearOrderReport = finder.castView(view, R.id.linear_order_report, "field 'linearOrderReport'");
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = finder.castView(view, R.id.week, "field 'week'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.barChart = null;
    target.linearOrderReport = null;
    target.week = null;
  }
}
