/*
 * Connects the POI activity's view fields and click handlers to its layout. bind first lets the
 * base binder do its own work, then looks up each required view in source by id and assigns it to
 * the matching field of target. Four views get debouncing click listeners that call back into
 * target: the right toolbar view, the locate button, the keyword view and the search layout.
 * unbind clears the same six fields after the base unbind, and it must run after bind.
 */
package com.telderix.shine.activity.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity$$ViewBinder;
import com.telderix.shine.widget.BaiduMapPOISearchView;

public class BaiduPOIActivity$$ViewBinder<T extends BaiduPOIActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the fields inherited from the base activity are set
        // before this class's views are looked up.
        super.bind(finder, target, source);

        View view;
        // Each lookup is "required": a view missing from the layout fails here, and the quoted
        // description names the field in that failure.
        target.mListView = (ListView) finder.castView((View) finder.findRequiredView(source, R
                .id.listView_adress, "field 'mListView'"), R.id.listView_adress,
                "field 'mListView'");
        target.tvLoad = (TextView) finder.castView((View) finder.findRequiredView(source, R
                .id.tv_load, "field 'tvLoad'"), R.id.tv_load, "field 'tvLoad'");
        // The toolbar_right view is fetched once and used both as the tvRight field and as the
        // click source, so its description names both the field and the method.
        view = finder.findRequiredView(source, R.id.toolbar_right,
                "field 'tvRight' and method 'onRightClick'");
        target.tvRight = (TextView) finder.castView(view, R
                .id.toolbar_right, "field 'tvRight'");
        // ButterKnife's DebouncingOnClickListener collapses rapid repeat clicks into one, so a
        // double tap does not call onRightClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRightClick(view);
            }
        });
        target.mapCenter = finder.findRequiredView(source, R
                .id.mapCenter, "field 'mapCenter'");
        target.imageCenter = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R
                        .id.image_center, "field 'imageCenter'"), R
                        .id.image_center, "field 'imageCenter'");
        target.baiduMapPOISearchView = (BaiduMapPOISearchView) finder.castView(
                (View) finder.findRequiredView(source, R.id.flyPoiSearchView,
                        "field 'baiduMapPOISearchView'"), R.id.flyPoiSearchView,
                "field 'baiduMapPOISearchView'"
        );

        ((View) finder.findRequiredView(source, R.id.location_now, "method 'location'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.location(view);
                    }
                });

        ((View) finder.findRequiredView(source, R.id.toolbar_keyword, "method 'onKeywordClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onKeywordClick(view);
                    }
                });

        ((View) finder.findRequiredView(source, R.id.search_layout, "method 'searchLayoutClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.searchLayoutClick(view);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Only the field references are cleared; the click listeners set in bind stay attached to
        // their views.
        target.mListView = null;
        target.tvLoad = null;
        target.tvRight = null;
        target.mapCenter = null;
        target.imageCenter = null;
        target.baiduMapPOISearchView = null;
    }
}
