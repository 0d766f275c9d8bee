package com.quanelor.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.quanelor.AppLauncher;
import com.quanelor.deep_link.DeepLinkActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The scan screen opens the scanner; a scanned login link is handed to the deep-link provider,
 * which sends it to the deep-link entry. The camera is a device: the test answers for the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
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
    public void scannedLinkGoesToTheDeepLinkEntry() throws Exception {
        AppLauncher.start(backend.url());
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/scan/scan").navigation();
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity scan = Robolectric.buildActivity(MainActivity.class, open).setup().get();

        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        String link = "https://auth.cloudapp.example/sso/login?url=https%3A%2F%2Fauth.cloudapp.example%2Fsso%2Fconfirm&ticket=t1";
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, link));

        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yayueyun.cloud.action.deeplink", jump.getAction());
        assertEquals(Uri.parse(link), jump.getData());
        ResolveInfo target = app.getPackageManager().resolveActivity(jump, 0);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
        assertTrue(scan.isFinishing());
    }
}
