/*
 * Binds CustomOrderActivity's two menu rows after super.bind has run the base class bindings. Each
 * row is looked up by id, cast to its field type, and given a DebouncingOnClickListener that calls
 * gotoCustomOrder or gotoOrderRecord. unbind lets the base class clear its fields first, then
 * nulls these two.
 */
package com.telderix.shine.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class CustomOrderActivity$$ViewBinder<T extends CustomOrderActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.linear_custom_order, "field 'linearCustomOrder' and method 'gotoCustomOrder'");
    target.linearCustomOrder = finder.castView(view, R.id.linear_custom_order, "field 'linearCustomOrder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gotoCustomOrder(p0);
        }
      });
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.linear_order_record, "field 'orderRecord' and method 'gotoOrderRecord'");
    target.orderRecord = finder.castView(view, R.id.linear_order_record, "field 'orderRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gotoOrderRecord(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.linearCustomOrder = null;
    target.orderRecord = null;
  }
}
