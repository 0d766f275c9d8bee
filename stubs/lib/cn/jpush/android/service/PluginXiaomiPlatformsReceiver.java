/*
 * Stand-in for the JPush Xiaomi plugin (cn.jpush.android.service.PluginXiaomiPlatformsReceiver),
 * which Maven Central does not serve. The plugin hands Xiaomi results on to the JPush service; the
 * stand-in keeps the last Xiaomi registration it was given, as the plugin binds it to JPush.
 */
package cn.jpush.android.service;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class PluginXiaomiPlatformsReceiver {
    private static volatile MiPushCommandMessage registerResult;

    /**
     * The Xiaomi callbacks here have empty bodies. Only the registration result is kept, for
     * getRegisterResult.
     */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        registerResult = message;
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }

    public static MiPushCommandMessage getRegisterResult() {
        return registerResult;
    }
}
