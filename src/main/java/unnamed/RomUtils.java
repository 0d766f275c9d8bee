/*
 * Delegates ROM detection to utilcode's class of the same name, which is why its calls are fully
 * qualified. Only vivo is reported as supporting the badge broadcast.
 */
package unnamed;

/**
 * 桌面角标按手机系统区分
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isHuawei() {
        return com.blankj.utilcode.util.RomUtils.isHuawei();
    }

    /**
     * vivo 桌面通过 launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM 广播设置角标
     */
    public static boolean supportsNotificationNumBroadcast() {
        return com.blankj.utilcode.util.RomUtils.isVivo();
    }
}
