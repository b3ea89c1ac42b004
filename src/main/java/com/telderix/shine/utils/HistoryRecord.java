/*
 * Keeps the user's search words in memory and persists them as a JSON string under the
 * "search_history" preference key. The constructor loads the stored list once. After that, every
 * mutation rewrites the whole stored list.
 */
package com.telderix.shine.utils;

import android.content.Context;

import java.util.ArrayList;

public class HistoryRecord {

    private ArrayList<String> history = new ArrayList<String>();
    private Context context;

    public HistoryRecord(Context context) {
        this.context = context;
        history = loadHistory();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> loadHistory() {
        // Clears and refills the same list object, so the constructor's assignment keeps the
        // original instance.
        history.clear();
        String historyJson = (String) SPUtils.get(context, "search_history", "");
        if (StrUtils.isNull(historyJson)) {
            return history;
        }
        try {
            // Malformed JSON is caught and printed, leaving the history empty.
            ArrayList<String> list = (ArrayList<String>) MJsonUtil.JsonStringToObject(historyJson, ArrayList.class);
            history.clear();
            history.addAll(list);
            // Loaded in the order saveHistory writes.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * Returns the live list. Changes made through it are not saved until the next mutating call
     * here.
     */
    public ArrayList<String> getHistoryList() {
        return history;
    }

    public void addHistoryRecord(String searchWord) {
        if (StrUtils.isNull(searchWord)) {
            return;
        }
        // Duplicates are ignored and nothing is written, and there is no size limit.
        if (!history.contains(searchWord)) {
            history.add(searchWord);
            saveHistory();
        }
    }

    public void removeHistoryRecord(String searchWord) {
        // Saves even when the word was not present.
        history.remove(searchWord);
        saveHistory();
    }

    public void removeIndex(int position) {
        // Out-of-range positions are ignored without saving.
        if (position >= 0 && position < history.size()) {
            history.remove(position);
            saveHistory();
        }
    }

    public void removeAllRecord() {
        history.clear();
        saveHistory();
    }

    private void saveHistory() {
        String jsonStr = MJsonUtil.ObjectToJsonString(history);
        L.v("jsonStr = " + jsonStr);
        SPUtils.put(context, "search_history", jsonStr);
    }

}
