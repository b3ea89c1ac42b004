/*
 * Binds SignRecordsActivity's list and root layout after the base binder has filled the inherited
 * fields, failing with the field name if either id is missing; unbind releases the base fields,
 * then sets both to null.
 */
package com.telderix.shine.activity.sign;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class SignRecordsActivity$$ViewBinder<T extends SignRecordsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.listView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.root = finder.castView(finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
    target.root = null;
  }
}
