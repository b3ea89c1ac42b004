/*
 * Attaches the two picker views to TimePickerActivity's fields and routes the ok and cancel
 * buttons to its ok and cancel methods. The buttons use a debouncing listener, so a second tap in
 * the same burst is ignored rather than running ok twice. unbind clears only the two field
 * references; the button listeners stay on their views.
 */
package com.telderix.shine.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class TimePickerActivity$$ViewBinder<T extends com.telderix.shine.activity.TimePickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hourView, "field 'hourView'");
    target.hourView = finder.castView(view, R.id.hourView, "field 'hourView'");
    view = finder.findRequiredView(source, R.id.minuteView, "field 'minuteView'");
    target.minuteView = finder.castView(view, R.id.minuteView, "field 'minuteView'");
    // The description names a method rather than a field, so a missing button id reports which
    // handler could not be wired.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'ok'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.ok();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.hourView = null;
    target.minuteView = null;
  }
}
