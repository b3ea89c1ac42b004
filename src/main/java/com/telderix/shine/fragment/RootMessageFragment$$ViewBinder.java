/*
 * Binds RootMessageFragment's list, empty-state layout and pull-to-refresh container to the views
 * with ids listview, empty and swipeRefreshLayout, and nulls them again on unbind. The fragment's
 * network callbacks test swipeRefreshLayout for null. Clearing it here is therefore what tells
 * those callbacks that the view has been destroyed.
 */
package com.telderix.shine.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.widget.CommonEmptyLayout;

// Generated code from Butter Knife. Do not modify!
public class RootMessageFragment$$ViewBinder<T extends com.telderix.shine.fragment.RootMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error instead of leaving the field null when the layout
    // lacks the id.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyLayout'");
    target.emptyLayout = (CommonEmptyLayout) finder.castView(view, R.id.empty, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.emptyLayout = null;
    target.swipeRefreshLayout = null;
  }
}
