/*
 * Exposes navigation to page JavaScript, passing each call straight to the navigation provider
 * from ProviderUtils by web id, by parent and child id, or by application name. The name variant
 * can carry a JSON object. That object is turned into a Bundle by finding, for each value, the
 * Bundle put method named after the value's runtime class. getApiName and getPermissionName give
 * the name and permission string this API is listed under through IJsApis.
 */
package com.quanelor.web.apis;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;

import unnamed.Logger2;
import unnamed.MapUtils;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;

/**
 * <pre>
 *     desc   : 应用包Js接口
 * </pre>
 */

public class NavigationJs implements IJsApis {

    private static final String TAG = "NavigationJs";

    /**
     * web内跳转
     *
     * @param id web的Id
     */
    @JavascriptInterface
    public void navigationWithId(String id) {

        ProviderUtils.getNavigationProvider().navigateWithId(id);
    }


    /**
     * 应用间跳转
     *
     * @param navigation_name 要跳转的应用名称
     */
    @Deprecated
    @JavascriptInterface
    public void navigationWithName(String navigation_name) {

        // Delegates with null data, which takes the branch that navigates without a Bundle.
        navigationWithName(navigation_name, null);
    }


    /**
     * web内跳转(带父Id)
     *
     * @param parentId   父Id
     * @param childId web的Id
     */
    @JavascriptInterface
    public void navigationWithId(String parentId, String childId) {

        ProviderUtils.getNavigationProvider().navigateWithParentIdAndId(parentId, childId);
    }


    /**
     * 应用间跳转（带参）
     *
     * @param navigation_name 要跳转到的应用名称
     * @param data            要携带的参数
     */
    @Deprecated
    @JavascriptInterface
    public void navigationWithName(String navigation_name, String data) {

        Logger2.info(TAG, data);
        // An empty or null name makes the call do nothing, and no error is logged.
        if (TextUtils.isEmpty(navigation_name)) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(data)) {

                Bundle bundle = new Bundle();
                // Gson reads JSON numbers as Double and true or false as Boolean, so {"count":3}
                // ends up as putDouble("count", 3.0). A value whose class has no put method of
                // that name, such as a nested object, is simply left out of the Bundle.
                Map<String, Object> map = GsonUtils.fromJson(
                        data, new TypeToken<Map<String, Object>>() {
                        }.getType());
                // 按值的类型调用 Bundle 对应的 put 方法
                MapUtils.forEach(map, (key, value) -> StreamSupport.stream(Arrays.asList(bundle.getClass().getMethods()))
                        .forEach(item -> {
                            if (item.getName().equals("put" + value.getClass().getSimpleName())) {
                                Logger2.info(TAG, value.getClass().getSimpleName());
                                try {
                                    // A failed put is logged and the loop goes on, so navigation
                                    // still happens with the keys that were put.
                                    item.invoke(bundle, key, value);
                                } catch (IllegalAccessException | InvocationTargetException e) {
                                    e.printStackTrace();
                                    Logger2.error(TAG, e.toString());
                                }
                            }
                        }));
                Logger2.info(TAG, bundle.toString());
                ProviderUtils.getNavigationProvider().navigateWithName(bundle, navigation_name);
            } else {
                ProviderUtils.getNavigationProvider().navigateWithName(navigation_name);
            }
        } catch (Exception e) {
            // Any other failure, such as malformed JSON, is logged and the navigation is dropped.
            Logger2.error(TAG, e.toString());
        }
    }

    @Override
    public String getApiName() {
        return "navigation";
    }

    @Override
    public String getPermissionName() {
        return "NAVIGATION";
    }
}
