/*
 * Binds ten view fields of a PointListActivity to the views with matching ids, after the base
 * binder has bound its own fields, and clears them again on unbind. bind asks the finder for each
 * required view in source and casts it to the field's type. The quoted field name goes with each
 * lookup, so a missing view or a wrong type is reported under that name. unbind calls the base
 * unbind first and then nulls every field that bind set.
 */
package com.telderix.shine.activity.point;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.AutoQmListView;

public class PointListActivity$$ViewBinder<T extends PointListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the base binder on the same finder and source, so the fields declared on the superclass
    // are bound as well.
    super.bind(finder, target, source);

    // One scratch variable is reused for every lookup; only the cast result is kept, in the
    // target's field.
    View view;
    view = finder.findRequiredView(source, R.id.location_current_info, "field 'locationCurrentInfo'");
    target.locationCurrentInfo = finder.castView(view, R.id.location_current_info, "field 'locationCurrentInfo'");
    view = finder.findRequiredView(source, R.id.location_information, "field 'information'");
    target.information = finder.castView(view, R.id.location_information, "field 'information'");
    view = finder.findRequiredView(source, R.id.refresh_btn, "field 'refreshBtn'");
    target.refreshBtn = finder.castView(view, R.id.refresh_btn, "field 'refreshBtn'");
    view = finder.findRequiredView(source, R.id.point_list_not_found, "field 'noFound'");
    target.noFound = finder.castView(view, R.id.point_list_not_found, "field 'noFound'");
    view = finder.findRequiredView(source, R.id.location_nearby_point, "field 'locationNearbyPoint'");
    target.locationNearbyPoint = finder.castView(view, R.id.location_nearby_point, "field 'locationNearbyPoint'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
    target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.normal_toolbar, "field 'normalToolbar'");
    target.normalToolbar = finder.castView(view, R.id.normal_toolbar, "field 'normalToolbar'");
    view = finder.findRequiredView(source, R.id.search_toolbar, "field 'searchToolbar'");
    target.searchToolbar = finder.castView(view, R.id.search_toolbar, "field 'searchToolbar'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'queryEditText'");
    target.queryEditText = finder.castView(view, R.id.search_edit_text, "field 'queryEditText'");
  }

  @Override public void unbind(T target) {
    // The base fields are released first, then this class's own fields.
    super.unbind(target);

    // This nulls exactly the fields set in bind, so a field added there needs a matching line
    // here.
    target.locationCurrentInfo = null;
    target.information = null;
    target.refreshBtn = null;
    target.noFound = null;
    target.locationNearbyPoint = null;
    target.toolbarRight = null;
    target.listView = null;
    target.normalToolbar = null;
    target.searchToolbar = null;
    target.queryEditText = null;
  }
}
