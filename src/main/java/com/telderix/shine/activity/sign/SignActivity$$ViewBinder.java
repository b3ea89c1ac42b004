/*
 * Wires SignActivity's ten annotated view fields to views found in the given source, and clears
 * them again. bind first lets the base binder fill the inherited fields, then looks up each id as
 * a required view and casts it to the field's type. unbind runs the base unbind and then nulls the
 * same ten fields, so the activity stops holding the views.
 */
package com.telderix.shine.activity.sign;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class SignActivity$$ViewBinder<T extends SignActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the source,
   * so every id below must exist in the layout. castView then fails if the view found is not of
   * the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.store_name, "field 'storeName'");
    target.storeName = finder.castView(view, R.id.store_name, "field 'storeName'");
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
    view = finder.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut'");
    target.btnSignOut = finder.castView(view, R.id.btn_sign_out, "field 'btnSignOut'");
    view = finder.findRequiredView(source, R.id.action_pane, "field 'actionPane'");
    target.actionPane = finder.castView(view, R.id.action_pane, "field 'actionPane'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view = finder.findRequiredView(source, R.id.select_point, "field 'rlSelectPoint'");
    target.rlSelectPoint = finder.castView(view, R.id.select_point, "field 'rlSelectPoint'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    // The nulling list mirrors the bind list one for one, so a field added to bind needs a
    // matching line here.
    super.unbind(target);

    target.time = null;
    target.storeName = null;
    target.btnSignIn = null;
    target.btnSignOut = null;
    target.actionPane = null;
    target.root = null;
    target.tvLocation = null;
    target.ivRefresh = null;
    target.rlSelectPoint = null;
    target.indicator = null;
  }
}
