/*
 * Binds the marking activity's view fields to views found by resource id, after the base binder
 * has bound the fields it owns, and sets those same fields back to null on unbind. bind() does a
 * find-then-cast step for each field, and unbind() clears each field in turn.
 */
package com.telderix.shine.activity.map;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

/** Generated class from Butter Knife. Do not modify! */
public class MarkMapActivity$$ViewBinder<T extends com.telderix.shine.activity.map.MarkMapActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited fields are bound before this class binds its
    // own.
    super.bind(finder, target, source);

    View view;
    // Each view is looked up as required and then cast to the field's type. The quoted field name
    // is the text used in the failure message when the id is missing or the type does not match.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.location_current_info, "field 'locationCurrentInfo'");
    target.locationCurrentInfo = finder.castView(view, R.id.location_current_info, "field 'locationCurrentInfo'");
    view = finder.findRequiredView(source, R.id.location_alert, "field 'locationAlert'");
    target.locationAlert = finder.castView(view, R.id.location_alert, "field 'locationAlert'");
    // The 'address' field takes the view whose id is msg_count, so the layout must contain that id
    // for binding to succeed.
    view = finder.findRequiredView(source, R.id.msg_count, "field 'address'");
    target.address = finder.castView(view, R.id.msg_count, "field 'address'");
    view = finder.findRequiredView(source, R.id.location_information, "field 'locationInformation'");
    target.locationInformation = finder.castView(view, R.id.location_information, "field 'locationInformation'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.location_top_msg, "field 'locationTopMsg'");
    target.locationTopMsg = finder.castView(view, R.id.location_top_msg, "field 'locationTopMsg'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
    target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
  }

  @Override public void unbind(T target) {
    // After the base fields are released, every field bound above is nulled, so the activity holds
    // no view references once unbound.
    super.unbind(target);

    target.toolBarTitle = null;
    target.locationCurrentInfo = null;
    target.locationAlert = null;
    target.address = null;
    target.locationInformation = null;
    target.remark = null;
    target.locationTopMsg = null;
    target.toolbarRight = null;
    target.searchLayout = null;
  }
}
