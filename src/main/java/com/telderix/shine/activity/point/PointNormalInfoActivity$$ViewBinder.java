/*
 * Attaches PointNormalInfoActivity's views and tap handlers after the base activity's bindings are
 * in place. bind looks up each view by id, stores it in the activity's field where one exists, and
 * wires clicks to the matching activity method. unbind clears those fields again. The strings
 * passed with each lookup only describe the binding and appear in the error when a view is
 * missing.
 */
package com.telderix.shine.activity.point;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.DrawableCenterTextView;

public class PointNormalInfoActivity$$ViewBinder<T extends PointNormalInfoActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base class binds its own views first, so the shared toolbar fields are ready before
        // this screen's views are attached.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with an exception naming this description when the layout lacks
        // the id, so a missing view stops the screen during creation.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        // One lookup serves both the field and its click handler, so the field and the listener
        // always refer to the same view.
        view = finder.findRequiredView(source, R.id.point_normal_info, "field 'pointNormalInfo' and method 'gotoNormal'");
        target.pointNormalInfo = finder.castView(view, R.id.point_normal_info, "field 'pointNormalInfo'");
        // DebouncingOnClickListener drops a second tap that arrives while one is still being
        // handled, so a quick double tap calls gotoNormal only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNormal(v);
            }
        });
        view = finder.findRequiredView(source, R.id.point_operate_info, "field 'pointOperateInfo' and method 'gotoOperate'");
        target.pointOperateInfo = finder.castView(view, R.id.point_operate_info, "field 'pointOperateInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoOperate(v);
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar_image_right, "field 'toolbarImageRight' and method 'showMenu'");
        target.toolbarImageRight = finder.castView(view, R.id.toolbar_image_right, "field 'toolbarImageRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMenu(v);
            }
        });
        // Binding a click handler here makes the menu overlay clickable, so taps on its background
        // go to stopClick.
        view = finder.findRequiredView(source, R.id.ll_point_visit_menu, "field 'llPointVisitMenu' and method 'stopClick'");
        target.llPointVisitMenu = finder.castView(view, R.id.ll_point_visit_menu, "field 'llPointVisitMenu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stopClick(v);
            }
        });
        // The close and menu-button views are bound only for clicks, so the activity holds no
        // field for them.
        view = finder.findRequiredView(source, R.id.image_delete, "method 'hideMenu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideMenu(v);
            }
        });
        view = finder.findRequiredView(source, R.id.image_btn1, "method 'suddenVisit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.suddenVisit(v);
            }
        });
        view = finder.findRequiredView(source, R.id.image_btn2, "method 'visitRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.visitRecord(v);
            }
        });
        view = finder.findRequiredView(source, R.id.image_btn3, "method 'customOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.customOrder(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the five view fields are cleared; the click listeners set in bind stay attached to
        // their views.
        super.unbind(target);
        target.viewpager = null;
        target.pointNormalInfo = null;
        target.pointOperateInfo = null;
        target.toolbarImageRight = null;
        target.llPointVisitMenu = null;
    }
}
