/*
 * Wires DialogDeviceTypeActivity to its layout. bind looks up the picker, cancel and OK views by
 * id and stores them in the activity's fields, then hooks the cancel and OK views to the
 * activity's cancel() and submit(). unbind clears the same three fields so the activity no longer
 * refers to those views.
 */
package com.telderix.shine.activity.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.widget.PickerView;

public class DialogDeviceTypeActivity$$ViewBinder<T extends DialogDeviceTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // target is final so the anonymous click listeners below can capture it. findRequiredView
    // fails when an id is absent from the source, and the quoted text names the field in that
    // failure.
    View view;
    view = finder.findRequiredView(source, R.id.pv_device_type, "field 'mPvDeviceType'");
    target.mPvDeviceType = finder.castView(view, R.id.pv_device_type, "field 'mPvDeviceType'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mTvCancel' and method 'cancel'");
    target.mTvCancel = finder.castView(view, R.id.btn_cancel, "field 'mTvCancel'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call cancel()
    // or submit() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mTvOk' and method 'submit'");
    target.mTvOk = finder.castView(view, R.id.btn_ok, "field 'mTvOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPvDeviceType = null;
    target.mTvCancel = null;
    target.mTvOk = null;
  }
}
