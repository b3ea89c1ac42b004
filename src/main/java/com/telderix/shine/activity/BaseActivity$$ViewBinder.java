/*
 * Binds the three toolbar views a BaseActivity layout may hold and clears them on unbind. Each
 * lookup is optional, so a layout without one of these ids leaves that field null instead of
 * failing; subclasses' binders call bind and unbind here first.
 */
package com.telderix.shine.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class BaseActivity$$ViewBinder<T extends com.telderix.shine.activity.BaseActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findOptionalView(source, R.id.toolbar_title, null);
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findOptionalView(source, R.id.toolbar_left, null);
    target.mToolbarBackBtn = finder.castView(view, R.id.toolbar_left, "field 'mToolbarBackBtn'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mToolbarTitle = null;
    target.mToolbarBackBtn = null;
  }
}
