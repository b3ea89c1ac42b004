/*
 * Connects the views of the point-adding screen to the PointAddActivity fields marked with @Bind,
 * and disconnects them again. bind first lets the superclass bind the BaseActivity fields. It then
 * finds each view by resource id in the given source, casts it to the field's type and stores it
 * on the target. unbind calls the superclass and then sets the same fields back to null.
 */
package com.telderix.shine.activity.point;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;

/**
 * The type parameter lets subclasses of PointAddActivity reuse this binder. Extending the
 * BaseActivity binder means the parent class binds and clears the inherited fields.
 */
public class PointAddActivity$$ViewBinder<T extends com.telderix.shine.activity.point.PointAddActivity> extends com.telderix.shine.activity.BaseActivity$$ViewBinder<T> {
  /**
   * Every view here is required. ButterKnife's findRequiredView throws an exception naming the
   * quoted field when the id is missing from the layout, and castView throws when the view is not
   * of the field's declared type. The layout ids and field types must therefore stay in step.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
    target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.store_level, "field 'storeLevel'");
    target.storeLevel = finder.castView(view, R.id.store_level, "field 'storeLevel'");
    // The field name does not follow the id here: store_location fills location. In the same way,
    // store_pic_container fills picturesShowViewWithUpload and store_contact_memo fills
    // storeContactRemark.
    view = finder.findRequiredView(source, R.id.store_location, "field 'location'");
    target.location = finder.castView(view, R.id.store_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.store_address, "field 'storeAddress'");
    target.storeAddress = finder.castView(view, R.id.store_address, "field 'storeAddress'");
    view = finder.findRequiredView(source, R.id.store_business_scope, "field 'storeBusinessScope'");
    target.storeBusinessScope = finder.castView(view, R.id.store_business_scope, "field 'storeBusinessScope'");
    view = finder.findRequiredView(source, R.id.store_pic_container, "field 'picturesShowViewWithUpload'");
    target.picturesShowViewWithUpload = finder.castView(view, R.id.store_pic_container, "field 'picturesShowViewWithUpload'");
    view = finder.findRequiredView(source, R.id.store_contact_name, "field 'storeContactName'");
    target.storeContactName = finder.castView(view, R.id.store_contact_name, "field 'storeContactName'");
    view = finder.findRequiredView(source, R.id.store_contact_cell_phone, "field 'storeContactCellPhone'");
    target.storeContactCellPhone = finder.castView(view, R.id.store_contact_cell_phone, "field 'storeContactCellPhone'");
    view = finder.findRequiredView(source, R.id.store_contact_phone, "field 'storeContactPhone'");
    target.storeContactPhone = finder.castView(view, R.id.store_contact_phone, "field 'storeContactPhone'");
    view = finder.findRequiredView(source, R.id.store_contact_qq, "field 'storeContactQq'");
    target.storeContactQq = finder.castView(view, R.id.store_contact_qq, "field 'storeContactQq'");
    view = finder.findRequiredView(source, R.id.store_contact_email, "field 'storeContactEmail'");
    target.storeContactEmail = finder.castView(view, R.id.store_contact_email, "field 'storeContactEmail'");
    view = finder.findRequiredView(source, R.id.store_contact_memo, "field 'storeContactRemark'");
    target.storeContactRemark = finder.castView(view, R.id.store_contact_memo, "field 'storeContactRemark'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.btn_submit, "field 'submitBtn'");
  }

  /**
   * Clears exactly the fields set in bind, so the activity keeps no view references after
   * unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.root = null;
    target.toolbarRight = null;
    target.storeName = null;
    target.storeLevel = null;
    target.location = null;
    target.storeAddress = null;
    target.storeBusinessScope = null;
    target.picturesShowViewWithUpload = null;
    target.storeContactName = null;
    target.storeContactCellPhone = null;
    target.storeContactPhone = null;
    target.storeContactQq = null;
    target.storeContactEmail = null;
    target.storeContactRemark = null;
    target.submitBtn = null;
  }
}
