/*
 * Binds the map view and the toolbar's confirm text to the map picker's fields after the parent
 * binder runs, and nulls them on unbind so the activity no longer holds those views.
 */
package com.telderix.shine.activity.map;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class CallMapActivity$$ViewBinder<T extends CallMapActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Both ids are required; a missing view makes binding throw.
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.bmapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'submitView'");
    target.submitView = finder.castView(view, R.id.toolbar_right, "field 'submitView'");
  }
  @Override public void unbind(T target) {
    super.unbind(target);
    target.mMapView = null;
    target.submitView = null;
  }
}
