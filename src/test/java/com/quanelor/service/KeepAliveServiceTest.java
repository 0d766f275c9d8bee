/*
 * Resolves the /service/keepAlive provider through ARouter and asks it to start the service.
 * Robolectric records the start intent without running the service, so the test builds the service
 * from that intent and runs create and startCommand itself. After that the service must be in the
 * foreground with a notification on channel "1" with a fixed title and text. A low-memory trim
 * must leave it there, and only the complete trim level must take it out of the foreground.
 */
package com.quanelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.IStartServiceProvider;
import com.quanelor.service.start.KeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive route starts the service in the foreground with its notification; at the last
 * memory-trim level the service leaves the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void startedServiceRunsInTheForegroundUntilMemoryRunsOut() throws Exception {
        AppLauncher.start();
        ((IStartServiceProvider) ARouter.getInstance().build("/service/keepAlive").navigation()).startAService();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        // The start command uses flags 0 and start id 1; the foreground notification is checked
        // right after this call.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Quanelor", foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("正在运行，点击设置", foreground.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1", foreground.getChannelId());

        // TRIM_MEMORY_RUNNING_LOW is a lower level than TRIM_MEMORY_COMPLETE, so the service must
        // keep running in the foreground here.
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(shadowOf(service).isForegroundStopped());
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
