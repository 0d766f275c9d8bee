/*
 * Remembers one JPush notification id per tag in a static map and clears it through
 * JPushInterface. Both methods are synchronized on the class, and that is what guards the plain
 * HashMap.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送弹出的通知, 按 tag (会话 id) 记录, 以便同一会话只留最新一条, 或应用自己通知时清除
 */
public final class PushNotifier {
    private static final Map<String, Integer> NOTIFY_IDS = new HashMap<>();

    private PushNotifier() {
    }

    /**
     * 清除该 tag 下极光推送的通知
     */
    public static synchronized void clearPushNotifyByTag(String tag) {
        Integer notificationId = NOTIFY_IDS.remove(tag);
        if (notificationId != null) {
            JPushInterface.clearNotificationById(AppContext.get(), notificationId);
        }
    }

    /**
     * 清除该 tag 下之前的通知, 并记下刚到的这条
     */
    public static synchronized void clearPushNotifyByTag(String tag, int notificationId) {
        // Clearing before recording means a tag holds at most one notification. For example, ids 5
        // and then 9 for the same tag leave only 9 shown and recorded.
        clearPushNotifyByTag(tag);
        NOTIFY_IDS.put(tag, notificationId);
    }
}
