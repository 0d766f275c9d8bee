/*
 * Sets an activity's status bar colour and, when ColorUtils judges that colour light, switches the
 * bar to light mode so its icons are drawn dark.
 */
package com.quanelor.cs.base.utils;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;

/**
 * 状态栏颜色, 浅色背景时用深色文字
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setStatusBar(int color, Activity activity) {
        activity.getWindow().setStatusBarColor(color);
        BarUtils.setStatusBarLightMode(activity, ColorUtils.isLightColor(color));
    }
}
