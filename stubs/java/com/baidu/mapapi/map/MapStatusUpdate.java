/** Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom for BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoomTo;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomTo, float zoomBy) {
        this.target = target;
        this.zoomTo = zoomTo;
        this.zoomBy = zoomBy;
    }

    /** The status after this change; zoom stays within the map's levels 3 to 21. */
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float zoom = Float.isNaN(zoomTo) ? current.zoom : zoomTo;
        zoom = Math.max(3f, Math.min(21f, zoom + zoomBy));
        return new MapStatus(newTarget, zoom);
    }
}
