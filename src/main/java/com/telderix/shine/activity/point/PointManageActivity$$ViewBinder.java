/*
 * Binds PointManageActivity's view fields and its data-button handler to the inflated layout, and
 * releases those field references again. bind first lets the parent binder fill the inherited
 * fields, then looks up each required view by id, casts it to the field's declared type and stores
 * it on the target. unbind calls the parent's unbind and then nulls the same twelve fields. The
 * text passed with each lookup names the field or method in the error ButterKnife raises when a
 * required view is missing from the layout.
 */
package com.telderix.shine.activity.point;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PointManageActivity$$ViewBinder<T extends PointManageActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields declared on BaseActivity are set before this class's
    // own views are bound.
    super.bind(finder, target, source);

    // One scratch variable is reused for every lookup, and each field gets its own
    // findRequiredView and castView pair.
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.filter_main, "field 'filterMain'");
    target.filterMain = finder.castView(view, R.id.filter_main, "field 'filterMain'");
    view = finder.findRequiredView(source, R.id.filter_other, "field 'filterOther'");
    target.filterOther = finder.castView(view, R.id.filter_other, "field 'filterOther'");
    view = finder.findRequiredView(source, R.id.pMember, "field 'pMember'");
    target.pMember = finder.castView(view, R.id.pMember, "field 'pMember'");
    view = finder.findRequiredView(source, R.id.pLevel, "field 'pLevel'");
    target.pLevel = finder.castView(view, R.id.pLevel, "field 'pLevel'");
    view = finder.findRequiredView(source, R.id.pTag, "field 'pTag'");
    target.pTag = finder.castView(view, R.id.pTag, "field 'pTag'");
    view = finder.findRequiredView(source, R.id.pCreateTime, "field 'pCreateTime'");
    target.pCreateTime = finder.castView(view, R.id.pCreateTime, "field 'pCreateTime'");
    view = finder.findRequiredView(source, R.id.pEndTime, "field 'pEndTime'");
    target.pEndTime = finder.castView(view, R.id.pEndTime, "field 'pEndTime'");
    view = finder.findRequiredView(source, R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'");
    target.stubGuideSlideFromRight = finder.castView(view, R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'");
    view = finder.findRequiredView(source, R.id.point_list_not_found, "field 'noFound'");
    target.noFound = finder.castView(view, R.id.point_list_not_found, "field 'noFound'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // toolbar_data is looked up only to attach a click handler; no field keeps this view, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.toolbar_data, "method 'onDataButtonClick'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so the data screen is not started twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onDataButtonClick(clicked);
      }
    });
  }

  /**
   * Nulls exactly the fields set in bind. The click listener stays on the toolbar_data view
   * itself.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mDrawerLayout = null;
    target.filterMain = null;
    target.filterOther = null;
    target.pMember = null;
    target.pLevel = null;
    target.pTag = null;
    target.pCreateTime = null;
    target.pEndTime = null;
    target.stubGuideSlideFromRight = null;
    target.noFound = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
