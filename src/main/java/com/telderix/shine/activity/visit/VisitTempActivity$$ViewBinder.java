/*
 * Copies views out of the inflated layout into VisitTempActivity's fields and clears them again.
 * bind first lets the BaseActivity binder fill the inherited fields, then looks up each id in
 * source and casts it to the field's type. unbind nulls the same fields after the parent's unbind.
 * bind must run before any code reads these fields, and every field set in bind is cleared in
 * unbind.
 */
package com.telderix.shine.activity.visit;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.CommonItemWithPosRelativeLayout;

public class VisitTempActivity$$ViewBinder<T extends VisitTempActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the parent binder's fields are set before this subclass's. The quoted text in
    // each call names the field in the error ButterKnife raises when a required view is missing or
    // has the wrong type.
    super.bind(finder, target, source);

    View view;
    // Each pair below finds a view by id and then casts it. If a required id is missing, binding
    // stops at that call and every field after it stays unset.
    view = finder.findRequiredView(source, R.id.linear_custom_order, "field 'pointSelectView'");
    target.pointSelectView = finder.castView(view, R.id.linear_custom_order, "field 'pointSelectView'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.location, "field 'locationView'");
    target.locationView = finder.castView(view, R.id.location, "field 'locationView'");
    // The toolbar title is looked up with findOptionalView, so a layout without that id leaves
    // mToolbarTitle null instead of failing binding. The activity checks it for null before use.
    view = finder.findOptionalView(source, R.id.toolbar_title, null);
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.fabRecord, "field 'mBtnRcd'");
    target.mBtnRcd = finder.castView(view, R.id.fabRecord, "field 'mBtnRcd'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_text, "field 'mRcdText'");
    target.mRcdText = finder.castView(view, R.id.voice_rcd_hint_text, "field 'mRcdText'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
    target.voice_rcd_hint_loading = finder.castView(view, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
    target.voice_rcd_hint_rcding = finder.castView(view, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
    target.voice_rcd_hint_tooshort = finder.castView(view, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
    view = finder.findRequiredView(source, R.id.volumeLayout, "field 'volumeLayout'");
    target.volumeLayout = finder.castView(view, R.id.volumeLayout, "field 'volumeLayout'");
    view = finder.findRequiredView(source, R.id.recCancelImg, "field 'recCancelImg'");
    target.recCancelImg = finder.castView(view, R.id.recCancelImg, "field 'recCancelImg'");
    // rcChatPopup is typed as a plain View, so the found view is assigned with no cast.
    view = finder.findRequiredView(source, R.id.rcChat_popup, "field 'rcChatPopup'");
    target.rcChatPopup = view;
    view = finder.findRequiredView(source, R.id.recCancelLayout, "field 'recCancelLayout'");
    target.recCancelLayout = finder.castView(view, R.id.recCancelLayout, "field 'recCancelLayout'");
    view = finder.findRequiredView(source, R.id.volume, "field 'volume'");
    target.volume = finder.castView(view, R.id.volume, "field 'volume'");
    view = finder.findRequiredView(source, R.id.gridViewRecords, "field 'mGridViewVoices'");
    target.mGridViewVoices = finder.castView(view, R.id.gridViewRecords, "field 'mGridViewVoices'");
    view = finder.findRequiredView(source, R.id.gridViewImage, "field 'mGridViewImage'");
    target.mGridViewImage = finder.castView(view, R.id.gridViewImage, "field 'mGridViewImage'");
    view = finder.findRequiredView(source, R.id.et_summary, "field 'etSummary'");
    target.etSummary = finder.castView(view, R.id.et_summary, "field 'etSummary'");
    view = finder.findRequiredView(source, R.id.plan_line, "field 'linePlan'");
    target.linePlan = finder.castView(view, R.id.plan_line, "field 'linePlan'");
    view = finder.findRequiredView(source, R.id.et_plan_content, "field 'etPlanContent'");
    target.etPlanContent = finder.castView(view, R.id.et_plan_content, "field 'etPlanContent'");
    view = finder.findRequiredView(source, R.id.tvImageLeft, "field 'tvImageLeft'");
    target.tvImageLeft = finder.castView(view, R.id.tvImageLeft, "field 'tvImageLeft'");
    view = finder.findRequiredView(source, R.id.tvVoiceLeft, "field 'tvVoiceLeft'");
    target.tvVoiceLeft = finder.castView(view, R.id.tvVoiceLeft, "field 'tvVoiceLeft'");
  }

  @Override public void unbind(T target) {
    // Parent fields are released first. Then all 21 fields this binder set are nulled, so the
    // activity keeps no references to the views after unbinding.
    super.unbind(target);

    target.pointSelectView = null;
    target.root = null;
    target.locationView = null;
    target.mToolbarTitle = null;
    target.mBtnRcd = null;
    target.mRcdText = null;
    target.voice_rcd_hint_loading = null;
    target.voice_rcd_hint_rcding = null;
    target.voice_rcd_hint_tooshort = null;
    target.volumeLayout = null;
    target.recCancelImg = null;
    target.rcChatPopup = null;
    target.recCancelLayout = null;
    target.volume = null;
    target.mGridViewVoices = null;
    target.mGridViewImage = null;
    target.etSummary = null;
    target.linePlan = null;
    target.etPlanContent = null;
    target.tvImageLeft = null;
    target.tvVoiceLeft = null;
  }
}
