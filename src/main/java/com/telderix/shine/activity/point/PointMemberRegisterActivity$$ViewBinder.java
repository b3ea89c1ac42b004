/*
 * Binds the register screen's seven views into the activity's fields by resource id, and clears
 * them again. bind runs after the base binder's bind, looks up each required view in the source
 * and casts it to the field's type. unbind drops the same references after the base unbind, so the
 * views are not held once the screen is gone.
 */
package com.telderix.shine.activity.point;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PointMemberRegisterActivity$$ViewBinder<T extends PointMemberRegisterActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, and the quoted text names the field so a view missing from the
    // layout reports which field failed. The cast uses the target field's declared type, such as
    // ClearEditText for userName.
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");
    target.userName = finder.castView(view, R.id.username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.password, "field 'passWd'");
    target.passWd = finder.castView(view, R.id.password, "field 'passWd'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPwd'");
    target.confirmPwd = finder.castView(view, R.id.confirm_password, "field 'confirmPwd'");
    view = finder.findRequiredView(source, R.id.normal_toolbar, "field 'normalToolbar'");
    target.normalToolbar = finder.castView(view, R.id.normal_toolbar, "field 'normalToolbar'");
    view = finder.findRequiredView(source, R.id.phone_no, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone_no, "field 'phone'");
    view = finder.findRequiredView(source, R.id.person_name, "field 'contractName'");
    target.contractName = finder.castView(view, R.id.person_name, "field 'contractName'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // These seven nulls mirror the seven assignments in bind, so a field added there needs a
    // matching line here.
    target.userName = null;
    target.passWd = null;
    target.confirmPwd = null;
    target.normalToolbar = null;
    target.phone = null;
    target.contractName = null;
    target.title = null;
  }
}
