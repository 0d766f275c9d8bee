/*
 * Supplies the default notification channel id, and creates the high-importance channel through
 * NotificationManagerCompat whenever it is missing.
 */
package unnamed;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 通知渠道
 */
public final class ChannelIds {
    private static final String DEFAULT_CHANNEL_ID = "message";
    private static final String DEFAULT_CHANNEL_NAME = "消息通知";

    private ChannelIds() {
    }

    /**
     * 默认的消息渠道, 第一次使用时创建
     */
    public static String getDefaultChannelId() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(AppContext.get());
        // Checking for an existing channel first means the channel is created once. Later calls
        // only return the id, so editing the name here does not change a channel that already
        // exists.
        if (manager.getNotificationChannelCompat(DEFAULT_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannelCompat.Builder(DEFAULT_CHANNEL_ID,
                    NotificationManagerCompat.IMPORTANCE_HIGH).setName(DEFAULT_CHANNEL_NAME).build());
        }
        return DEFAULT_CHANNEL_ID;
    }
}
