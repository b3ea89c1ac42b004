/*
 * Attaches the nine widgets that PointQueryActivity uses to its fields by looking each id up
 * through ButterKnife's Finder on the given source, after the base class has bound its own views.
 * unbind later sets those fields back to null. bind must run after the layout is inflated, because
 * findRequiredView throws when an id is missing and castView fails when the view is not of the
 * field's type.
 */
package com.telderix.shine.activity.point;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PointQueryActivity$$ViewBinder<T extends com.telderix.shine.activity.point.PointQueryActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so whatever BaseActivity binds is ready before these fields
    // are set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
    target.searchBar = finder.castView(view, R.id.search_bar, "field 'searchBar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // The select_tag layout goes into selectLayout, the drop-down of mark filters that select_btn
    // toggles.
    view = finder.findRequiredView(source, R.id.select_tag, "field 'selectLayout'");
    target.selectLayout = finder.castView(view, R.id.select_tag, "field 'selectLayout'");
    view = finder.findRequiredView(source, R.id.select_btn, "field 'selectBtn'");
    target.selectBtn = finder.castView(view, R.id.select_btn, "field 'selectBtn'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'queryEditText'");
    target.queryEditText = finder.castView(view, R.id.search_edit_text, "field 'queryEditText'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
    target.searchBtn = finder.castView(view, R.id.search_btn, "field 'searchBtn'");
    // point_list_not_found goes into noFound, the text shown in place of the list when no rows
    // exist.
    view = finder.findRequiredView(source, R.id.point_list_not_found, "field 'noFound'");
    target.noFound = finder.castView(view, R.id.point_list_not_found, "field 'noFound'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Clearing these references lets the views be released. The activity's updateEmptyView checks
    // listView and noFound for null, so it copes with calls made after this.
    target.listView = null;
    target.searchBar = null;
    target.toolbarTitle = null;
    target.swipeRefreshLayout = null;
    target.selectLayout = null;
    target.selectBtn = null;
    target.queryEditText = null;
    target.searchBtn = null;
    target.noFound = null;
  }
}
