/*
 * Binds the plan detail screen's views to the fields of PlanDetailActivity, after the base
 * activity binder has bound its own fields. unbind clears the same fields again. Both methods call
 * the superclass first, so the inherited fields are handled before this screen's own.
 */
package com.telderix.shine.activity.visit;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

/**
 * T is PlanDetailActivity or a subclass, which lets the assignments below write straight into its
 * package-visible fields.
 */
public class PlanDetailActivity$$ViewBinder<T extends com.telderix.shine.activity.visit.PlanDetailActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Binding the BaseActivity fields first means the base class's views are set before any
        // screen field is.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description when the id is missing from the
        // layout. Every id listed here must therefore exist in activity_plan_detail, and castView
        // checks that the found view fits the field's type.
        view = finder.findRequiredView(source, R.id.plan_visit_date, "field 'planVisitDate'");
        target.planVisitDate = finder.castView(view, R.id.plan_visit_date, "field 'planVisitDate'");
        view = finder.findRequiredView(source, R.id.plan_starttime, "field 'planStarttime'");
        target.planStarttime = finder.castView(view, R.id.plan_starttime, "field 'planStarttime'");
        view = finder.findRequiredView(source, R.id.plan_visitor, "field 'planVisitor'");
        target.planVisitor = finder.castView(view, R.id.plan_visitor, "field 'planVisitor'");
        view = finder.findRequiredView(source, R.id.visit_point, "field 'visitPoint'");
        target.visitPoint = finder.castView(view, R.id.visit_point, "field 'visitPoint'");
        view = finder.findRequiredView(source, R.id.tel_line, "field 'telLine'");
        target.telLine = finder.castView(view, R.id.tel_line, "field 'telLine'");
        // The id visit_point_user is bound to the field callPointUser, so the description names
        // the field and not the id.
        view = finder.findRequiredView(source, R.id.visit_point_user, "field 'callPointUser'");
        target.callPointUser = finder.castView(view, R.id.visit_point_user, "field 'callPointUser'");
        view = finder.findRequiredView(source, R.id.plan_content, "field 'planContent'");
        target.planContent = finder.castView(view, R.id.plan_content, "field 'planContent'");
        view = finder.findRequiredView(source, R.id.plan_remind, "field 'planRemind'");
        target.planRemind = finder.castView(view, R.id.plan_remind, "field 'planRemind'");
        view = finder.findRequiredView(source, R.id.toolbar_edit, "field 'edit'");
        target.edit = finder.castView(view, R.id.toolbar_edit, "field 'edit'");
        view = finder.findRequiredView(source, R.id.root, "field 'root'");
        target.root = finder.castView(view, R.id.root, "field 'root'");
        view = finder.findRequiredView(source, R.id.btn_now_visit, "field 'btnSubmit'");
        target.btnSubmit = finder.castView(view, R.id.btn_now_visit, "field 'btnSubmit'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Each reference bound in bind is set back to null, so the activity no longer holds its
        // views after unbind.
        target.planVisitDate = null;
        target.planStarttime = null;
        target.planVisitor = null;
        target.visitPoint = null;
        target.telLine = null;
        target.callPointUser = null;
        target.planContent = null;
        target.planRemind = null;
        target.edit = null;
        target.root = null;
        target.btnSubmit = null;
    }
}
