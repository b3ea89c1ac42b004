/*
 * Binds ReceiptAddressActivity's four view fields after the base binder has bound its own, using
 * required lookups, and routes clicks on the add-address button to the activity's addAdress
 * method. unbind runs the base unbind first and then clears the same four fields, so bind and
 * unbind must stay matched field for field.
 */
package com.telderix.shine.activity.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;

public class ReceiptAddressActivity$$ViewBinder<T extends ReceiptAddressActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    target.noGoods = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.no_goods, "field 'noGoods'"), R.id.no_goods, "field 'noGoods'");
    target.listViewAdress = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView_adress, "field 'listViewAdress'"), R.id.listView_adress, "field 'listViewAdress'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // The add-address view is fetched once into the local because it serves both as the field
    // value and as the click source.
    view = (View) finder.findRequiredView(source, R.id.add_adress, "field 'addAdress' and method 'addAdress'");
    target.addAdress = (Button) finder.castView(view, R.id.add_adress, "field 'addAdress'");
    // The debouncing listener ignores repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.addAdress(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Nulling the fields drops the activity's references to views from the unbound layout.
    target.noGoods = null;
    target.listViewAdress = null;
    target.swipeRefreshLayout = null;
    target.addAdress = null;
  }
}
