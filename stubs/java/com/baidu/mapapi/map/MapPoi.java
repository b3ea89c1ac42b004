/**
 * Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map that was tapped. The
 * stand-in map draws no such labels, so OnMapClickListener.onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
