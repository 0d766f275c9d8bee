/*
 * Stand-in for the AMap location SDK's location (see AMapLocationListener): a platform Location
 * with AMap's error code, error text and location type.
 */
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        // Any provider other than "gps", such as network or fused, is reported as type 5. The SDK
        // also gives cell and cache types, which this stub never does.
        locationType = "gps".equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * The fields as the SDK's toJson writes them (type 1: location, error and time).
     */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            json.put("locationType", locationType);
            json.put("provider", getProvider());
            json.put("lon", getLongitude());
            json.put("lat", getLatitude());
            json.put("accuracy", getAccuracy());
            json.put("altitude", getAltitude());
            json.put("bearing", getBearing());
            json.put("speed", getSpeed());
            json.put("time", getTime());
            // Fixed to WGS84 because platform fixes are passed on unconverted, unlike the SDK's
            // locations, which are in GCJ-02 by default.
            json.put("coordType", "WGS84");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    // address parts: set by the caller (the host has no reverse geocoding); the chat module's
    // location messages read and write them
    private String address;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String street;
    private String poiName;
    private String description;
    private String buildingId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getDescription() {
        return description;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
