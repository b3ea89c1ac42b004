/*
 * Binds the OK button and content text of DialogHintActivity by id into btnOk and dialogContent,
 * and unbind clears both. No click handlers are set here; the activity attaches its own after
 * binding.
 */
package com.telderix.shine.activity.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class DialogHintActivity$$ViewBinder<T extends DialogHintActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.dialog_content, "field 'dialogContent'");
    target.dialogContent = finder.castView(view, R.id.dialog_content, "field 'dialogContent'");
  }

  @Override
  public void unbind(T target) {
    target.btnOk = null;
    target.dialogContent = null;
  }
}
