/*
 * Binds the toolbar title view into OrderFinishActivity after the base class has bound its own
 * views, and clears that reference on unbind so the activity no longer holds the view.
 */
package com.telderix.shine.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class OrderFinishActivity$$ViewBinder<T extends OrderFinishActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.toolbarTitle = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbarTitle = null;
  }
}
