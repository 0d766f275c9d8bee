/*
 * Wraps one shared AMap location client in RxJava observables that emit each location fix,
 * converted to a Location and wrapped in a BaseMessageBean. The four convenience methods only pick
 * a location mode (device sensors or high accuracy) and one-shot versus repeating, then delegate
 * to getLocation. Only the latest request is meant to be live: the static emitter holds the most
 * recent subscriber, and each getLocation call completes the stream held there. Subscribing stops
 * a running client, replaces its listener and option, and starts it again. With a lifecycle and
 * repeating mode, fixes arrive every 2000 ms until that lifecycle reaches DESTROYED.
 */
package com.quanelor.web.utils;

import static com.quanelor.cmc.bean.BaseMessageBean.getBean;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ThreadUtils;
import com.tencent.mars.xlog.Log;
import com.quanelor.cmc.bean.BaseMessageBean;

import lombok.Data;
import unnamed.AppContext;
import io.reactivex.rxjava3.core.ObservableEmitter;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class LocationUtils {
    private static final String TAG = "LocationUtils";
    /**
     * Written on each subscription, completed by the next getLocation call, and compared in the
     * lifecycle observer to tell whether a request is still the latest one.
     */
    private static ObservableEmitter<BaseMessageBean<Location>> emitter;
    /**
     * Created once at class load with the context from AppContext and shared by every request, so
     * starting any request reconfigures it for all of them.
     */
    private static AMapLocationClient CLIENT = new AMapLocationClient(AppContext.get());

    public static ObservableEmitter setEmitter(ObservableEmitter e) {
        emitter = e;
        return emitter;
    }

    public static AMapLocationClient getClient() {
        return CLIENT;
    }

    public static Observable<BaseMessageBean<Location>> getCoarseLocation(boolean once, Lifecycle lifecycle) {
        return getLocation(AMapLocationMode.Device_Sensors, once, lifecycle);
    }

    public static Observable<BaseMessageBean<Location>> getCoarseLocationOnce() {
        return getLocation(AMapLocationMode.Device_Sensors, true, null);
    }

    public static Observable<BaseMessageBean<Location>> getFineLocation(boolean once, Lifecycle lifecycle) {
        Log.d(TAG, "getFineLocation");
        return getLocation(AMapLocationMode.Hight_Accuracy, once, lifecycle);
    }

    public static Observable<BaseMessageBean<Location>> getFineLocationOnce() {
        return getLocation(AMapLocationMode.Hight_Accuracy, true, null);
    }

    /**
     * A null lifecycle forces one-shot mode even when once is false, for example
     * getFineLocation(false, null).
     */
    public static Observable<BaseMessageBean<Location>> getLocation(AMapLocationMode locationMode, boolean once, Lifecycle lifecycle) {
        // Complete the stream of the previous request before starting a new one
        if (nonNull(emitter)) {
            // This runs when getLocation is called, not when the returned observable is
            // subscribed, so it ends whichever stream subscribed last even if the new observable
            // is never subscribed.
            emitter.onComplete();
        }

        return Observable.create(new ObservableOnSubscribe<BaseMessageBean<Location>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseMessageBean<Location>> e) throws Throwable {
                // Stored first so a later getLocation call can complete this stream and the
                // lifecycle check below can recognise it as the latest.
                setEmitter(e);

                // The client is stopped before its listener and option are replaced, so the
                // earlier request's listener gets no further fixes.
                if (getClient().isStarted()) {
                    getClient().stopLocation();
                }

                AMapLocationClientOption option = new AMapLocationClientOption();
                // The listener captures this subscription's e rather than reading the static
                // field, so fixes go only to the subscriber that registered it.
                getClient().setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (nonNull(aMapLocation)) {
                            Log.d(TAG, "onLocationChanged");
                            // The SDK object is serialised to JSON and parsed by Gson, which fills
                            // Location fields by matching key names; fields with no matching key
                            // stay null.
                            Location location = GsonUtils.fromJson(aMapLocation.toJson(1).toString(), Location.class);

                            // Any nonzero code is still emitted through onNext with false passed
                            // to getBean, carrying errorCode and errorInfo, so a failed fix never
                            // calls onError on the stream.
                            if (aMapLocation.getErrorCode() == 0) {
                                e.onNext(getBean(location));
                            } else {
                                // 定位失败
                                e.onNext(getBean(false, location));
                            }
                        }
                    }
                });

                option.setLocationMode(locationMode);

                if (once || isNull(lifecycle)) {
                    option.setOnceLocationLatest(true);
                    option.setOnceLocation(true);
                } else {
                    // Repeating mode only: one fix every 2000 ms until the client is stopped.
                    option.setInterval(2000);
                }

                getClient().setLocationOption(option);
                getClient().startLocation();

                if (nonNull(lifecycle)) {
                    // Lifecycle.addObserver in androidx must be called on the main thread, and
                    // subscribe may run elsewhere, so registration is posted to the UI thread.
                    ThreadUtils.runOnUiThread(() -> lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                        // This stops the client but does not complete the emitter. A later
                        // request owns the shared client, so only the latest one stops it.
                        if (event.getTargetState().equals(Lifecycle.State.DESTROYED) && emitter == e) {
                            getClient().stopLocation();
                        }
                    }));
                }
            }
        });
    }

    /**
     * Stops the shared client without completing any emitter, so a subscriber's stream stays open.
     */
    public static void stopLocation() {
        CLIENT.stopLocation();
    }

    /**
     * Lombok generates accessors, equals, hashCode and toString; Gson fills these fields directly
     * by name.
     */
    @Data
    public static class Location {
        private Double altitude; //海拔
        private Double speed; //速度
        private Double bearing; //方向
        private String citycode;
        private String adcode;
        private String country;
        private String province;
        private String city;
        private String district;
        private String road;
        private String street;
        private String number;
        private String poiname;
        private Integer errorCode;
        private String errorInfo;
        private Integer locationType;
        private String locationDetail;
        private String aoiname;
        private String address;
        private String poiid;
        private String floor;
        private String description;
        private Long time;
        private String provider;
        private Double lon; //longitude
        private Double lat; // latitude
        private Double accuracy; //精度范围
        private Boolean isOffset;
        private Boolean isFixLastLocation;
        private String coordType;
    }
}
