/** Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer shows the position. */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        /** The layer shows the position and leaves the map where it is. */
        NORMAL
    }

    final LocationMode mode;
    final boolean enableDirection;
    /** Null draws the default dot. */
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
