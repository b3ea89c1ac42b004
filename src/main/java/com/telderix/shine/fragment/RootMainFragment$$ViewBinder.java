/*
 * Connects RootMainFragment's layout views to its fields and clears them again. bind looks up
 * thirteen ids in source through the finder, requiring each one, and casts each view to the type
 * of the field it fills. unbind sets the same thirteen fields to null. The fragment calls
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so these fields are
 * non-null only between those two calls.
 */
package com.telderix.shine.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class RootMainFragment$$ViewBinder<T extends RootMainFragment> implements ButterKnife.ViewBinder<T>
{
    /**
     * The order of lookups does not matter, but every id must exist in the inflated layout, or
     * binding fails at the first missing one and later fields stay unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // One local is reused for each lookup; it only carries the found view to the following
        // cast.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that failure's message, so it should match the field being filled.
        view = finder.findRequiredView(source, R.id.swipe, "field 'pullToRefreshView'");
        // castView returns the view as the field's declared type, here PullToRefreshView, so a
        // layout element of another class fails at this point rather than later.
        target.pullToRefreshView = finder.castView(view, R.id.swipe, "field 'pullToRefreshView'");
        view = finder.findRequiredView(source, R.id.grid, "field 'grid'");
        target.grid = finder.castView(view, R.id.grid, "field 'grid'");
        view = finder.findRequiredView(source, R.id.scroller, "field 'scroller'");
        target.scroller = finder.castView(view, R.id.scroller, "field 'scroller'");
        view = finder.findRequiredView(source, R.id.data_pane, "field 'dataPane'");
        target.dataPane = finder.castView(view, R.id.data_pane, "field 'dataPane'");
        view = finder.findRequiredView(source, R.id.data_visit_today_wait, "field 'dataVisitTodayWait'");
        target.dataVisitTodayWait = finder.castView(view, R.id.data_visit_today_wait, "field 'dataVisitTodayWait'");
        view = finder.findRequiredView(source, R.id.data_visit_today_done, "field 'dataVisitTodayDone'");
        target.dataVisitTodayDone = finder.castView(view, R.id.data_visit_today_done, "field 'dataVisitTodayDone'");
        view = finder.findRequiredView(source, R.id.data_visit_finish_rate, "field 'dataVisitFinishRate'");
        target.dataVisitFinishRate = finder.castView(view, R.id.data_visit_finish_rate, "field 'dataVisitFinishRate'");
        view = finder.findRequiredView(source, R.id.data_visit_point_potential, "field 'dataVisitPointPotential'");
        target.dataVisitPointPotential = finder.castView(view, R.id.data_visit_point_potential, "field 'dataVisitPointPotential'");
        view = finder.findRequiredView(source, R.id.data_visit_point_vip, "field 'dataVisitPointVip'");
        target.dataVisitPointVip = finder.castView(view, R.id.data_visit_point_vip, "field 'dataVisitPointVip'");
        view = finder.findRequiredView(source, R.id.data_visit_point_vip_rate, "field 'dataVisitPointVipRate'");
        target.dataVisitPointVipRate = finder.castView(view, R.id.data_visit_point_vip_rate, "field 'dataVisitPointVipRate'");
        view = finder.findRequiredView(source, R.id.data_visit_point_order_number, "field 'dataVisitPointOrderNumber'");
        target.dataVisitPointOrderNumber = finder.castView(view, R.id.data_visit_point_order_number, "field 'dataVisitPointOrderNumber'");
        view = finder.findRequiredView(source, R.id.data_visit_point_order_point_number, "field 'dataVisitPointOrderPointNumber'");
        target.dataVisitPointOrderPointNumber = finder.castView(view, R.id.data_visit_point_order_point_number, "field 'dataVisitPointOrderPointNumber'");
        view = finder.findRequiredView(source, R.id.data_visit_point_order_total_amount, "field 'dataVisitPointOrderTotalAmount'");
        target.dataVisitPointOrderTotalAmount = finder.castView(view, R.id.data_visit_point_order_total_amount, "field 'dataVisitPointOrderTotalAmount'");
    }

    /**
     * Must clear exactly the fields bind set; a field left out would keep its view reachable after
     * the fragment's view is destroyed.
     */
    @Override
    public void unbind(T target)
    {
        // The fragment's response handlers and showError test these fields for null to detect that
        // this has run.
        target.pullToRefreshView = null;
        target.grid = null;
        target.scroller = null;
        target.dataPane = null;
        target.dataVisitTodayWait = null;
        target.dataVisitTodayDone = null;
        target.dataVisitFinishRate = null;
        target.dataVisitPointPotential = null;
        target.dataVisitPointVip = null;
        target.dataVisitPointVipRate = null;
        target.dataVisitPointOrderNumber = null;
        target.dataVisitPointOrderPointNumber = null;
        target.dataVisitPointOrderTotalAmount = null;
    }
}
