/*
 * Static wrappers over utilcode AppUtils for package, version, icon and name lookups, and for
 * relaunching and exiting. restartApp and restart(boolean) take the same path.
 */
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

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    public static String getAppVersionName() {
        return AppUtils.getAppVersionName();
    }

    public static int getAppVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    /**
     * 重新打开启动页, 保留当前进程
     */
    public static void restart() {
        restart(false);
    }

    /**
     * 清空任务栈并重新打开启动页; killProcess 为 true 时结束当前进程, 下次从新进程启动
     */
    public static void restart(boolean killProcess) {
        // relaunchApp is always called with false here, and ending the process is left to
        // killProcess below. So restart() and restart(false) leave the current process alive.
        AppUtils.relaunchApp(false);
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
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
        // Foreground state is read at the moment of the call and is not cached.
        return AppUtils.isAppForeground();
    }

    /** 重启应用；isKillProcess 为 true 时同时结束当前进程 */
    public static void restartApp(boolean isKillProcess) {
        restart(isKillProcess);
    }

    /** 关闭全部界面并退出应用 */
    public static void exitApp() {
        AppUtils.exitApp();
    }
}
