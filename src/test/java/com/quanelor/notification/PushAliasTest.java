/*
 * Follows the push alias across one session. Consent is stored before AppLauncher.start so that
 * push starts with the app. The alias is empty after start-up, becomes the user id after a
 * password login, and is empty again after the logout provider runs. Every check reads the alias
 * through alias().
 */
package com.quanelor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cmc.provider.ILogoutProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrivacyPolicyStore;

/**
 * A returning user, who agreed to the privacy policy in an earlier run: push starts with the app,
 * its alias lookup finds none, and the user id becomes the alias once the user logs in; logout
 * removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {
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
    public void aliasIsTheUserIdAfterLoginAndGoesAtLogout() throws Exception {
        // Must come before AppLauncher.start. PushConsentTest shows that consent given later
        // leaves push inactive for the run.
        PrivacyPolicyStore.set(true);
        Intent intent = AppLauncher.start(backend.url());
        // Six seconds of main-looper time lets push start-up and its alias lookup finish before
        // the alias is first read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("", alias());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice123");
        login.findViewById(R.id.login_login_password).performClick();
        // Polls until the stored user id and the alias agree. The null check keeps equals from
        // being called before an id is stored.
        AppLauncher.waitFor(() -> UserInfoData.getUserId() != null && UserInfoData.getUserId().equals(alias()));

        ((ILogoutProvider) ARouter.getInstance().build("/control/logout").navigation()).logout();
        // Idling lets the steps posted by logout run, including the alias removal, before the
        // session and alias are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfoData.getLoginStatus());
        assertEquals("", alias());
    }

    /** The alias the push service holds for this device (kept by the JPush stand-in). */
    private static String alias() {
        // Both the file name and the key must match what the push side writes. getString returns
        // "" when the key is absent, so an alias never bound and one removed read the same.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        return prefs.getString("alias", "");
    }
}
