/*
 * Part of the stand-ins for AMap's search SDK (PoiSearch, GeocodeSearch), whose searches run on
 * AMap's servers: the places they search, read from places.json beside this file.
 */
package com.amap.api.services;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<JsonObject> places;

    private Places() {
    }

    /** Every place of the data file. */
    public static synchronized List<JsonObject> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    places.add(e.getAsJsonObject());
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json", e);
            }
        }
        return places;
    }

    public static LatLonPoint point(JsonObject place) {
        return new LatLonPoint(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    /** A place as a POI item. */
    public static PoiItem poi(JsonObject place) {
        PoiItem item = new PoiItem(text(place, "id"), point(place), text(place, "name"), text(place, "address"));
        item.setProvinceName(text(place, "province"));
        item.setCityName(text(place, "city"));
        item.setCityCode(text(place, "cityCode"));
        item.setAdName(text(place, "district"));
        item.setAdCode(text(place, "adCode"));
        item.setBusinessArea(text(place, "businessArea"));
        return item;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude());
        double la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1;
        double dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
