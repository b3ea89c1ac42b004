/*
 * Looks up each view that ShortcutActivity's annotated fields name and stores it on the activity,
 * then clears those fields again on unbind. bind runs the base binder first so the inherited
 * fields are set before these ten, and unbind likewise clears the base fields first. If a view id
 * is missing from the inflated layout, findRequiredView fails and quotes the field description in
 * its message, so the layout and the annotations must list the same ids.
 */
package com.telderix.shine.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class ShortcutActivity$$ViewBinder<T extends com.telderix.shine.activity.ShortcutActivity> extends com.telderix.shine.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup and cast pair uses the same id. castView converts the view to the declared field
    // type, so a field declared as TextView must sit on a TextView in the layout.
    view = finder.findRequiredView(source, R.id.item_func_store_mgr, "field 'itemFuncStoreMgr'");
    target.itemFuncStoreMgr = finder.castView(view, R.id.item_func_store_mgr, "field 'itemFuncStoreMgr'");
    view = finder.findRequiredView(source, R.id.item_func_store_tag, "field 'itemFuncStoreTag'");
    target.itemFuncStoreTag = finder.castView(view, R.id.item_func_store_tag, "field 'itemFuncStoreTag'");
    view = finder.findRequiredView(source, R.id.item_func_store_meet, "field 'itemFuncStoreMeet'");
    target.itemFuncStoreMeet = finder.castView(view, R.id.item_func_store_meet, "field 'itemFuncStoreMeet'");
    view = finder.findRequiredView(source, R.id.item_func_call_again, "field 'itemFuncCallAgain'");
    target.itemFuncCallAgain = finder.castView(view, R.id.item_func_call_again, "field 'itemFuncCallAgain'");
    view = finder.findRequiredView(source, R.id.item_func_order_search, "field 'itemFuncOrderSearch'");
    target.itemFuncOrderSearch = finder.castView(view, R.id.item_func_order_search, "field 'itemFuncOrderSearch'");
    view = finder.findRequiredView(source, R.id.item_func_order_booking, "field 'itemFuncOrderBooking'");
    target.itemFuncOrderBooking = finder.castView(view, R.id.item_func_order_booking, "field 'itemFuncOrderBooking'");
    view = finder.findRequiredView(source, R.id.item_func_store_reg, "field 'itemFuncStoreReg'");
    target.itemFuncStoreReg = finder.castView(view, R.id.item_func_store_reg, "field 'itemFuncStoreReg'");
    view = finder.findRequiredView(source, R.id.item_func_plan_meet, "field 'itemFuncPlanMeet'");
    target.itemFuncPlanMeet = finder.castView(view, R.id.item_func_plan_meet, "field 'itemFuncPlanMeet'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
    target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
    // The activity later passes root to setViewClickListener together with the row ids.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the references are dropped; the views and any listeners already set on them stay as
    // they are.
    target.itemFuncStoreMgr = null;
    target.itemFuncStoreTag = null;
    target.itemFuncStoreMeet = null;
    target.itemFuncCallAgain = null;
    target.itemFuncOrderSearch = null;
    target.itemFuncOrderBooking = null;
    target.itemFuncStoreReg = null;
    target.itemFuncPlanMeet = null;
    target.toolbarRight = null;
    target.root = null;
  }
}
