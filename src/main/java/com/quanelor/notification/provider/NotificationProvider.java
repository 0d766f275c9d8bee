package com.quanelor.notification.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quanelor.cmc.provider.INotificationProvider;

import unnamed.AppContext;
import unnamed.AppRestarter;
import unnamed.AppStateUtils;
import unnamed.BadgeUtils;
import unnamed.ChannelIds;
import unnamed.PushNotifier;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 消息通知
 */
@Route(path = "/notification/notification")
public class NotificationProvider implements INotificationProvider {

    /**
     * Never assigned here, so it stays 0 and a notification is identified by its tag alone; a new
     * message with the same tag replaces the earlier one.
     */
    private static int MESSAGE_NOTIFICATION_ID;

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void messageNotify(String notifyTitle, String notifyText, Uri intentData) {
        // The URI doubles as the tag, so a null intentData throws here.
        messageNotify(notifyTitle, notifyText, intentData, intentData.toString());
    }

    @Override
    public void messageNotify(String notifyTitle, String notifyText, Uri intentData, String tag) {
        // 清除该tag下的极光SDK推送来的消息
        clearPushNotifyByTag(tag);
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        intent2.setData(intentData);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelIds.getDefaultChannelId())
                .setSmallIcon(AppRestarter.getSmallIcon())
                .setContentTitle(notifyTitle)
                .setContentText(notifyText)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(AppContext.getContext(), 0, intent2,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        // 应用不在前台时显示未读消息通知数
        if (!AppStateUtils.isForeground()) {
            // The count grows only while the app is in the background; foreground messages show no
            // number.
            builder.setNumber(BadgeUtils.incrementAndGetCount());
        }
        //发出消息通知
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(tag, MESSAGE_NOTIFICATION_ID, builder.build());
        BadgeUtils.refreshBadge();
    }

    @Override
    public void clearNotifyByTag(String tag) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Cancels only this tag's notification, but the reset below clears the whole badge count.
        notificationManager.cancel(tag, MESSAGE_NOTIFICATION_ID);
        // 清除极光推送预览消息
        clearPushNotifyByTag(tag);
        BadgeUtils.resetBadge();

    }

    /**
     * 清除极光推送既有消息
     */
    private void clearPushNotifyByTag(String tag) {
        PushNotifier.clearPushNotifyByTag(tag);
    }
}
