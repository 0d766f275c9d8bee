/*
 * Wraps an AMap location client to get the device's current position and report it through two
 * abstract callbacks. The constructor builds the result listener first, then creates the client
 * with that listener and a high-accuracy, 2-second-interval option set. The first non-null result
 * stops the client, so each startLocation yields one non-null result. A success is kept as the
 * latest location, saved as JSON under "locationInfo" when the constructor flag is true, and then
 * whenLocationSucess runs. Errors, a null result or any exception are reported through showHint,
 * and the host must call onDestroy when it is destroyed.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationSPUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationUtils;

/**
 * 获取用户当前所在高德经纬度的辅助类。
 * <p>
 * <b>实现技术：</b>
 * <ul>
 *   <li>本辅助类使用的是高德地图SDK定位功能</li>
 * </ul>
 * <p>
 * <b>说明：</b>
 * <ul>
 *   <li>定位成功且构造时dontSaveLocation为true时，定位结果将以json形式存入{@link LocationSPUtils}中</li>
 *   <li>本类是以模板方法（回调方式）向外通知每次定位结果</li>
 * </ul>
 *
 * @see LocationSPUtils
 */
public abstract class GetMyselfLocationWrapper {
    private static final String TAG = GetMyselfLocationWrapper.class.getSimpleName();

    /**
     * 为true时，定位成功后将定位结果存入{@link LocationSPUtils}中。
     */
    private boolean dontSaveLocation = false;

    /**
     * 本定位辅助器要在其中定位所在的主界面Activity对象引用。
     */
    private Activity parentActivity = null;

    /**
     * 本定位辅助器中所使用的高德地图定位client引用对象。
     */
    private AMapLocationClient locationClient = null;

    /**
     * 最近一次定位成功的定位结果。
     */
    private AMapLocation location;

    /**
     * 地图定位器的定位结果onLocationChanged()事件的处理回调实现。
     */
    private AMapLocationListener mAMapLocationListener;

    /**
     * Runs once for each successful result, after location has been updated and saved if enabled,
     * so getCurrentLocation already returns the new fix here. An exception thrown from it is
     * caught by the listener and reported through showHint.
     */
    public abstract void whenLocationSucess();

    public GetMyselfLocationWrapper(Activity parentActivity, boolean dontSaveLocation) {
        this.parentActivity = parentActivity;
        // initListener must run before initLocation, because initLocation registers
        // mAMapLocationListener with the new client; if the order were swapped, a still-null
        // listener would be registered.
        this.dontSaveLocation = dontSaveLocation;
        initListener();
        initLocation();
    }

    /**
     * 获取高德地图定位的默认配置。
     *
     * @return Amap配置类的对象引用
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(false);
        // 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);

        // 可选，设置定位间隔。默认为2秒
        mOption.setInterval(2000);
        // 可选，设置是否返回逆地理地址信息。默认是true
        mOption.setNeedAddress(true);
        // 可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(false);
        // 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        // 可选，设置网络定位请求所用的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        // 可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setWifiScan(true);
        // 可选，设置是否允许模拟位置
        mOption.setMockEnable(true);

        return mOption;
    }

    /**
     * 初始化定位时的事件监听处理对象（回调）。
     */
    private void initListener() {
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                try {
                    if (amapLocation != null) {
                        // 停止定位，节省耗电量
                        GetMyselfLocationWrapper.this.stopLocation();
                        // A non-zero code is a failure. The previous location is left as it was,
                        // so getCurrentLocation keeps returning the last successful fix, or null
                        // if there has been none.
                        if (amapLocation.getErrorCode() == 0) {
                            // 高德地图返回定位成功则直接取出
                            GetMyselfLocationWrapper.this.location = amapLocation;

                            // Saving happens only when the constructor flag is true.
                            if (dontSaveLocation) {
                                // 以json字符串形式存储
                                String locationJson = new Gson().toJson(GetMyselfLocationWrapper.this.location);
                                // 存入定位结果，方便调取使用
                                LocationSPUtils.putString(parentActivity, "locationInfo", locationJson);
                            }
                            // 定位成功后统一由本方法继续业务逻辑
                            GetMyselfLocationWrapper.this.whenLocationSucess();
                        } else {
                            // 定位失败
                            Log.e(TAG, "【位置消息】location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());

                            // LocationUtils turns the error code into the user-facing text.
                            GetMyselfLocationWrapper.this.showHint(LocationUtils.getLocationErrorDesc(amapLocation.getErrorCode()));
                        }
                    } else {
                        GetMyselfLocationWrapper.this.showHint("获取位置的过程发生了错误，请稍后再试(loc==null)。");
                    }
                } catch (Exception e) {
                    // This also catches exceptions from Gson, the preference write and
                    // whenLocationSucess, and turns them into a generic hint.
                    Log.w(TAG, e);
                    GetMyselfLocationWrapper.this.showHint("获取位置的过程发生了错误，请稍后再试。");
                }
            }
        };
    }

    /**
     * Creates the client only once. Later calls, such as the one from startLocation, leave the
     * existing client, option and listener unchanged. The client is built from the application
     * context, not the activity.
     */
    private void initLocation() {
        // 简单的locationClient非空检查（高德地图定位client只在此唯一地初始化创建之）
        if (null == locationClient) {
            // 初始化高德地图定位client
            locationClient = new AMapLocationClient(parentActivity.getApplicationContext());
            // 传入上面配置好的定位配置对象
            locationClient.setLocationOption(getDefaultOption());
            //设置定位监听对象
            locationClient.setLocationListener(mAMapLocationListener);
        }
    }

    /**
     * 获取最近一次定位完成得到的定位结果。
     *
     * @return 高德地图定位结果
     */
    public AMapLocation getCurrentLocation() {
        // Null until the first successful result.
        return location;
    }

    /**
     * 调用者应在自己宿主Activity的onDestroy()生命周期方法中调用本方法
     * 以保证locationClient在退出时能正常销毁，防止内存/资源泄漏。
     */
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * 启动地图定位。
     */
    public void startLocation() {
        initLocation();
        // Results arrive later through mAMapLocationListener, not as a return value.
        locationClient.startLocation();
    }

    /**
     * 停止地图定位。
     */
    public void stopLocation() {
        if (locationClient != null) {
            // Also called from the listener after each non-null result.
            locationClient.stopLocation();
        }
    }

    /**
     * 向外通知提示信息。
     *
     * @param hint 说明提示内容
     */
    public abstract void showHint(String hint);
}
