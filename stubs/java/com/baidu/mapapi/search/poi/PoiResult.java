/** Stand-in for the Baidu search SDK's PoiResult: one page of places found by a POI search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;
    private final int pageNum;

    PoiResult(ERRORNO error, List<PoiInfo> pois, int pageNum) {
        this.error = error;
        this.pois = pois;
        this.pageNum = pageNum;
    }

    /** The page's places; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** The number of this page, counted from 0. */
    public int getCurrentPageNum() {
        return pageNum;
    }
}
