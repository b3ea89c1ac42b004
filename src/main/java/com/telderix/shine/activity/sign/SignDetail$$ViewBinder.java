/*
 * Binds the SignDetail screen's views into its fields and clears them again. bind first lets the
 * base binder fill the inherited fields, then looks up each of the eight views by id under source;
 * findRequiredView fails with an error naming the field when the id is missing, and castView
 * converts the view to the field's declared type. unbind mirrors this: it releases the base
 * fields, then sets every field here to null, so the activity no longer holds its views.
 */
package com.telderix.shine.activity.sign;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class SignDetail$$ViewBinder<T extends SignDetail> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // Each lookup passes the field name, so a missing or wrongly typed view reports which field
    // failed.
    target.signObjName = finder.castView(finder.findRequiredView(source, R.id.sign_obj_name, "field 'signObjName'"), R.id.sign_obj_name, "field 'signObjName'");
    target.signInTime = finder.castView(finder.findRequiredView(source, R.id.sign_in_time, "field 'signInTime'"), R.id.sign_in_time, "field 'signInTime'");
    target.signInAddress = finder.castView(finder.findRequiredView(source, R.id.sign_in_address, "field 'signInAddress'"), R.id.sign_in_address, "field 'signInAddress'");
    target.signOutTime = finder.castView(finder.findRequiredView(source, R.id.sign_out_time, "field 'signOutTime'"), R.id.sign_out_time, "field 'signOutTime'");
    target.signOutAddress = finder.castView(finder.findRequiredView(source, R.id.sign_out_address, "field 'signOutAddress'"), R.id.sign_out_address, "field 'signOutAddress'");
    target.signElapsedTime = finder.castView(finder.findRequiredView(source, R.id.sign_elapsed_time, "field 'signElapsedTime'"), R.id.sign_elapsed_time, "field 'signElapsedTime'");
    target.line = finder.castView(finder.findRequiredView(source, R.id.line, "field 'line'"), R.id.line, "field 'line'");
    target.root = finder.castView(finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.signObjName = null;
    target.signInTime = null;
    target.signInAddress = null;
    target.signOutTime = null;
    target.signOutAddress = null;
    target.signElapsedTime = null;
    target.line = null;
    target.root = null;
  }
}
