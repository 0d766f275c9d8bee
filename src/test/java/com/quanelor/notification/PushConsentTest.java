/*
 * Runs the same password login as PushAliasTest but without stored consent beforehand. It then
 * lets seven seconds of main-looper time pass and reads the alias key from the same
 * shared-preferences file.
 */
package com.quanelor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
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

/**
 * A new user has not agreed to the privacy policy when push starts with the app, so push does
 * nothing in this run: no alias is bound, even after login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConsentTest {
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
    public void withoutConsentNoAliasIsBound() throws Exception {
        Intent intent = AppLauncher.start(backend.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        // Ticking consent here is needed for the login itself. It comes after start, though, so it
        // does not turn push on for this run.
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice123");
        login.findViewById(R.id.login_login_password).performClick();
        AppLauncher.waitFor(UserInfoData::getLoginStatus);

        // Seven seconds, one more than PushAliasTest idles, gives any delayed push start-up or
        // alias binding time to run. Only then is the empty value taken to mean no binding
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The same file and key that PushAliasTest.alias() reads. The default "" covers a key that
        // was never written.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                .getString("alias", ""));
    }
}
