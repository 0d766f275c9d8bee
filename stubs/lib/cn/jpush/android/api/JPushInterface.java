/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface). The SDK is not served by
 * Maven Central (io.github.jpush:jiguang-sdk is the server-side REST client, without these classes)
 * and talks to the JPush push service, which this host does not have. This replacement keeps the
 * members the app calls: the alias that the push service binds to this device is kept in
 * SharedPreferences, and alias results reach the app's JPushMessageReceiver the way the SDK sends
 * them, as a broadcast. Nothing is done for the service before init, or while the user has not
 * given consent (JCollectionAuth). Notifications are removed through the NotificationManager.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** The action of the broadcast that carries operation results to JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_CHANNEL = "channel";

    private static volatile boolean debugMode;
    private static volatile boolean inited;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets the flag; the context is ignored and no registration with a push service is
     * started, unlike the SDK's init.
     */
    public static void init(Context context) {
        inited = true;
    }

    /** The SDK's crash report upload; there is no service to upload to. */
    public static void initCrashHandler(Context context) {
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static void getAlias(Context context, int sequence) {
        if (serviceRunning(context)) {
            sendAliasResult(context, prefs(context).getString(KEY_ALIAS, ""), sequence);
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (serviceRunning(context)) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
            sendAliasResult(context, alias, sequence);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        if (serviceRunning(context)) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
            sendAliasResult(context, "", sequence);
        }
    }

    public static void clearAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    private static boolean serviceRunning(Context context) {
        return context != null && inited && JCollectionAuth.getAuth(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sendAliasResult(Context context, String alias, int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_OPERATION, OPERATION_ALIAS)
                .putExtra(EXTRA_ALIAS, alias)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
