/*
 * Connects ConfirmNetActivity's fields and click handlers to the views of its layout. bind looks
 * up each required view by id in the source, casts it to the field's type and stores it. The
 * choose-point row and the next button also get a DebouncingOnClickListener that forwards to
 * gotoChooseNet and gotNextActivity. unbind clears every field so the activity no longer holds its
 * views.
 */
package com.telderix.shine.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;

public class ConfirmNetActivity$$ViewBinder<T extends ConfirmNetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // missing view surfaces here rather than as a later null field.
    view = finder.findRequiredView(source, R.id.store_location, "field 'location'");
    target.location = finder.castView(view, R.id.store_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.relative_title, "field 'relativeTitle'");
    target.relativeTitle = finder.castView(view, R.id.relative_title, "field 'relativeTitle'");
    view = finder.findRequiredView(source, R.id.linear_choose_point, "field 'linearChoosePoint' and method 'gotoChooseNet'");
    target.linearChoosePoint = finder.castView(view, R.id.linear_choose_point, "field 'linearChoosePoint'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gotoChooseNet(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.connect_man, "field 'connectMan'");
    target.connectMan = finder.castView(view, R.id.connect_man, "field 'connectMan'");
    view = finder.findRequiredView(source, R.id.phone_no, "field 'phoneNo'");
    target.phoneNo = finder.castView(view, R.id.phone_no, "field 'phoneNo'");
    view = finder.findRequiredView(source, R.id.btn_next_send_pay_mode, "field 'btnNextSendPayMode' and method 'gotNextActivity'");
    target.btnNextSendPayMode = finder.castView(view, R.id.btn_next_send_pay_mode, "field 'btnNextSendPayMode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gotNextActivity(p0);
        }
      });
    // The field is declared as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.iv_next, "field 'viewRight'");
    target.viewRight = view;
  }

  @Override public void unbind(T target) {
    target.location = null;
    target.relativeTitle = null;
    target.linearChoosePoint = null;
    target.connectMan = null;
    target.phoneNo = null;
    target.btnNextSendPayMode = null;
    target.viewRight = null;
  }
}
