/*
 * Receives JPush broadcasts and lets PushReceiver handle each one first. For a received
 * notification, it parses the JSON extra to get the sender id and passes that id, with the
 * notification id, to PushNotifier.clearPushNotifyByTag. Parse failures are logged and swallowed,
 * and every broadcast's bundle is logged.
 */
package com.quanelor.notification.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.service.PushReceiver;

import lombok.Data;
import unnamed.PushNotifier;
import com.blankj.utilcode.util.GsonUtils;

/**
 * 极光推送 与 SDK 通信的广播接收器
 */
public class JPushNotificationReceiver extends PushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Integer.MIN_VALUE marks a missing id and is passed on unchanged.
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID", Integer.MIN_VALUE);
            String data = bundle.getString("cn.jpush.android.EXTRA", "");
            if (data != null) {
                // Catching Throwable keeps malformed JSON, or a null parse result that makes
                // fromIdOf throw, from escaping onReceive.
                try {
                    Extra extra = GsonUtils.fromJson(data, Extra.class);
                    String fromId = Extra.fromIdOf(extra);
                    PushNotifier.clearPushNotifyByTag(fromId, notificationId);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("JPushNotificationReceiver", e.toString());
                }
            }
            Log.d("JPushNotificationReceiver", "data:::" + notificationId + "...." + data);
        }

        Log.d("JPushNotificationReceiver", "bundle:::" + bundle.toString());

    }

    /**
     * 附加属性
     */
    @Data
    public static class Extra {
        /**
         * 发送者ID
         */
        public String fromId;

        /**
         * Dereferences extra without a check, so a null argument throws a NullPointerException,
         * which the caller's catch absorbs.
         */
        public static String fromIdOf(Extra extra) {
            return extra.fromId;
        }
    }
}
