/** Stand-in for the Baidu map SDK's Marker: an icon at a position on the map, with the extras it was made with. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    private final Bundle extraInfo;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        extraInfo = options.extraInfo;
    }

    /** The extras of the options; an empty Bundle when none were given. */
    public Bundle getExtraInfo() {
        return extraInfo != null ? extraInfo : new Bundle();
    }
}
