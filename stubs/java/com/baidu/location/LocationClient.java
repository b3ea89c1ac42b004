/**
 * Stand-in for the Baidu location SDK's LocationClient. The device position comes from Android's
 * LocationManager (last known GPS or network location, the newer one; network only when GPS is off
 * in the option), the address parts from the nearest place of the place data. Fixes reach the
 * registered listeners on the main thread: once on start, every scan span while started, and on
 * each requestLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stub.baidu.Places;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix now; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(once);
        return 0;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation fix = locate();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private BDLocation locate() {
        Location position = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            Location gps = option.openGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
            Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            position = gps == null ? network
                    : network == null || gps.getTime() >= network.getTime() ? gps : network;
        }
        if (position == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, null, null, null,
                    new Address(null, null));
        }
        double lat = position.getLatitude();
        double lng = position.getLongitude();
        Places.Place place = "all".equals(option.addrType) ? Places.nearest(lat, lng) : null;
        if (place == null) {
            return new BDLocation(lat, lng, position.getAccuracy(), null, null, null, null, new Address(null, null));
        }
        return new BDLocation(lat, lng, position.getAccuracy(), place.address, place.province, place.city,
                place.district, new Address(place.street, place.streetNumber));
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            // no location permission: this provider gives nothing
            return null;
        } catch (IllegalArgumentException e) {
            // provider unknown on this device
            return null;
        }
    }
}
