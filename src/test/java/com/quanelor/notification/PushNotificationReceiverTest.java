/*
 * Feeds imitated offline pushes to the app and checks which notifications remain. pushArrives
 * posts a notification under the given id. It then broadcasts the push SDK's received action
 * carrying that id and a JSON extra naming the sender. The app's receiver and the chat
 * notification provider then cancel notifications by those ids.
 */
package com.quanelor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.INotificationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline pushes from one sender: each new push replaces the sender's earlier one, and the app's
 * own chat notification for that sender removes the push.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
    /**
     * Shared by the test and pushArrives, so the pushes are posted to, and checked in, the same
     * NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void laterPushAndAppNotificationReplaceTheSendersPush() throws Exception {
        // No backend URL is passed, as this test uses no server.
        AppLauncher.start();
        // Pushes 101 and 102 both come from u2, so 102 replaces 101. Push 103 from u3 is
        // unaffected.
        pushArrives(101, "{\"fromId\":\"u2\"}");
        pushArrives(102, "{\"fromId\":\"u2\"}");
        pushArrives(103, "{\"fromId\":\"u3\"}");
        assertNull(shadowOf(manager).getNotification(101));
        assertNotNull(shadowOf(manager).getNotification(102));

        INotificationProvider provider = (INotificationProvider) ARouter.getInstance().build("/notification/notification").navigation();
        provider.messageNotify("Bob", "你好", Uri.parse("yscsn://quanelor.cs.notification?id=u2&type=friendChat"), "u2");
        // The chat notification for u2 cancels u2's push 102. u3's push 103 stays, which leaves
        // two notifications: 103 and the one tagged u2.
        assertNull(shadowOf(manager).getNotification(102));
        assertNotNull(shadowOf(manager).getNotification(103));
        assertNotNull(shadowOf(manager).getNotification("u2", 0));
        assertEquals(2, shadowOf(manager).size());
    }

    /** What the push SDK does for an offline push: it shows the notification, then tells the app. */
    private void pushArrives(int id, String extra) {
        // A small icon is set because Android requires one on a posted notification.
        Notification shown = new NotificationCompat.Builder(app, "push").setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        manager.notify(id, shown);
        // setPackage limits delivery to this app's receivers. The extra names the sender in its
        // fromId field.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Broadcasts are delivered on the main looper, so idling makes the receiver run before the
        // next push or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
