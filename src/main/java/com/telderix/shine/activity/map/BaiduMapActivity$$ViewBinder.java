/*
 * Binds the views BaiduMapActivity needs on top of those its base class binds. These are the map
 * view, the current-location text, the name, detail and panel views for a selected point, the root
 * layout, the VIP icon and the toolbar title. Each of the eight ids is required.
 */
package com.telderix.shine.activity.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class BaiduMapActivity$$ViewBinder<T extends BaiduMapActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The base class binds its own fields first. A missing required id at either level fails the
    // whole bind before the later fields are set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.bmapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.location_current_info, "field 'locationCurrentInfo'");
    target.locationCurrentInfo = finder.castView(view, R.id.location_current_info, "field 'locationCurrentInfo'");
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");
    target.userName = finder.castView(view, R.id.username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_detail_info, "field 'userDetail'");
    target.userDetail = finder.castView(view, R.id.user_detail_info, "field 'userDetail'");
    view = finder.findRequiredView(source, R.id.info_operate, "field 'info'");
    target.info = finder.castView(view, R.id.info_operate, "field 'info'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.is_vip, "field 'isVip'");
    target.isVip = finder.castView(view, R.id.is_vip, "field 'isVip'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
  }

  @Override
  public void unbind(T target) {
    // Releases the base-class fields too, then nulls every field this binder set, so the activity
    // holds no views after unbinding.
    super.unbind(target);

    target.mMapView = null;
    target.locationCurrentInfo = null;
    target.userName = null;
    target.userDetail = null;
    target.info = null;
    target.root = null;
    target.isVip = null;
    target.toolBarTitle = null;
  }
}
