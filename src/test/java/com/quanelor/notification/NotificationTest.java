/*
 * Exercises the chat notification provider against Robolectric's NotificationManager. Each
 * notification is tagged with the sender or group id and uses id 0. Two messages from one sender
 * fold into one notification that shows the latest text and a count. Clearing by tag removes it
 * and restarts the count. A group message gets its own tagged notification.
 */
package com.quanelor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.IBadgeProvider;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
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
    public void chatMessageInBackgroundShowsNotificationThatOpensTheChatLink() throws Exception {
        AppLauncher.start(backend.url());
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        INotificationProvider provider = (INotificationProvider) ARouter.getInstance().build("/notification/notification").navigation();

        Uri link = Uri.parse("yscsn://quanelor.cs.notification?id=u2&type=friendChat");
        provider.messageNotify("Bob", "你好", link, "u2");
        provider.messageNotify("Bob", "在吗", link, "u2");

        // Both calls used the tag u2, so the second replaced the first. One notification remains,
        // showing the later text, with number 2 counting both messages.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification("u2", 0);
        assertEquals("在吗", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, shown.number);
        // The content intent is inspected without being sent. It must carry ACTION_VIEW and
        // exactly the chat link that was passed in.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(link, tap.getData());

        // clearNotifyByTag cancels the notification and also resets the count. The next message
        // for u2 starts at 1, not 3.
        provider.clearNotifyByTag("u2");
        assertEquals(0, shadowOf(manager).size());
        provider.messageNotify("Bob", "再见", link, "u2");
        assertEquals(1, shadowOf(manager).getNotification("u2", 0).number);

        ((IBadgeProvider) ARouter.getInstance().build("/notification/badge").navigation()).cleanBadge();
        // Tagged g1, this notification keeps a count separate from u2's, starting at 1 after the
        // cleanBadge call above.
        provider.messageNotify("群聊", "Carol:开会", Uri.parse("yscsn://notification.example?id=g1&type=groupChat&name=群聊"), "g1");
        assertEquals(1, shadowOf(manager).getNotification("g1", 0).number);
    }
}
