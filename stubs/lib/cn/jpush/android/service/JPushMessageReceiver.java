/*
 * Stand-in for the JPush SDK's result receiver (cn.jpush.android.service.JPushMessageReceiver);
 * see JPushInterface. Turns the result broadcast into the callback that the app overrides.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Only alias results reach a callback in this stub, and only from the receive-message broadcast;
 * the SDK's receiver also reports tag, mobile-number, message and notification callbacks.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                && JPushInterface.OPERATION_ALIAS.equals(intent.getStringExtra(JPushInterface.EXTRA_OPERATION))) {
            onAliasOperatorResult(context, new JPushMessage(
                    intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                    intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                    intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
