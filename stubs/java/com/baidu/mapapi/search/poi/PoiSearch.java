/**
 * Stand-in for the Baidu search SDK's PoiSearch: searches the place data. A nearby search finds the
 * places within the radius of the centre whose name, kind or address holds the keyword (nearest
 * first when asked); a city search those of the city. Each answers one page, posted to the main
 * looper like a network answer; a page with no places, an empty keyword or a missing centre or
 * city gets error RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.baidu.Places;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed) {
            return false;
        }
        // A missing centre or a blank keyword is answered here with RESULT_NOT_FOUND through the
        // listener, where the SDK throws IllegalArgumentException for a null location or keyword.
        if (option.location == null || isEmpty(option.keyword)) {
            deliver(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.pageNum));
            return true;
        }
        final LatLng centre = option.location;
        List<Places.Place> found = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (p.matches(option.keyword) && Places.distance(centre.latitude, centre.longitude, p.lat, p.lng) <= option.radius) {
                found.add(p);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(Places.distance(centre.latitude, centre.longitude, a.lat, a.lng),
                            Places.distance(centre.latitude, centre.longitude, b.lat, b.lng));
                }
            });
        }
        deliver(page(found, option.pageCapacity, option.pageNum));
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed) {
            return false;
        }
        // A missing city or keyword is likewise answered here with RESULT_NOT_FOUND, where the SDK
        // throws IllegalArgumentException.
        if (isEmpty(option.city) || isEmpty(option.keyword)) {
            deliver(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.pageNum));
            return true;
        }
        List<Places.Place> found = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (p.inCity(option.city) && p.matches(option.keyword)) {
                found.add(p);
            }
        }
        deliver(page(found, option.pageCapacity, option.pageNum));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult page(List<Places.Place> found, int capacity, int pageNum) {
        int from = Math.max(0, capacity * pageNum);
        int to = Math.min(found.size(), from + Math.max(1, capacity));
        if (from >= to) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, pageNum);
        }
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Places.Place p : found.subList(from, to)) {
            PoiInfo info = new PoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.location = new LatLng(p.lat, p.lng);
            pois.add(info);
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, pois, pageNum);
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
