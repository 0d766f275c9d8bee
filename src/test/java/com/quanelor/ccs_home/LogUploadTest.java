/*
 * Checks the running-log upload from the mine page. After login the test opens mine, taps upload
 * and confirms the dialog, then reads what reached the backend. The server records each upload
 * under "uploadedLogs" in its data, so the test waits for that key before checking the first
 * entry's tenant, user, log type, file name and content.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // The installed version is reported as the newest so that no update prompt opens over home
        // after login.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void mineUploadsTheRunningLogAfterConfirming() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.mine).performClick();
        home.findViewById(R.id.mine_uploadLogClick).performClick();
        AlertDialog confirm = HomeScreens.shownDialog(AlertDialog.class);
        // Only the positive button starts the upload. The upload ends later, so the next step
        // polls the backend data instead of checking it at once.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppLauncher.waitFor(() -> backend.data.has("uploadedLogs"));
        JsonObject log = backend.data.getAsJsonArray("uploadedLogs").get(0).getAsJsonObject();
        assertEquals("acme", log.get("tenantId").getAsString());
        assertEquals("u1", log.get("userId").getAsString());
        assertEquals("running", log.get("logType").getAsString());
        assertTrue(log.get("fileName").getAsString().startsWith("running_"));
        // The content must hold the line written when the log was opened, which shows that the
        // uploaded file is the running log itself and not an empty file.
        assertTrue(log.get("content").getAsString().contains("log opened: com.quanelor 1.0.0"));
    }
}
