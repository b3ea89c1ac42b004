/*
 * Binds ChooseProductActivity's annotated view fields and click handlers to the inflated layout
 * after the base binder has run, and clears those fields again on unbind. Each lookup goes through
 * findRequiredView, which fails on a missing id and uses the field or method name as the
 * description, and castView then sets the typed field. Both click handlers are wrapped in
 * DebouncingOnClickListener, so rapid repeat taps are collapsed before they reach the activity.
 */
package com.telderix.shine.activity.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class ChooseProductActivity$$ViewBinder<T extends ChooseProductActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Base class bindings run first; then five fields are set and two click listeners are attached
   * to views that stay unreferenced by the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_history, "field 'listHistory'");
    target.listHistory = finder.castView(view, R.id.list_history, "field 'listHistory'");
    view = finder.findRequiredView(source, R.id.scroll_history, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_history, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.listView_product, "field 'listViewProduct'");
    target.listViewProduct = finder.castView(view, R.id.listView_product, "field 'listViewProduct'");
    view = finder.findRequiredView(source, R.id.btn_that_is_all, "method 'gotoNetActivity'");
    // A click on the done button only forwards to gotoNetActivity; the clicked view is not needed
    // there.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.gotoNetActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_image_right, "method 'search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          // The toolbar icon passes the clicked view through to search, matching that method's
          // parameter.
          target.search(clickedView);
        }
      });
  }

  /**
   * Only the five fields are nulled here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.swipeRefreshLayout = null;
    target.listHistory = null;
    target.scrollView = null;
    target.etSearch = null;
    target.listViewProduct = null;
  }
}
