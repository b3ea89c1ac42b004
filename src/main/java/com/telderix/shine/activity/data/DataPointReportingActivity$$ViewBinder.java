/*
 * Binds DataPointReportingActivity's pie chart, week view, bar chart and mode switch to their
 * views after the superclass binder runs, and routes clicks on the toolbar's right view to
 * onRightClick.
 */
package com.telderix.shine.activity.data;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class DataPointReportingActivity$$ViewBinder<T extends DataPointReportingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.pie_chart, "field 'pie'");
    target.pie = finder.castView(view, R.id.pie_chart, "field 'pie'");
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = finder.castView(view, R.id.week, "field 'week'");
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = finder.castView(view, R.id.bar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.muti_choose_view, "field 'multiChooseTitleView'");
    target.multiChooseTitleView = finder.castView(view, R.id.muti_choose_view, "field 'multiChooseTitleView'");
    // The description names a method because this view is looked up only to attach a listener and
    // is kept in no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.toolbar_right, "method 'onRightClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onRightClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onRightClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.pie = null;
    target.week = null;
    target.bar = null;
    target.multiChooseTitleView = null;
  }
}
