/*
 * Checks the update prompt against the backend's version data. When home opens, the app offers
 * 1.1.0. It offers it again on each resume until the user answers. A positive answer queues the
 * APK with Android's DownloadManager. Each test gets a fresh backend, which supplies both the
 * version data and the download base URL.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.version.PromptUpdateDialog;
import com.quanelor.version.ResumeUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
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
    public void newerVersionPromptsOnHomeAgainOnResumeThenDownloads() throws Exception {
        // This overload returns the ActivityController rather than the activity, so the test can
        // drive pause and resume itself.
        ActivityController<HomeMainActivity> home = HomeScreens.loginToHome(backend.url(), "alice", "alice123");
        // The prompt appears only after the version reply arrives, so the test polls until the
        // dialog is showing before reading its texts.
        AppLauncher.waitFor(() -> HomeScreens.shownDialog(PromptUpdateDialog.class) != null);
        PromptUpdateDialog prompt = HomeScreens.shownDialog(PromptUpdateDialog.class);
        assertEquals("是否更新到1.1.0版本？", ((TextView) prompt.findViewById(R.id.confirm_dialog_title)).getText().toString());
        assertEquals("修复若干问题", ((TextView) prompt.findViewById(R.id.confirm_dialog_message)).getText().toString());

        // unanswered: the next resume prompts once more
        home.pause().resume();
        // On resume the app shows a different class, ResumeUpdateDialog. shownDialog returns null
        // when no dialog of the given class is showing, and the last assertion relies on that.
        ResumeUpdateDialog again = HomeScreens.shownDialog(ResumeUpdateDialog.class);
        assertNotNull(again);
        again.findViewById(R.id.confirm_dialog_positive).performClick();

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one request is expected. A second would mean the positive button queued the
        // download twice.
        assertEquals(1, shadow.getRequestCount());
        // The URL is the backend base plus the appVersion download path, with the offered
        // version's file name as the file parameter.
        assertEquals(backend.url() + "/baas/appVersion/download?file=app-1.1.0.apk",
                shadowOf(shadow.getRequest(0)).getUri().toString());

        // answered: no further prompt on the next resume
        home.pause().resume();
        // Once the user has answered, a resume shows no ResumeUpdateDialog at all.
        assertNull(HomeScreens.shownDialog(ResumeUpdateDialog.class));
    }
}
