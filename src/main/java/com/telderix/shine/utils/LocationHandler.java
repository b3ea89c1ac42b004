/*
 * Wraps a Baidu LocationClient and fans each received location out to a list of registered
 * listeners. The constructor creates the client and its single forwarding listener. start
 * configures and starts it, stop halts it, and requestAsync triggers a request only while it is
 * running. The city field is only stored and returned; nothing here sets it from a location.
 */
package com.telderix.shine.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public final class LocationHandler {

    private LocationClient client;

    private Context context;
    private String city;

    private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationHandler(Context context) {
        this.context = context;
        initClient();
    }

    private void initClient() {

        // The null check keeps the client and its forwarding listener from being registered more
        // than once.
        if (client == null) {
            client = new LocationClient(context);
            // forward every location update to all registered listeners
            client.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The loop iterates the list directly, so a listener must not call add, remove
                    // or removeForClassName during its callback. Null entries are skipped.
                    for (BDLocationListener listener : listeners) {
                        if (listener != null) {
                            listener.onReceiveLocation(location);
                        }

                    }
                }
            });

        }
    }

    public int requestAsync() {
        if (client != null && client.isStarted()) {
            return client.requestLocation();
        }
        // Returns 0 without requesting when the client has not been started.
        return 0;
    }

    public void start(int scan_span) {
        // Options are applied only when the client is stopped. Calling start while it is running
        // ignores the new scan_span.
        if (client != null && !client.isStarted()) {
            LocationClientOption option = new LocationClientOption();
            option.setPriority(2);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(scan_span);
            option.setProdName("Telderix-Shine");
            option.setTimeOut(500);
            option.setAddrType("all");
            client.setLocOption(option);
            client.start();

            L.d("location start work");
        }
    }

    public boolean isStarted() {
        return client != null && client.isStarted();
    }

    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }


    public void add(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void remove(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void removeForClassName(String className) {
        for (BDLocationListener listener : listeners) {
            // Compares the listener's runtime class name exactly. Only the first match is removed,
            // and the break stops iteration over the modified list.
            if (listener.getClass().getName().equals(className)) {
                listeners.remove(listener);
                break;
            }
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


}
