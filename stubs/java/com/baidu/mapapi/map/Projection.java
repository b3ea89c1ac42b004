/**
 * Stand-in for the Baidu map SDK's Projection: converts between points of the map view (pixels from
 * its top-left corner) and coordinates. The view's centre shows the map's target; one pixel covers
 * 156543.034 / 2^zoom metres, x growing eastwards and y southwards.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METRES_PER_DEGREE = 111320d;

    private final LatLng target;
    private final double metresPerPixel;
    private final float centreX;
    private final float centreY;

    Projection(MapStatus status, int width, int height) {
        target = status.target;
        metresPerPixel = 156543.034d / Math.pow(2, status.zoom);
        centreX = width / 2f;
        centreY = height / 2f;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(float x, float y) {
        double north = (centreY - y) * metresPerPixel;
        double east = (x - centreX) * metresPerPixel;
        double lat = target.latitude + north / METRES_PER_DEGREE;
        double lng = target.longitude + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        return new LatLng(lat, lng);
    }

    PointF toScreen(LatLng position) {
        double north = (position.latitude - target.latitude) * METRES_PER_DEGREE;
        double east = (position.longitude - target.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude));
        return new PointF((float) (centreX + east / metresPerPixel), (float) (centreY - north / metresPerPixel));
    }

    /** Pixels covering the given number of metres. */
    float pixels(double metres) {
        return (float) (metres / metresPerPixel);
    }
}
