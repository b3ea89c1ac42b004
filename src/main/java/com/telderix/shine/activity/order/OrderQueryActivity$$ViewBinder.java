/*
 * Finds each annotated view of OrderQueryActivity in the given source, casts it to the field's
 * type and assigns it, after the base class binds its own views. Six of the seven views also get a
 * debouncing click listener that forwards the click to the matching activity method, while the
 * order number field is only assigned. unbind first lets the base class clear its fields, then
 * nulls all seven references.
 */
package com.telderix.shine.activity.order;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonItemChoosePointLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonItemWithEditLayout;

public class OrderQueryActivity$$ViewBinder<T extends OrderQueryActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // findRequiredView fails with the quoted description when the layout lacks the id, so every id
    // bound here must exist in the activity's layout.
    target.lOrderNo = finder.castView((View) finder.findRequiredView(source, R.id.l_order_no, "field 'lOrderNo'"), R.id.l_order_no, "field 'lOrderNo'");
    // One local holds each found view in turn, because the listener is set on that view as well as
    // the field being assigned.
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_query_order_detail, "field 'btnQueryOrderDetail' and method 'gotoOrderRecord'");
    target.btnQueryOrderDetail = finder.castView(view, R.id.btn_query_order_detail, "field 'btnQueryOrderDetail'");
    // DebouncingOnClickListener drops clicks that follow too quickly after an accepted one, so a
    // double tap does not run the target method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.gotoOrderRecord(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_query_report, "field 'btnQueryReport' and method 'gotoOrderReport'");
    target.btnQueryReport = finder.castView(view, R.id.btn_query_report, "field 'btnQueryReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.gotoOrderReport(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_choose_point, "field 'lChoosePoint' and method 'addPoint'");
    target.lChoosePoint = finder.castView(view, R.id.l_choose_point, "field 'lChoosePoint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.addPoint(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_order_startDate, "field 'lOrderStartDate' and method 'showDateDialog'");
    target.lOrderStartDate = finder.castView(view, R.id.l_order_startDate, "field 'lOrderStartDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.showDateDialog(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_order_endDate, "field 'lOrderEndDate' and method 'showEndDateDialog'");
    target.lOrderEndDate = finder.castView(view, R.id.l_order_endDate, "field 'lOrderEndDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.showEndDateDialog(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.l_order_device_type, "field 'lOrderDeviceType' and method 'showDeviceTypeDialog'");
    target.lOrderDeviceType = finder.castView(view, R.id.l_order_device_type, "field 'lOrderDeviceType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.showDeviceTypeDialog(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields lets the views be collected even if the activity object stays reachable.
    target.lOrderNo = null;
    target.btnQueryOrderDetail = null;
    target.btnQueryReport = null;
    target.lChoosePoint = null;
    target.lOrderStartDate = null;
    target.lOrderEndDate = null;
    target.lOrderDeviceType = null;
  }
}
