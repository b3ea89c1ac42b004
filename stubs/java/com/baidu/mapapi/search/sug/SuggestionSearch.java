/**
 * Stand-in for the Baidu search SDK's SuggestionSearch: suggests up to 10 places of the place data
 * in the city (any city when none is given) whose name, kind or address holds the typed text,
 * names starting with it first. The answer is posted to the main looper like a network answer.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import stub.baidu.Places;

/**
 * Places are matched against the trimmed text in local data, whereas Baidu's SDK asks its
 * suggestion server. A blank text or no match posts RESULT_NOT_FOUND with a null list. After
 * destroy, requests return false and answers still pending are dropped.
 */
public class SuggestionSearch {

    private static final int MAX_SUGGESTIONS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed) {
            return false;
        }
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        List<Places.Place> starting = new ArrayList<Places.Place>();
        List<Places.Place> containing = new ArrayList<Places.Place>();
        if (!keyword.isEmpty()) {
            for (Places.Place p : Places.all()) {
                if ((option.city == null || option.city.trim().isEmpty() || p.inCity(option.city)) && p.matches(keyword)) {
                    (p.name.startsWith(keyword) ? starting : containing).add(p);
                }
            }
        }
        starting.addAll(containing);
        List<SuggestionResult.SuggestionInfo> suggestions = null;
        if (!starting.isEmpty()) {
            suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
            for (Places.Place p : starting.subList(0, Math.min(MAX_SUGGESTIONS, starting.size()))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = new LatLng(p.lat, p.lng);
                suggestions.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(suggestions == null
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, suggestions);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
