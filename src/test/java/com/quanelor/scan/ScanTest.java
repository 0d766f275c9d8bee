/*
 * Checks how the scan screen hands on what the scanner read. scan() opens /scan/scan through
 * ARouter, builds MainActivity from the intent that was started, confirms it asked CaptureActivity
 * for a result and replies with the given text. An SSO login link must leave as an implicit
 * deep-link intent that the manifest resolves to DeepLinkActivity, and the scan screen finishes. A
 * plain web address must start WebActivity directly with the address in its url extra.
 */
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
import com.quanelor.web.ui.WebActivity;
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
 * which sends it to the deep-link entry; an ordinary web address opens in the web page. The
 * camera is a device: the test answers for the scanner.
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
    public void scannedLoginLinkGoesToTheDeepLinkEntryAndAPlainUrlToTheWebPage() throws Exception {
        AppLauncher.start(backend.url());
        Application app = RuntimeEnvironment.getApplication();
        // as on a device: starting an intent that no activity takes fails
        shadowOf(app).checkActivities(true);
        String link = "https://auth.cloudapp.example/sso/login?url=https%3A%2F%2Fauth.cloudapp.example%2Fsso%2Fconfirm&ticket=t1";
        Activity scan = scan(app, link);

        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yayueyun.cloud.action.deeplink", jump.getAction());
        assertEquals(Uri.parse(link), jump.getData());
        ResolveInfo target = app.getPackageManager().resolveActivity(jump, 0);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
        assertTrue(scan.isFinishing());
        // a chat link handed on the same way is the deep-link entry's too
        Intent chat = new Intent("com.yayueyun.cloud.action.deeplink", Uri.parse("yscsn://quanelor.cs.notification?id=u2&type=friendChat"));
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        // an ordinary web address is no deep link: it opens in the web page
        scan(app, "https://news.example.org/today?id=7");
        // Unlike the deep link, this intent names its component explicitly.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example.org/today?id=7", page.getStringExtra("url"));
    }

    /** Opens the scan screen and answers for the scanner with the text it read. */
    private static Activity scan(Application app, String text) {
        // Navigation without a context starts the screen from the application, which is why the
        // intent is read from the application's shadow.
        ARouter.getInstance().build("/scan/scan").navigation();
        Intent open = shadowOf(app).getNextStartedActivity();
        // setup() runs the screen through create, start and resume, and during that the screen
        // starts the scanner for a result.
        Activity scan = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner is answered with RESULT_OK and the text under Intents.Scan.RESULT, the extra
        // ZXing's capture screen returns, which sends the result into the screen's
        // onActivityResult.
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        return scan;
    }
}
