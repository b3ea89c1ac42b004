/*
 * Binds the required calendar view of ChooseDateActivity, failing with the field description when
 * the layout lacks it, and clears the field on unbind. It stands alone because that activity does
 * not extend BaseActivity.
 */
package com.telderix.shine.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.telderix.shine.R;

public class ChooseDateActivity$$ViewBinder<T extends com.telderix.shine.activity.ChooseDateActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendarView, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendarView, "field 'calendarView'");
  }

  @Override public void unbind(T target) {
    target.calendarView = null;
  }
}
