/*
 * Connects the registration screen's eight views to the activity's fields and releases them again.
 * bind runs the parent binder first, then looks each view up by resource id in source and casts it
 * to the field's declared type. unbind clears the same fields after the parent has cleared its
 * own. bind must run after the layout is inflated, because every lookup is required.
 */
package com.telderix.shine.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextWithButtonLayout;

public class RegAdminActivity$$ViewBinder<T extends com.telderix.shine.activity.register.RegAdminActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field description when the id is absent from
   * source, and castView fails the same way when the view is not of the field's type. A layout
   * change that drops or retypes one of these ids therefore breaks at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtPhone = (CommonEditTextWithButtonLayout) finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.et_veriy, "field 'mEtVeriy'");
    target.mEtVeriy = (CommonEditTextLayout) finder.castView(view, R.id.et_veriy, "field 'mEtVeriy'");
    view = finder.findRequiredView(source, R.id.et_admin_account, "field 'mEtAdminAccount'");
    target.mEtAdminAccount = (CommonEditTextLayout) finder.castView(view, R.id.et_admin_account, "field 'mEtAdminAccount'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (CommonEditTextLayout) finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm, "field 'mEtConfirm'");
    target.mEtConfirm = (CommonEditTextLayout) finder.castView(view, R.id.et_confirm, "field 'mEtConfirm'");
    view = finder.findRequiredView(source, R.id.info_pane, "field 'mInfoPane'");
    target.mInfoPane = (LinearLayout) finder.castView(view, R.id.info_pane, "field 'mInfoPane'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = (Button) finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.verify_pane, "field 'mVerifyPane'");
    target.mVerifyPane = (LinearLayout) finder.castView(view, R.id.verify_pane, "field 'mVerifyPane'");
  }

  /**
   * Nulling the fields drops the activity's references to the view tree, so code that touches
   * these fields after unbind must check for null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.mEtPhone = null;
    target.mEtVeriy = null;
    target.mEtAdminAccount = null;
    target.mEtPassword = null;
    target.mEtConfirm = null;
    target.mInfoPane = null;
    target.mBtnSubmit = null;
    target.mVerifyPane = null;
  }
}
