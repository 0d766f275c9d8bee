package unnamed;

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
}
