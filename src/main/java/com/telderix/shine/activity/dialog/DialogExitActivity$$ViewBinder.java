/*
 * Binds the exit and cancel views of DialogExitActivity by id into btnExit and btnCancel without
 * click handlers, and unbind sets both back to null. Both ids are required, so a layout lacking
 * either fails at bind time.
 */
package com.telderix.shine.activity.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class DialogExitActivity$$ViewBinder<T extends DialogExitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
  }

  @Override
  public void unbind(T target) {
    target.btnExit = null;
    target.btnCancel = null;
  }
}
