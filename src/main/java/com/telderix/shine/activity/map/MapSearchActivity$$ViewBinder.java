/*
 * Binds the place search screen's query box, result list and not-found label after the parent
 * binder, and nulls them on unbind.
 */
package com.telderix.shine.activity.map;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.ClearEditText;

public class MapSearchActivity$$ViewBinder<T extends MapSearchActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The query box is bound from the toolbar_title id and cast to ClearEditText, so that layout
    // slot must hold a ClearEditText.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'editSearchKey'");
    target.editSearchKey = finder.castView(view, R.id.toolbar_title, "field 'editSearchKey'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // All three ids are required; binding throws if any view is missing.
    view = finder.findRequiredView(source, R.id.not_found, "field 'notFound'");
    target.notFound = finder.castView(view, R.id.not_found, "field 'notFound'");
  }
  @Override public void unbind(T target) {
    super.unbind(target);
    target.editSearchKey = null;
    target.listView = null;
    target.notFound = null;
  }
}
