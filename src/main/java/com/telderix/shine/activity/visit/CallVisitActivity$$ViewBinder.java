/*
 * Connects CallVisitActivity to its layout. The base binder runs first, and then the spinner, list
 * view and not-found text are looked up and stored in the activity's fields. unbind clears the
 * same three fields after the base class clears its own. Each lookup is required, so if the layout
 * lacks one of the ids, binding fails with a message that names the missing field.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

@SuppressWarnings("unchecked")
public class CallVisitActivity$$ViewBinder<T extends CallVisitActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder must run first so that the fields inherited from BaseActivity are filled
    // before these three.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.spinner_store_filter, "field 'spinnerStoreFilter'");
    target.spinnerStoreFilter = finder.castView(view, R.id.spinner_store_filter, "field 'spinnerStoreFilter'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_not_found, "field 'tvNotFound'");
    target.tvNotFound = finder.castView(view, R.id.tv_not_found, "field 'tvNotFound'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the activity's references to the views, so they cannot be used
    // after unbind.
    target.spinnerStoreFilter = null;
    target.listview = null;
    target.tvNotFound = null;
  }
}
