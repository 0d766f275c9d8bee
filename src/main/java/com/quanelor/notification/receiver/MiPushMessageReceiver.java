/*
 * Xiaomi push receiver that forwards every callback to JPush's Xiaomi platform receiver. Each of
 * the seven overrides first logs its argument under the same tag, then passes the same arguments
 * on unchanged. None of them filters or alters an event.
 */
package com.quanelor.notification.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;

/**
 * 小米推送入口
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Created with each receiver instance and shared by all of that instance's callbacks.
     */
    public PluginXiaomiPlatformsReceiver pluginReceiver = new PluginXiaomiPlatformsReceiver();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // toString is called on the message before forwarding, so a null message throws here and
        // never reaches the plugin.
        Log.d("MiPushMessageReceiver", "onCommandResult::::" + miPushCommandMessage.toString());
        pluginReceiver.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d("MiPushMessageReceiver", "onNotificationMessageArrived::::" + miPushMessage.toString());
        pluginReceiver.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d("MiPushMessageReceiver", "onNotificationMessageClicked::::" + miPushMessage.toString());
        // The click event is forwarded just like arrival, with no handling of its own.
        pluginReceiver.onNotificationMessageClicked(context, miPushMessage);

    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Log.d("MiPushMessageReceiver", "onReceiveMessage::::" + miPushMessage.toString());
        pluginReceiver.onReceiveMessage(context, miPushMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.d("MiPushMessageReceiver", "onReceivePassThroughMessage::::" + miPushMessage.toString());
        pluginReceiver.onReceivePassThroughMessage(context, miPushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d("MiPushMessageReceiver", "onReceiveRegisterResult::::" + miPushCommandMessage.toString());
        pluginReceiver.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    @Override
    public void onRequirePermissions(Context context, String[] strings) {
        // Arrays.toString prints each permission name and yields "null" for a null array, so this
        // log line cannot throw, unlike the toString calls in the other callbacks.
        Log.d("MiPushMessageReceiver", "onRequirePermissions::::" + Arrays.toString(strings));
        pluginReceiver.onRequirePermissions(context, strings);

    }
}
