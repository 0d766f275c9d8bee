package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils;

import android.content.Context;

/**
 * 位置功能保存在 SharedPreferences 中的数据（如最近一次的定位结果）。
 */
public class LocationSPUtils {
    private static final String PREFS_NAME = "rainbowchat_location";

    public static void putString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
