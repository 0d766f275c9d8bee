/*
 * Stand-in for AMap's geocoder (com.amap.api:search), which answers from AMap's servers and so
 * cannot run here. It takes the place of the served class of this name (the served query, result
 * and address classes stay in use). A reverse geocode gives the address of the place of
 * com.amap.api.services.Places nearest to the point, with the places within the query's radius as
 * its POIs (nearest first); it comes to the listener on the main thread with code 1000, as AMap's.
 */
package com.amap.api.services.geocoder;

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

public final class GeocodeSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeAddress address = regeocode(query.getPoint(), query.getRadius());
            main.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
                }
            });
        }, "regeocode").start();
    }

    private static RegeocodeAddress regeocode(LatLonPoint point, float radius) {
        List<JsonObject> near = new ArrayList<>(Places.all());
        Collections.sort(near, Comparator.comparingDouble(p -> Places.distance(point, Places.point(p))));
        // Any point, however far from every place, gets the nearest place's address, while AMap's
        // geocoder describes the point itself. The radius only limits the POI list.
        JsonObject nearest = near.get(0);
        RegeocodeAddress address = new RegeocodeAddress();
        address.setProvince(Places.text(nearest, "province"));
        address.setCity(Places.text(nearest, "city"));
        address.setCityCode(Places.text(nearest, "cityCode"));
        address.setDistrict(Places.text(nearest, "district"));
        address.setAdCode(Places.text(nearest, "adCode"));
        address.setTownship(Places.text(nearest, "township"));
        address.setNeighborhood(Places.text(nearest, "neighborhood"));
        address.setFormatAddress(Places.text(nearest, "province") + Places.text(nearest, "city")
                + Places.text(nearest, "district") + Places.text(nearest, "township") + Places.text(nearest, "address"));
        List<BusinessArea> areas = new ArrayList<>();
        if (Places.text(nearest, "businessArea") != null) {
            BusinessArea area = new BusinessArea();
            area.setName(Places.text(nearest, "businessArea"));
            area.setCenterPoint(Places.point(nearest));
            areas.add(area);
        }
        address.setBusinessAreas(areas);
        List<PoiItem> pois = new ArrayList<>();
        for (JsonObject place : near) {
            double d = Places.distance(point, Places.point(place));
            if (d <= radius) {
                PoiItem item = Places.poi(place);
                item.setDistance((int) Math.round(d));
                pois.add(item);
            }
        }
        address.setPois(pois);
        return address;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
