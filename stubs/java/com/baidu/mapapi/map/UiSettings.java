/** Stand-in for the Baidu map SDK's UiSettings: the map's gesture and control switches (BaiduMap.getUiSettings()). */
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
