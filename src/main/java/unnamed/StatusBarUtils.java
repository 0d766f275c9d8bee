/*
 * Static pass-throughs to utilcode BarUtils for status bar height, transparency, light mode and
 * visibility. Each call acts on the given activity at once, and the class keeps no state of its
 * own.
 */
package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏工具, 交给 BarUtils
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    /**
     * 状态栏透明, 内容延伸到状态栏下
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        // false does nothing; it does not undo an earlier transparency.
        if (translucent) {
            BarUtils.transparentStatusBar(activity);
        }
    }

    /**
     * 状态栏文字用深色
     */
    public static void setDarkText(Activity activity) {
        // Same as setStatusBarLightMode with true.
        BarUtils.setStatusBarLightMode(activity, true);
    }

    public static void setStatusBarLightMode(Activity activity, boolean isLight) {
        BarUtils.setStatusBarLightMode(activity, isLight);
    }

    public static void setStatusBarVisibility(Activity activity, boolean isVisible) {
        BarUtils.setStatusBarVisibility(activity, isVisible);
    }

    public static void transparentStatusBar(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }
}
