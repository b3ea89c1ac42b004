/*
 * Binds six views of the activity's layout to its fields and connects the toolbar_right view's
 * click to the activity's onRightClick, after the base binder has done its own work. unbind runs
 * the base unbind and then nulls the same six fields.
 */
package com.telderix.shine.activity.data;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class DataVisitReportingActivity$$ViewBinder<T extends com.telderix.shine.activity.data.DataVisitReportingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so that inherited fields are bound before this screen's fields.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error if the id is missing, and the description string names
    // the field in that error message.
    view = finder.findRequiredView(source, R.id.pie_chart, "field 'pieChart'");
    target.pieChart = finder.castView(view, R.id.pie_chart, "field 'pieChart'");
    view = finder.findRequiredView(source, R.id.pie_chart2, "field 'pieChart2'");
    target.pieChart2 = finder.castView(view, R.id.pie_chart2, "field 'pieChart2'");
    view = finder.findRequiredView(source, R.id.pie_chart3, "field 'pieChart3'");
    target.pieChart3 = finder.castView(view, R.id.pie_chart3, "field 'pieChart3'");
    view = finder.findRequiredView(source, R.id.pie_chart4, "field 'pieChart4'");
    target.pieChart4 = finder.castView(view, R.id.pie_chart4, "field 'pieChart4'");
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = finder.castView(view, R.id.week, "field 'week'");
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = finder.castView(view, R.id.bar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "method 'onRightClick'");
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap does
    // not call onRightClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onRightClick(v
        );
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the six view fields are released here; the click listener stays on the view.
    target.pieChart = null;
    target.pieChart2 = null;
    target.pieChart3 = null;
    target.pieChart4 = null;
    target.week = null;
    target.bar = null;
  }
}
