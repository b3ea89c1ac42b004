/*
 * Binds OrderDetailActivity's list, order number text, device type text and toolbar image after
 * the base class bindings. The toolbar image also gets a DebouncingOnClickListener that calls
 * onRightClick, which opens the point details. unbind runs the base class first and then nulls the
 * four fields so the activity releases its views.
 */
package com.telderix.shine.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.listview_order_detail, "field 'listViewOrderDetail'");
    target.listViewOrderDetail = finder.castView(view, R.id.listview_order_detail, "field 'listViewOrderDetail'");
    view = finder.findRequiredView(source, R.id.text_order_title_no, "field 'textNo'");
    target.textNo = finder.castView(view, R.id.text_order_title_no, "field 'textNo'");
    // This is the only view here with a click handler; the rest are plain field bindings.
    view = finder.findRequiredView(source, R.id.toolbar_image_right, "field 'imageRight' and method 'onRightClick'");
    target.imageRight = finder.castView(view, R.id.toolbar_image_right, "field 'imageRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRightClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_device_type, "field 'tvDeviceType'");
    target.tvDeviceType = finder.castView(view, R.id.tv_device_type, "field 'tvDeviceType'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.listViewOrderDetail = null;
    target.textNo = null;
    target.imageRight = null;
    target.tvDeviceType = null;
  }
}
