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

    /** 重启应用；isKillProcess 为 true 时同时结束当前进程 */
    public static void restartApp(boolean isKillProcess) {
        AppUtils.relaunchApp(isKillProcess);
    }

    /** 关闭全部界面并退出应用 */
    public static void exitApp() {
        AppUtils.exitApp();
    }
}
