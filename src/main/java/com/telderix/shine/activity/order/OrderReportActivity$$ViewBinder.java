/*
 * Wires OrderReportActivity to its layout: each bound field gets the view with the matching id,
 * cast to the field's type, and clickable views get a listener that calls the matching activity
 * method. bind runs the base binder first, then finds every view through the Finder, and must run
 * before the activity touches any of these fields. unbind reverses only the field assignments,
 * setting each one back to null so the activity no longer holds its views.
 */
package com.telderix.shine.activity.order;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.telderix.shine.widget.DrawableCenterTextView;

/**
 * The type parameter lets the same binder serve OrderReportActivity or any subclass, passing the
 * exact type to the base binder.
 */
public class OrderReportActivity$$ViewBinder<T extends OrderReportActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Fields declared in BaseActivity are bound before this class's own fields, so both sets
        // are ready once bind returns.
        super.bind(finder, target, source);

        View view;
        // A required lookup raises an error when the id is not in the layout; the description
        // string names the field and method so that error points to the broken binding.
        view = (View) finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight' and method 'toggle'");
        target.toolbarRight = (TextView) finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
        // The debouncing listener ignores clicks that follow too closely on one already being
        // handled, so a fast double tap calls toggle only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.toggle(v);
            }
        });
        // Views with no click handler are found and cast in a single expression, with no listener
        // attached.
        target.listViewOrderReport = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView_order_report, "field 'listViewOrderReport'"), R.id.listView_order_report, "field 'listViewOrderReport'");
        view = (View) finder.findRequiredView(source, R.id.pCreateTime, "field 'pCreateTime' and method 'selectCreateTime'");
        target.pCreateTime = (CommonLeftIconRightButtonRelativeLayout) finder.castView(view, R.id.pCreateTime, "field 'pCreateTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.selectCreateTime(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pEndTime, "field 'pEndTime' and method 'selectEndTime'");
        target.pEndTime = (CommonLeftIconRightButtonRelativeLayout) finder.castView(view, R.id.pEndTime, "field 'pEndTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.selectEndTime(v);
            }
        });
        // pSaleMan is bound only as a field; its clicks are not routed to any activity method
        // here.
        target.pSaleMan = (CommonLeftIconRightButtonRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.pSaleMan, "field 'pSaleMan'"), R.id.pSaleMan, "field 'pSaleMan'");
        view = (View) finder.findRequiredView(source, R.id.filter_ok, "field 'filterOk' and method 'confirm'");
        target.filterOk = (ImageButton) finder.castView(view, R.id.filter_ok, "field 'filterOk'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.confirm(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.filter_reset, "field 'filterReset' and method 'setFilterReset'");
        target.filterReset = (ImageButton) finder.castView(view, R.id.filter_reset, "field 'filterReset'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.setFilterReset(v);
            }
        });
        target.filterMain = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.filter_main, "field 'filterMain'"), R.id.filter_main, "field 'filterMain'");
        target.filterOther = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.filter_other, "field 'filterOther'"), R.id.filter_other, "field 'filterOther'");
        target.rightDrawer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.right_drawer, "field 'rightDrawer'"), R.id.right_drawer, "field 'rightDrawer'");
        target.drawerLayout = (DrawerLayout) finder.castView((View) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'"), R.id.drawer_layout, "field 'drawerLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        // Bound as a ViewStub, not an inflated view; the activity inflates it later only when the
        // slide guide has to be shown.
        target.stubGuideSlideFromRight = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'"), R.id.guide_slide_from_right, "field 'stubGuideSlideFromRight'");
        view = (View) finder.findRequiredView(source, R.id.tv_order_count_sort, "field 'tvOrderCountSort' and method 'orderCountSort'");
        target.tvOrderCountSort = (DrawableCenterTextView) finder.castView(view, R.id.tv_order_count_sort, "field 'tvOrderCountSort'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.orderCountSort(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_order_amount_sort, "field 'tvOrderAmountSort' and method 'OrderAmountSort'");
        target.tvOrderAmountSort = (DrawableCenterTextView) finder.castView(view, R.id.tv_order_amount_sort, "field 'tvOrderAmountSort'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.OrderAmountSort(v);
            }
        });
        // This id has no matching field, so the view is only looked up to attach the click route
        // to back.
        view = (View) finder.findRequiredView(source, R.id.second_toolbar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.back(v);
            }
        });
    }

    /**
     * Base fields are released first, then this class's fields; click listeners set in bind stay
     * on the views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        // Every field assigned in bind is cleared here; second_toolbar_back has no field, so
        // nothing for it appears in this list.
        target.toolbarRight = null;
        target.listViewOrderReport = null;
        target.pCreateTime = null;
        target.pEndTime = null;
        target.pSaleMan = null;
        target.filterOk = null;
        target.filterReset = null;
        target.filterMain = null;
        target.filterOther = null;
        target.rightDrawer = null;
        target.drawerLayout = null;
        target.swipeRefreshLayout = null;
        target.stubGuideSlideFromRight = null;
        target.tvOrderCountSort = null;
        target.tvOrderAmountSort = null;
    }
}
