package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.LauncherActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KickoutTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aLoginOfTheSameUserElsewhereLogsAliceOutAndOffersToLogInAgain() throws Exception {
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        ChatScreens.waitFor(() -> im.isOnline("u1"));

        // Alice logs in on another device
        ImTestClient elsewhere = ImTestClient.login(im.host(), im.imPort(), "u1");
        // The dialog is shown asynchronously after the server reacts to the second login, so the
        // test polls until it is actually showing.
        ChatScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到您的账号在异地登陆，请重新输入密码", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // the session was ended (/control/logout)
        assertFalse(UserInfoData.getLoginStatus());
        // u1 stays online on the server only through the second connection.
        assertTrue(im.isOnline("u1"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button, so the restart intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = ChatScreens.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // Closes the second u1 connection.
        elsewhere.close();
    }
}
