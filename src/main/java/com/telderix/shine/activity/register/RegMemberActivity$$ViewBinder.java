/*
 * Connects the views of the member registration screen to the fields of RegMemberActivity and
 * releases them again. bind lets the parent binder run first, then looks up each view by id
 * through the finder and casts it to the field's type. unbind first calls the parent and then
 * clears the same five fields. bind has to run before the activity touches any of these fields.
 */
package com.telderix.shine.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextLayout;

public class RegMemberActivity$$ViewBinder<T extends RegMemberActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the layout lacks this id, so a
    // missing view stops binding here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.et_account, "field 'mEtAccount'");
    target.mEtAccount = finder.castView(view, R.id.et_account, "field 'mEtAccount'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm, "field 'mEtConfirm'");
    target.mEtConfirm = finder.castView(view, R.id.et_confirm, "field 'mEtConfirm'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'mTvHint'");
    target.mTvHint = finder.castView(view, R.id.tv_hint, "field 'mTvHint'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mEtConfirm = null;
    target.mBtnSubmit = null;
    target.mTvHint = null;
  }
}
