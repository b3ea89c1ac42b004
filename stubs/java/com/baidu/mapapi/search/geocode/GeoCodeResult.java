/**
 * Stand-in for the Baidu search SDK's GeoCodeResult: the answer of an address-to-coordinates
 * search. The app asks for none, so GeoCoder never delivers one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;

    GeoCodeResult() {
    }

    public String getAddress() {
        return address;
    }
}
