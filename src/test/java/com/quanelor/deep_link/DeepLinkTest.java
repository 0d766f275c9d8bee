/*
 * Follows a chat notification tap through the system. The notification provider posts a
 * notification for a chat link, and its PendingIntent is sent. The package manager resolves the
 * resulting intent by the link, and that activity starts LoginActivity and finishes.
 */
package com.quanelor.deep_link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A logged-out user taps a chat notification: the link opens the login screen, not the chat. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void chatNotificationTapWhenLoggedOutOpensLogin() throws Exception {
        AppLauncher.start(backend.url());
        Application app = RuntimeEnvironment.getApplication();
        INotificationProvider provider = (INotificationProvider) ARouter.getInstance().build("/notification/notification").navigation();
        // The last argument, u2, becomes the notification's tag, and getNotification looks it up
        // by that tag with id 0.
        provider.messageNotify("Bob", "你好", Uri.parse("yscsn://quanelor.cs.notification?id=u2&type=friendChat"), "u2");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification("u2", 0);

        // Sending the content intent records the start in the application shadow, as a tap would.
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The tap intent is resolved through the package manager, which checks that the manifest's
        // intent filter routes the link to DeepLinkActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);

        // Built from the tap intent, so the activity receives the same link data a real tap
        // delivers.
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, tap).setup().get();
        // Read from the activity's own shadow, because DeepLinkActivity starts the next screen
        // itself.
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(link.isFinishing());
    }
}
