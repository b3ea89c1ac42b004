/*
 * ButterKnife binder for RootFunctionFragment. bind looks up seven views by id in the given source
 * and stores each in the matching target field, and unbind clears the same seven fields.
 * ButterKnife.bind in the fragment's onCreateView drives bind, and ButterKnife.unbind in
 * onDestroyView drives unbind.
 */
package com.telderix.shine.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

public class RootFunctionFragment$$ViewBinder<T extends RootFunctionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, naming the field from the
    // description string; castView then casts the view to the field's declared type,
    // CommonLeftIconRightButtonRelativeLayout.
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
  }

  @Override
  public void unbind(final T target) {
    // Nulling the fields lets the destroyed view tree be released, which is why fragment code
    // checks these fields for null before use.
    target.itemFuncStoreMgr = null;
    target.itemFuncStoreTag = null;
    target.itemFuncStoreMeet = null;
    target.itemFuncCallAgain = null;
    target.itemFuncOrderSearch = null;
    target.itemFuncOrderBooking = null;
    target.itemFuncStoreReg = null;
  }
}
