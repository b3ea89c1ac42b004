/*
 * Binds the views of PaySendModeActivity by resource id onto its fields and clears them again.
 * bind first lets the parent binder handle the base activity's views. It then looks up each
 * required view in source, casts it to the field's type and assigns it, with the quoted text
 * naming the field in the message given when an id is absent. The custom-price button also gets a
 * debouncing click listener that forwards to customTotalFeeClick, and unbind nulls every field
 * that bind set once the parent has cleared its own.
 */
package com.telderix.shine.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class PaySendModeActivity$$ViewBinder<T extends com.telderix.shine.activity.order.PaySendModeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.linearChooseSendMode = finder.castView(finder.findRequiredView(source, R.id.linear_choose_send_mode, "field 'linearChooseSendMode'"), R.id.linear_choose_send_mode, "field 'linearChooseSendMode'");
    target.linearAddress = finder.castView(finder.findRequiredView(source, R.id.linear_address, "field 'linearAddress'"), R.id.linear_address, "field 'linearAddress'");
    target.commonItemNoEditLayout = finder.castView(finder.findRequiredView(source, R.id.common_noEdit_address, "field 'commonItemNoEditLayout'"), R.id.common_noEdit_address, "field 'commonItemNoEditLayout'");
    target.linearPayMode = finder.castView(finder.findRequiredView(source, R.id.linear_pay_mode, "field 'linearPayMode'"), R.id.linear_pay_mode, "field 'linearPayMode'");
    target.remark = finder.castView(finder.findRequiredView(source, R.id.remark, "field 'remark'"), R.id.remark, "field 'remark'");
    target.btnConfirm = finder.castView(finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'"), R.id.btn_confirm, "field 'btnConfirm'");
    target.spinnerShipMode = finder.castView(finder.findRequiredView(source, R.id.spinner_ship_mode, "field 'spinnerShipMode'"), R.id.spinner_ship_mode, "field 'spinnerShipMode'");
    target.root = finder.castView(finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
    target.discountFee = finder.castView(finder.findRequiredView(source, R.id.discount_fee, "field 'discountFee'"), R.id.discount_fee, "field 'discountFee'");
    target.totalFee = finder.castView(finder.findRequiredView(source, R.id.total_fee, "field 'totalFee'"), R.id.total_fee, "field 'totalFee'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
    target.customTotalFee = finder.castView(finder.findRequiredView(source, R.id.custom_total_fee, "field 'customTotalFee'"), R.id.custom_total_fee, "field 'customTotalFee'");
    View view;
    // One lookup serves both the field and the click listener, so the quoted text names both uses.
    view = finder.findRequiredView(source, R.id.btn_custom_total_price, "field 'btnCustomTotalPrice' and method 'customTotalFeeClick'");
    target.btnCustomTotalPrice = finder.castView(view, R.id.btn_custom_total_price, "field 'btnCustomTotalPrice'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been released
    // on the main thread, so a quick burst of taps reaches customTotalFeeClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.customTotalFeeClick(clicked);
        }
      });
  }
  /**
   * Must mirror bind: each field assigned there is nulled here, so the activity keeps no
   * references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.linearChooseSendMode = null;
    target.linearAddress = null;
    target.commonItemNoEditLayout = null;
    target.linearPayMode = null;
    target.remark = null;
    target.btnConfirm = null;
    target.spinnerShipMode = null;
    target.root = null;
    target.discountFee = null;
    target.totalFee = null;
    target.scrollView = null;
    target.customTotalFee = null;
    target.btnCustomTotalPrice = null;
  }
}
