/**
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView's map. It keeps the map
 * status (centre and zoom), the overlays, the location layer and the listeners, and hands them the
 * view's gestures: a tap on a marker goes to the OnMarkerClickListener, any other tap to the
 * OnMapClickListener with the tapped coordinates; a drag moves the centre; every status change
 * (setMapStatus at once, animateMapStatus on the main looper, a drag) is reported as
 * start / change / finish to the OnMapStatusChangeListener.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    /** Pixels around a marker's position that count as a tap on it. */
    private static final float MARKER_HIT_RADIUS = 48f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);

    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapStatusChangeListener statusChangeListener;

    // gesture state
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidateMap();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidateMap();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidateMap();
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status));
    }

    /** Moves the map on the main looper, after the caller's code has run, as an animation would. */
    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                moveTo(update.applyTo(status));
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        view.invalidateMap();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        view.invalidateMap();
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidateMap();
    }

    /** Drops pending moves and listeners when the view is destroyed. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
        mapClickListener = null;
        markerClickListener = null;
        mapTouchListener = null;
        statusChangeListener = null;
    }

    private void moveTo(MapStatus newStatus) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = newStatus;
        view.invalidateMap();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** A touch on the map view, at view coordinates. */
    boolean onTouch(MotionEvent event, float touchSlop) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only single-pointer down, move, up and cancel events are handled here. Second-finger
        // events fall to the default case, so this stub has no pinch zoom, unlike the Baidu map,
        // which zooms on a pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The gesture switches in UiSettings are never consulted, so a drag always moves
                // the map here. In the Baidu map, turning scroll gestures off stops it.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeStart(status);
                    }
                }
                if (dragging) {
                    // the content follows the finger, so the centre moves the other way
                    Projection projection = getProjection();
                    PointF centre = projection.toScreen(status.target);
                    status = new MapStatus(projection.fromScreen(centre.x - (x - lastX), centre.y - (y - lastY)), status.zoom);
                    lastX = x;
                    lastY = y;
                    view.invalidateMap();
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChange(status);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                } else {
                    tap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> markers = markersInDrawOrder();
        // the top marker is drawn last
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = projection.toScreen(marker.position);
            // A hit here is a fixed 48-pixel circle around the marker's position, while draw sets
            // an icon's bottom centre on that position. So a tap near the top of a tall icon goes
            // to the map click instead; the Baidu map counts a tap on the drawn icon itself.
            if (markerClickListener != null && Math.hypot(x - p.x, y - p.y) <= MARKER_HIT_RADIUS) {
                markerClickListener.onMarkerClick(marker);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    private List<Marker> markersInDrawOrder() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return markers;
    }

    /** Draws the markers and the location layer over a plain background. */
    void draw(Canvas canvas, Resources resources) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (myLocationEnabled && myLocationData != null) {
            PointF p = projection.toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Bitmap custom = myLocationConfiguration != null && myLocationConfiguration.customMarker != null
                    ? myLocationConfiguration.customMarker.bitmap(resources) : null;
            paint.setColor(Color.argb(0x40, 0x32, 0x7B, 0xF0));
            canvas.drawCircle(p.x, p.y, Math.max(projection.pixels(myLocationData.accuracy), 8f), paint);
            if (custom != null) {
                canvas.drawBitmap(custom, p.x - custom.getWidth() / 2f, p.y - custom.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.rgb(0x32, 0x7B, 0xF0));
                canvas.drawCircle(p.x, p.y, 8f, paint);
            }
        }
        paint.setColor(Color.rgb(0xE8, 0x4C, 0x3D));
        // Only markers are drawn here. Other overlays that addOverlay accepts are kept but not
        // shown, unlike the Baidu map, which renders each kind of overlay.
        for (Marker marker : markersInDrawOrder()) {
            PointF p = projection.toScreen(marker.position);
            Bitmap icon = marker.icon != null ? marker.icon.bitmap(resources) : null;
            if (icon != null) {
                // the icon's bottom centre sits on the position
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(p.x, p.y, 10f, paint);
            }
        }
    }
}
