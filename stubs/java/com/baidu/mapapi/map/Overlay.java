/** Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap until it is removed. */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
