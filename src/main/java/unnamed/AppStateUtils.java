/*
 * Reports whether the app is in the foreground by delegating to AppUtils.
 */
package unnamed;

import com.blankj.utilcode.util.AppUtils;

/**
 * 应用前后台状态
 */
public final class AppStateUtils {
    private AppStateUtils() {
    }

    public static boolean isForeground() {
        return AppUtils.isAppForeground();
    }
}
