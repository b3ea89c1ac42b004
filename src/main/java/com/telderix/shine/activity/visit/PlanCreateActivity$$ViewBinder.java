/*
 * Connects PlanCreateActivity to its layout. After the base binder runs, the root layout, the
 * date, start time, visitor, point and reminder rows, and the multi-line content field are looked
 * up by id and cast into the activity's fields. unbind clears those same seven fields after the
 * base class clears its own. Every lookup is required, so if any id is missing from the layout,
 * binding fails with a message that names the field.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

@SuppressWarnings("unchecked")
public class PlanCreateActivity$$ViewBinder<T extends PlanCreateActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so that the fields inherited from BaseActivity are set before
    // these are.
    super.bind(finder, target, source);

    View view;
    // castView converts the found view to the field's declared type, such as LinearLayout here or
    // the custom row widgets below.
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.plan_visit_date, "field 'planVisitDate'");
    target.planVisitDate = finder.castView(view, R.id.plan_visit_date, "field 'planVisitDate'");
    view = finder.findRequiredView(source, R.id.plan_starttime, "field 'planStarttime'");
    target.planStarttime = finder.castView(view, R.id.plan_starttime, "field 'planStarttime'");
    view = finder.findRequiredView(source, R.id.plan_visitor, "field 'planVisitor'");
    target.planVisitor = finder.castView(view, R.id.plan_visitor, "field 'planVisitor'");
    view = finder.findRequiredView(source, R.id.visit_point, "field 'visitPoint'");
    target.visitPoint = finder.castView(view, R.id.visit_point, "field 'visitPoint'");
    view = finder.findRequiredView(source, R.id.plan_content, "field 'planContent'");
    target.planContent = finder.castView(view, R.id.plan_content, "field 'planContent'");
    view = finder.findRequiredView(source, R.id.plan_remind, "field 'planRemind'");
    target.planRemind = finder.castView(view, R.id.plan_remind, "field 'planRemind'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // After these assignments the activity holds no view references, so its click listeners must
    // not run once it is unbound.
    target.rootView = null;
    target.planVisitDate = null;
    target.planStarttime = null;
    target.planVisitor = null;
    target.visitPoint = null;
    target.planContent = null;
    target.planRemind = null;
  }
}
