/*
 * Loads a JSON object of region keys mapped to string lists into a static map, then answers
 * lookups against it through one shared instance. init must run before either query, or both
 * return empty lists. Each query scans every entry and wraps each match in its own single-entry
 * map. Results follow HashMap iteration order, which is unspecified.
 */
package com.telderix.shine.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChinaRegion {
    private static Map<String, List<String>> regionMap = new HashMap<String, List<String>>();

    public static ChinaRegion getInstance() {
        return instance;
    }

    private static final ChinaRegion instance = new ChinaRegion();

    private ChinaRegion() {
    }

    // 进来初始化一次即可，因为regionMap是static字段.
    @SuppressWarnings("unchecked")
    public void init(InputStream inputStream) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream);
            JsonReader jsonReader = new JsonReader(reader);
            Gson gson = new Gson();
            // The raw Map.class target gives Gson no element types, so the casts below are
            // unchecked. Values are lists only if the JSON values are arrays.
            Map<String, List<String>> tempRegionMap = gson.fromJson(jsonReader,
                    Map.class);
            for (Map.Entry<String, List<String>> entry : tempRegionMap
                    .entrySet()) {
                // Keys are merged into the static map. A second init overwrites duplicate keys and
                // never removes old ones.
                regionMap.put(entry.getKey(), (List<String>) entry.getValue());
            }
        } finally {
            // Closing the reader also closes the caller's InputStream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<Map<String, List<String>>> getEntityBySuffix(String suffix) {
        List<Map<String, List<String>>> resultList = new ArrayList<Map<String, List<String>>>();
        for (Map.Entry<String, List<String>> entry : regionMap.entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                Map<String, List<String>> cityMap = new HashMap<String, List<String>>();
                cityMap.put(entry.getKey(), entry.getValue());
                resultList.add(cityMap);
            }
        }
        return resultList;
    }

    public List<Map<String, List<String>>> getEntityByParentId(String parentId) {
        List<Map<String, List<String>>> resultList = new ArrayList<Map<String, List<String>>>();
        for (Map.Entry<String, List<String>> entry : regionMap.entrySet()) {
            List<String> strList = entry.getValue();
            // Every list needs at least two elements, or get(1) throws IndexOutOfBoundsException.
            // The match is by suffix, so parentId "10" matches both "110" and "210".
            String parentCode = strList.get(1);
            if (parentCode.endsWith(parentId)) {
                Map<String, List<String>> cityMap = new HashMap<String, List<String>>();
                cityMap.put(entry.getKey(), entry.getValue());
                resultList.add(cityMap);
            }
        }
        return resultList;
    }
}
