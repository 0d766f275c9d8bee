/*
 * Drives logout from the settings screen through to the restart. A fresh backend and IM server are
 * started before each test and stopped after it. The test logs in to home, opens settings from the
 * mine tab and confirms the logout dialog. It then checks the stored session flag, the IM server's
 * logout record, the privacy consent, the process kill and the intent that relaunches the app.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.LauncherActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.activity.SettingUpActivity;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        // Sets the backend's advertised versionCode to 1. VersionCheckTest leaves this value as it
        // is and gets an update prompt on home, so this keeps that dialog from showing here.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void logoutEndsTheImSessionClearsSessionAndConsentThenRestartsToLogin() throws Exception {
        // Besides the backend URL, AppLauncher.start gets the IM host, port and HTTP root, so the
        // chat module connects to this test's ImServer. loginToHome then runs the login through to
        // HomeMainActivity.
        HomeMainActivity home = HomeScreens.loginToHome(AppLauncher.start(backend.url(), im.host(), im.imPort(), im.httpRootUrl()),
                "alice", "alice123").get();
        // the chat module logs in once its client is ready, half a second on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Polls until the server reports u1 online. The loggedOut check below needs a session that
        // really existed on the server.
        AppLauncher.waitFor(() -> im.isOnline("u1"));
        home.findViewById(R.id.mine).performClick();
        home.findViewById(R.id.mine_setClick).performClick();
        // Settings is launched by an intent from home, so the test takes it from the
        // started-activity queue and builds it with HomeScreens.open.
        SettingUpActivity settings = HomeScreens.open(HomeScreens.nextStarted());
        assertEquals("版本：1.0.0", ((TextView) settings.findViewById(R.id.setting_versionnumber)).getText().toString());

        settings.findViewById(R.id.setting_logout).performClick();
        AlertDialog ask = HomeScreens.shownDialog(AlertDialog.class);
        // The positive button starts the logout. The idle below lets the steps it posts run before
        // anything is asserted.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserInfoData.getLoginStatus());
        // the chat module logged the user out of the IM server before the session was cleared
        assertEquals(List.of("u1"), im.loggedOut());
        // Looked up by its router path, the same way the app reaches the provider, to read the
        // consent state after logout.
        IPrivacyPolicyAuthorizeProvider privacy = (IPrivacyPolicyAuthorizeProvider) ARouter.getInstance().build("/privacyPolicy/authorize").navigation();
        assertFalse(privacy.isAuthorized());
        // Robolectric records the kill of the app's own pid and the relaunch intent rather than
        // acting on them, so both can be asserted.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart = HomeScreens.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // the next start shows the login form again
        assertEquals("com.quanelor.ccs_login.activity.LoginActivity",
                HomeScreens.launchFromIcon().getComponent().getClassName());
    }
}
