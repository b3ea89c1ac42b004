/*
 * Wires `LoginActivity`'s views after the base binder has bound its own. It fills the profile
 * image, the three text fields, the login button and the root layout by id. It also attaches
 * debounced click listeners that call `tryLogin`, `tryExp` and `tryRegister`. `unbind` first lets
 * the base class clear its fields, then nulls the six fields set here. Every lookup is required,
 * so the layout must contain all of these ids.
 */
package com.telderix.shine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.widget.ResizeRelativeLayout;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds its fields first, so they are ready before the subclass fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.profile, "field 'mProfile'");
    target.mProfile = finder.castView(view, R.id.profile, "field 'mProfile'");
    view = finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginAdminName'");
    target.etLoginAdminName = finder.castView(view, R.id.et_login_username, "field 'etLoginAdminName'");
    view = finder.findRequiredView(source, R.id.et_login_employ_name, "field 'etLoginEmpName'");
    target.etLoginEmpName = finder.castView(view, R.id.et_login_employ_name, "field 'etLoginEmpName'");
    view = finder.findRequiredView(source, R.id.et_login_pwd, "field 'etLoginPwd'");
    target.etLoginPwd = finder.castView(view, R.id.et_login_pwd, "field 'etLoginPwd'");
    // One lookup serves both the field and the click handler, and the description names both for
    // the error message if the view is missing.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'tryLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread pass, which limits repeated `tryLogin` calls from a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tryLogin(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.login_root, "field 'mRoot'");
    // `btn_exp` and `btn_register` are bound only for clicks and have no fields, so `unbind` has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_exp, "method 'tryExp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tryExp(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'tryRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tryRegister(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mProfile = null;
    target.etLoginAdminName = null;
    target.etLoginEmpName = null;
    target.etLoginPwd = null;
    target.btnLogin = null;
    target.mRoot = null;
  }
}
