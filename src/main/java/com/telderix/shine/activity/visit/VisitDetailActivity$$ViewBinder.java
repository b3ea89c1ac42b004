/*
 * Fills the view fields of VisitDetailActivity from its inflated layout and clears them again.
 * bind first lets the parent binder handle its own fields. It then looks up each of this class's
 * ten required views by resource id and casts it to the type of the field it is stored in. unbind
 * runs the parent step, then sets the same ten fields to null. bind needs the layout to be in
 * place, and the fields must not be used after unbind.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

public class VisitDetailActivity$$ViewBinder<T extends com.telderix.shine.activity.visit.VisitDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder fills the fields declared by the base activity; everything below handles
    // only the fields declared on VisitDetailActivity.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, and castView converts the found view to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.visit_detail_store_name, "field 'visitDetailStoreName'");
    target.visitDetailStoreName = finder.castView(view, R.id.visit_detail_store_name, "field 'visitDetailStoreName'");
    view = finder.findRequiredView(source, R.id.visit_detail_time, "field 'visitDetailTime'");
    target.visitDetailTime = finder.castView(view, R.id.visit_detail_time, "field 'visitDetailTime'");
    view = finder.findRequiredView(source, R.id.visit_summary, "field 'visitSummary'");
    target.visitSummary = finder.castView(view, R.id.visit_summary, "field 'visitSummary'");
    view = finder.findRequiredView(source, R.id.rlImage, "field 'rlImage'");
    target.rlImage = finder.castView(view, R.id.rlImage, "field 'rlImage'");
    view = finder.findRequiredView(source, R.id.rlVoice, "field 'rlVoice'");
    target.rlVoice = finder.castView(view, R.id.rlVoice, "field 'rlVoice'");
    // The voice grid lives under the id gridViewRecords, so the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.gridViewRecords, "field 'mGridViewVoices'");
    target.mGridViewVoices = finder.castView(view, R.id.gridViewRecords, "field 'mGridViewVoices'");
    view = finder.findRequiredView(source, R.id.gridViewImage, "field 'mGridViewImage'");
    target.mGridViewImage = finder.castView(view, R.id.gridViewImage, "field 'mGridViewImage'");
    view = finder.findRequiredView(source, R.id.plan_line, "field 'planLine'");
    target.planLine = finder.castView(view, R.id.plan_line, "field 'planLine'");
    view = finder.findRequiredView(source, R.id.visit_plan, "field 'visitPlan'");
    target.visitPlan = finder.castView(view, R.id.visit_plan, "field 'visitPlan'");
    view = finder.findRequiredView(source, R.id.plan_pane, "field 'planPane'");
    target.planPane = finder.castView(view, R.id.plan_pane, "field 'planPane'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field after the parent unbind stops the activity from keeping references to
    // views of a layout that is being torn down.
    super.unbind(target);
    target.visitDetailStoreName = null;
    target.visitDetailTime = null;
    target.visitSummary = null;
    target.rlImage = null;
    target.rlVoice = null;
    target.mGridViewVoices = null;
    target.mGridViewImage = null;
    target.planLine = null;
    target.visitPlan = null;
    target.planPane = null;
  }
}
