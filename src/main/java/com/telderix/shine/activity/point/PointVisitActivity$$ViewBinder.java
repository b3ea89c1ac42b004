/*
 * Sets up click handling for the three visit tiles of PointVisitActivity. Each id is looked up
 * with findRequiredView, which fails if the layout lacks it, and its clicks are passed on to the
 * activity's onClick.
 */
package com.telderix.shine.activity.point;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PointVisitActivity$$ViewBinder<T extends com.telderix.shine.activity.point.PointVisitActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ll_sudden_visit, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap does not start two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_visit_record, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_plan_visit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // No fields are bound here, so only the base class has references to clear.
    super.unbind(target);

  }
}
