/*
 * Connects RegisterTestUserActivity to its layout through Butter Knife. bind looks up each view by
 * id, stores it in the matching field and wires debounced click listeners that call the activity's
 * handlers. unbind clears those fields again, and the base binder runs first in both directions.
 */
package com.telderix.shine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;

public class RegisterTestUserActivity$$ViewBinder<T extends RegisterTestUserActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming this field and method if the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.btn_captcha, "field 'btnRefresh' and method 'captcha'");
    target.btnRefresh = finder.castView(view, R.id.btn_captcha, "field 'btnRefresh'");
    // The debouncing listener ignores a click that arrives before clicks are re-enabled on the
    // main thread, so one tap triggers at most one captcha call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.captcha();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exp, "field 'btnExp' and method 'submit'");
    target.btnExp = finder.castView(view, R.id.btn_exp, "field 'btnExp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.fix_mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.fix_mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.u1, "field 'u1'");
    target.u1 = finder.castView(view, R.id.u1, "field 'u1'");
    // This button has only a click handler and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_has_acount, "method 'hasAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hasAccountClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.btnRefresh = null;
    target.btnExp = null;
    target.mobile = null;
    target.code = null;
    target.u1 = null;
  }
}
