package unnamed;

import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.AppUtils;

/**
 * 应用信息与重启
 */
public final class AppRestarter {
    private AppRestarter() {
    }

    public static String getPackageName() {
        return AppUtils.getAppPackageName();
    }

    public static int getSmallIcon() {
        return AppUtils.getAppIconId();
    }

    public static Drawable getAppIcon() {
        return AppUtils.getAppIcon();
    }

    public static String getAppName() {
        return AppUtils.getAppName();
    }

    /**
     * 应用在前台时角标清零
     */
    public static boolean shouldClearBadge() {
        return AppUtils.isAppForeground();
    }
}
