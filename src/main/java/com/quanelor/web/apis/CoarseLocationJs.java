/*
 * Lets page JavaScript start and stop device location under the API name "coarseLocation". A start
 * request first asks for the coarse, fine and media location permissions against the current
 * WebView's context. Once they are granted, it subscribes to LocationUtils.getLocation, tied to
 * the WebView's lifecycle, and forwards each fix or failure to the page through Callback.
 * Continuous and one-shot requests differ only in the hasOnceLocation flag, and stopLocation ends
 * an ongoing request.
 */
package com.quanelor.web.apis;

import android.Manifest;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amap.api.location.AMapLocationClientOption;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.web.utils.LocationUtils;
import com.quanelor.web.utils.ViewUtils;

import java.util.List;

import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import com.blankj.utilcode.util.GsonUtils;

public class CoarseLocationJs implements IJsApis {

    private static final String TAG = "CoarseLocationJs";

    /**
     * 开始重复定位
     */
    @JavascriptInterface
    public void getLocation() {
        getLocation(false);
    }

    /**
     * 开始单次定位
     */
    @JavascriptInterface
    public void getLocationOnce() {
        getLocation(true);
    }

    @JavascriptInterface
    public void stopLocation() {
        LocationUtils.stopLocation();
    }

    /**
     * 开始定位，给javascript定位
     *
     * @param hasOnceLocation 是否是单次
     */
    public void getLocation(boolean hasOnceLocation) {
        // The coarse variant uses Battery_Saving mode; FineLocationJs overrides the JavaScript
        // entry points to pass Hight_Accuracy instead.
        getLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, hasOnceLocation);
    }

    public void getLocation(AMapLocationClientOption.AMapLocationMode mode, boolean hasOnceLocation) {
        WebView webView = ViewUtils.WebViewUtils.getWebView();

        // With no WebView held there is no context for the permission request, so the call does
        // nothing and the page gets no callback.
        if (webView != null) {
            PermissionHelper permissionHelper = PermissionHelper.with(webView.getContext());
            permissionHelper.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionHelper.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionHelper.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
            permissionHelper.request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean deniedForever) {
                            LocationUtils.getLocation(mode, hasOnceLocation, ViewUtils.WebViewUtils.getLifeCycle()).subscribe(
                                    new CustomObserver<BaseMessageBean<LocationUtils.Location>>() {
                                        @Override
                                        public void onNext(BaseMessageBean<LocationUtils.Location> locationBaseMessageBean) {
                                            // Results that arrive after the WebView is gone are
                                            // dropped instead of being sent through Callback.
                                            if (ViewUtils.WebViewUtils.getWebView() != null) {
                                                if (locationBaseMessageBean.isSuccess()) {
                                                    // On success the Location data is serialised to JSON
                                                    // with Gson and passed to the page as an object
                                                    // literal.
                                                    Callback.observeLocationSuccess(GsonUtils.toJson(locationBaseMessageBean.getData()));
                                                } else {
                                                    // On failure the page receives only the error text
                                                    // from the same Location data.
                                                    Callback.observeLocationFailure(locationBaseMessageBean.getData().getErrorInfo());
                                                }
                                            }
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean deniedForever) {
                            // Only a permanent denial tells the page, through observeLocationDeny;
                            // an ordinary denial is just logged and the page hears nothing.
                            if (deniedForever) {
                                Log.e(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                                Callback.observeLocationDeny();
                            } else {
                                Log.e(TAG, "onDenied: 权限获取失败");
                            }
                        }
                    });
        }
    }

    @Override
    public String getApiName() {
        return "coarseLocation";
    }

    @Override
    public String getPermissionName() {
        return "ACCESS_COARSE_LOCATION_UNSECURE_ORIGIN";
    }
}
