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
import com.quanelor.LauncherActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_home.ui.activity.SettingUpActivity;
import com.quanelor.cmc.provider.IPrivacyPolicyAuthorizeProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void logoutClearsSessionAndConsentThenRestartsToLogin() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.mine).performClick();
        home.findViewById(R.id.mine_setClick).performClick();
        SettingUpActivity settings = HomeScreens.open(HomeScreens.nextStarted());
        assertEquals("版本：1.0.0", ((TextView) settings.findViewById(R.id.setting_versionnumber)).getText().toString());

        settings.findViewById(R.id.setting_logout).performClick();
        AlertDialog ask = HomeScreens.shownDialog(AlertDialog.class);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserInfoData.getLoginStatus());
        IPrivacyPolicyAuthorizeProvider privacy = (IPrivacyPolicyAuthorizeProvider) ARouter.getInstance().build("/privacyPolicy/authorize").navigation();
        assertFalse(privacy.isAuthorized());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart = HomeScreens.nextStarted();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // the next start shows the login form again
        assertEquals("com.quanelor.ccs_login.activity.LoginActivity",
                HomeScreens.launchFromIcon().getComponent().getClassName());
    }
}
