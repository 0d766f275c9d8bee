/*
 * Checks whether the app is exempt from the system's battery optimizations, and opens the system
 * prompt that asks the user to exempt it.
 */
package com.quanelor.cs.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import unnamed.AppContext;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;

/**
 * @desc ：应用电池优化工具
 */
public final class BatteryOptimizationUtils {

    public static void ignoreBatteryOptimization() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The request screen needs a package: URI naming this app, built from its own package
        // name.
        intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
        ActivityUtils.startActivity(intent);
    }

    public static boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) AppContext.getApp().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(AppUtils.getAppPackageName());
        }
        // Before Android M there is no battery optimization API, so the app is treated as already
        // exempt.
        return true;
    }
}
