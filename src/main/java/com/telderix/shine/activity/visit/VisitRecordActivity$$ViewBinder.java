/*
 * Attaches VisitRecordActivity's view fields and its data-button click to the inflated layout, and
 * clears those fields again. bind first lets the base binder handle inherited views. It then looks
 * up each id in source through the Finder, casts the result to the field's type and stores it in
 * the target. unbind runs the base step and then nulls the same fields. Because this class assigns
 * the fields directly, the activity's bound fields must be package-visible rather than private.
 */
package com.telderix.shine.activity.visit;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

/**
 * T may be VisitRecordActivity or a subclass, and BaseActivity$$ViewBinder binds the fields
 * declared higher up.
 */
public class VisitRecordActivity$$ViewBinder<T extends VisitRecordActivity>
    extends BaseActivity$$ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base fields are bound first, so they are available by the time this class's fields are
    // set.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in the
    // error. castView then checks the view against the field's type, so a renamed id or swapped
    // widget type fails here at bind time rather than later.
    target.tvFilter = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right, "field 'tvFilter'"), R.id.toolbar_right, "field 'tvFilter'");
    target.listView = (ListView) finder.castView((View)finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    target.filterMain = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.filter_main, "field 'filterMain'"), R.id.filter_main, "field 'filterMain'");
    target.filterOther = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.filter_other, "field 'filterOther'"), R.id.filter_other, "field 'filterOther'");
    target.mDrawerLayout = (DrawerLayout) finder.castView((View)finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'");
    target.stubGuideSlideFromRight = (ViewStub) finder.castView((View)finder.findRequiredView(source, R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'"), R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'");
    target.filterStoreName = (CommonEditTextLayout) finder.castView((View)finder.findRequiredView(source, R.id.filter_store_name, "field 'filterStoreName'"), R.id.filter_store_name, "field 'filterStoreName'");
    target.filterDepartment = (CommonEditTextLayout) finder.castView((View)finder.findRequiredView(source, R.id.filter_department, "field 'filterDepartment'"), R.id.filter_department, "field 'filterDepartment'");
    target.filterEmployee = (CommonEditTextLayout) finder.castView((View)finder.findRequiredView(source, R.id.filter_employee, "field 'filterEmployee'"), R.id.filter_employee, "field 'filterEmployee'");
    target.pCreateTime = (CommonLeftIconRightButtonRelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.pCreateTime, "field 'pCreateTime'"), R.id.pCreateTime, "field 'pCreateTime'");
    target.pEndTime = (CommonLeftIconRightButtonRelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.pEndTime, "field 'pEndTime'"), R.id.pEndTime, "field 'pEndTime'");
    target.pickerDate = (MaterialCalendarView) finder.castView((View)finder.findRequiredView(source, R.id.picker_date, "field 'pickerDate'"), R.id.picker_date, "field 'pickerDate'");
    target.tvNotFound = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_not_found, "field 'tvNotFound'"), R.id.tv_not_found, "field 'tvNotFound'");
    // The data button is only looked up to attach a listener, so it has no field and nothing to
    // null in unbind.
    view = (View)finder.findRequiredView(source, R.id.toolbar_data, "method 'onDataButtonClick'");
    // DebouncingOnClickListener ignores clicks that follow immediately after an accepted one, so
    // rapid taps do not open the report screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onDataButtonClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only these fields are cleared; the click listener stays on the data button's view.
    super.unbind(target);
    // After unbind, any use of these fields sees null.
    target.tvFilter = null;
    target.listView = null;
    target.filterMain = null;
    target.filterOther = null;
    target.mDrawerLayout = null;
    target.stubGuideSlideFromRight = null;
    target.filterStoreName = null;
    target.filterDepartment = null;
    target.filterEmployee = null;
    target.pCreateTime = null;
    target.pEndTime = null;
    target.pickerDate = null;
    target.tvNotFound = null;
  }
}
