/*
 * Connects RootMeFragment's three TextView fields to the views in an inflated layout and releases
 * them again. bind looks up each id as a required view, casts it and assigns it to its field.
 * unbind sets the fields back to null, so the fragment holds no views once its layout is gone.
 */
package com.telderix.shine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;

// Generated code from Butter Knife. Do not modify!
public class RootMeFragment$$ViewBinder<T extends com.telderix.shine.fragment.RootMeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field descriptions are used only in Butter Knife's error message when an id is
   * missing or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.company, "field 'company'");
    target.company = (TextView) finder.castView(view, R.id.company, "field 'company'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.title = null;
    target.company = null;
  }
}
