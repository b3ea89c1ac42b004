/*
 * Connects the order record screen's layout to OrderRecordActivity. bind stores the list view and
 * the swipe refresh layout on the target. It sends clicks on the report button to report and
 * clicks on the toolbar's right image to onSearch, each through a debouncing listener. unbind
 * clears the two fields.
 */
package com.telderix.shine.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;

// Generated code from Butter Knife. Do not modify!
public class OrderRecordActivity$$ViewBinder<T extends com.telderix.shine.activity.order.OrderRecordActivity> extends com.telderix.shine.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Lets the base binder bind the views declared by BaseActivity before the ones declared here.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these four views stops binding.
    view = finder.findRequiredView(source, R.id.listView_product, "field 'listViewProduct'");
    target.listViewProduct = finder.castView(view, R.id.listView_product, "field 'listViewProduct'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.btn_query_report, "method 'report'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.report(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_image_right, "method 'onSearch'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearch(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the two fields are cleared; the click listeners stay attached to their views.
    target.listViewProduct = null;
    target.swipeRefreshLayout = null;
  }
}
