/*
 * Stand-in for the JPush SDK's notification receiver (cn.jpush.android.service.PushReceiver); see
 * JPushInterface. The SDK's own handling of these broadcasts talks to the push service, which this
 * host does not have, so there is nothing for it to do here.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
