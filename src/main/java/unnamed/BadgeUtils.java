/*
 * Keeps an unread count for the launcher icon badge and pushes it to the home screen. refreshBadge
 * and resetBadge update the shared static count and then call setBadgeNumber, which writes through
 * Huawei's launcher content provider or, on other ROMs that report support, sends a broadcast.
 * incrementAndGetCount only changes the stored number and shows nothing on the launcher.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * @des     桌面角标工具类
 */
public class BadgeUtils {
    //未读角标数字
    public static int badgeCount = 0;

    /**
     * Does anything only on Huawei ROMs. With a count of 2 it sends 3, unless
     * AppRestarter.shouldClearBadge() is true, in which case the count is reset and 0 is sent.
     */
    public static void refreshBadge() {
        if (isBadgeSupported()) {
            if (!AppRestarter.shouldClearBadge()) {
                badgeCount += 1;
            } else {
                badgeCount = 0;
            }
            setBadgeNumber(badgeCount);
        }
    }

    public static boolean isBadgeSupported() {
        return RomUtils.isHuawei();
    }

    public static void resetBadge() {
        badgeCount = 0;
        setBadgeNumber(badgeCount);
    }

    public static int incrementAndGetCount() {
        return ++badgeCount;
    }

    @SuppressLint("WrongConstant")
    public static void setBadgeNumber(int num) {
        Logger2.log("BadgeUtils","设置的数目：："+num);
        if (RomUtils.isHuawei()) {
            Bundle bundle = new Bundle();
            bundle.putString("package", AppRestarter.getPackageName());
            bundle.putString("class", ChatContext.getLauncherClassName());
            bundle.putInt("badgenumber", num);
            AppContext.get().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        }
        else if(RomUtils.supportsNotificationNumBroadcast()){
            //其他桌面通过广播设置角标数字
            Intent smIntent = new Intent();
            smIntent.addFlags(0x01000000);
            smIntent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            smIntent.putExtra("packageName", AppRestarter.getPackageName());
            smIntent.putExtra("className", ChatContext.getLauncherClassName());
            smIntent.putExtra("notificationNum", num);
            AppContext.get().sendBroadcast(smIntent);
        }
    }
}
