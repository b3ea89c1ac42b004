/*
 * Binds the keyword screen's search box, root layout and grid to the activity's fields after the
 * parent binder has bound its own, and nulls them again on unbind.
 */
package com.telderix.shine.activity.map;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.ClearEditText;

public class BaiduPOIKeywordActivity$$ViewBinder<T extends BaiduPOIKeywordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws with the given field description if the id is absent, so all three
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar_search, "field 'toolbarSearch'");
    target.toolbarSearch = finder.castView(view, R.id.toolbar_search, "field 'toolbarSearch'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.grid, "field 'grid'");
    target.grid = finder.castView(view, R.id.grid, "field 'grid'");
  }
  @Override public void unbind(T target) {
    super.unbind(target);
    // Cleared after the parent unbind so the activity drops its view references.
    target.toolbarSearch = null;
    target.root = null;
    target.grid = null;
  }
}
