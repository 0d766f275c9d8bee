/*
 * High-accuracy variant of CoarseLocationJs, registered as "fineLocation", that reuses its
 * permission request and callback flow.
 */
package com.quanelor.web.apis;

import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocationClientOption;

public class FineLocationJs extends CoarseLocationJs {

    private static final String TAG = "FineLocationJs";

    /**
     * 高精度连续定位
     */
    @JavascriptInterface
    @Override
    public void getLocation() {
        // Overriding both JavaScript entry points switches the mode to Hight_Accuracy;
        // stopLocation and the permission handling are inherited unchanged.
        getLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, false);
    }

    /**
     * 高精度单次定位
     */
    @JavascriptInterface
    @Override
    public void getLocationOnce() {
        getLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true);
    }

    @Override
    public String getApiName() {
        return "fineLocation";
    }

    @Override
    public String getPermissionName() {
        return "ACCESS_FINE_LOCATION_UNSECURE_ORIGIN";
    }

}
