/*
 * Looks up the pager and the enter button of `LaunchActivity` by id when `bind` runs, and casts
 * each one into its field. `unbind` nulls both fields. Both lookups are required, so a layout
 * missing either id fails during `bind`.
 */
package com.telderix.shine.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class LaunchActivity$$ViewBinder<T extends LaunchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_viewpager, "field 'idViewpager'");
    target.idViewpager = finder.castView(view, R.id.id_viewpager, "field 'idViewpager'");
    view = finder.findRequiredView(source, R.id.btn_enter, "field 'btnEnter'");
    target.btnEnter = finder.castView(view, R.id.btn_enter, "field 'btnEnter'");
  }

  @Override public void unbind(T target) {
    target.idViewpager = null;
    target.btnEnter = null;
  }
}
