/*
 * Stand-in for AMap's POI search (com.amap.api:search), which searches on AMap's servers and so
 * cannot run here. It takes the place of the served class of this name (the served result and item
 * classes stay in use) and searches the places of com.amap.api.services.Places: the keyword in the
 * name or address, the city, and a search bound (within its radius, nearest first when asked),
 * page by page. The result comes to the listener on the main thread with code 1000, as AMap's.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.Places;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        new Thread(() -> {
            PoiResult result = search(q, b);
            main.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            });
        }, "poi-search").start();
    }

    private static PoiResult search(Query q, SearchBound b) {
        List<JsonObject> found = new ArrayList<>();
        String keyword = q.getQueryString() == null ? "" : q.getQueryString();
        for (JsonObject place : Places.all()) {
            // The query's category is never checked here, while AMap's search also filters by POI
            // type.
            boolean named = keyword.isEmpty() || contains(place, "name", keyword) || contains(place, "address", keyword);
            // The city must equal a place's "city" text exactly. AMap's query also accepts a city
            // code or adcode.
            boolean inCity = q.getCity() == null || q.getCity().isEmpty() || q.getCity().equals(Places.text(place, "city"));
            boolean inBound = b == null || Places.distance(b.getCenter(), Places.point(place)) <= b.getRange();
            if (named && inCity && inBound) {
                found.add(place);
            }
        }
        if (b != null && b.isDistanceSort()) {
            Collections.sort(found, Comparator.comparingDouble(p -> Places.distance(b.getCenter(), Places.point(p))));
        }
        // A page size of zero or less is treated as 1. For example, 45 matches with size 20 give
        // (45 + 19) / 20 = 3 pages, and page 2 holds items 40 to 44.
        int size = Math.max(1, q.getPageSize());
        int pageCount = (found.size() + size - 1) / size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = q.getPageNum() * size; i < Math.min(found.size(), (q.getPageNum() + 1) * size); i++) {
            PoiItem item = Places.poi(found.get(i));
            if (b != null) {
                item.setDistance((int) Math.round(Places.distance(b.getCenter(), Places.point(found.get(i)))));
            }
            page.add(item);
        }
        // The suggested keywords and cities are always empty here, while AMap can fill them when a
        // search finds little.
        return PoiResult.createPagedResult(q, b, new ArrayList<>(), new ArrayList<>(), size, pageCount, page);
    }

    private static boolean contains(JsonObject place, String key, String keyword) {
        String value = Places.text(place, key);
        return value != null && value.contains(keyword);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** What to search: a keyword, a type and a city, and the page. */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 0;
        private int pageSize = 20;

        public Query(String queryString, String category) {
            this(queryString, category, null);
        }

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    /** Where to search: around a centre within a radius (metres). */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range) {
            this(center, range, true);
        }

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
