/*
 * Binds the `listView` field of `ChooseRemindActivity` to the view with the same id when `bind`
 * runs. `unbind` nulls the field again. The lookup is required, so a layout without that id fails
 * during `bind`.
 */
package com.telderix.shine.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class ChooseRemindActivity$$ViewBinder<T extends ChooseRemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
