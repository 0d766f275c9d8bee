/*
 * Checks a cold start with no backend: the launcher's first screen is the login form, opened on
 * the phone panel with the password panel hidden.
 */
package com.quanelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanelor.ccs_login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent next = AppLauncher.start();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not start activities by itself, so the intent the launcher queued is
        // built into LoginActivity here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_background_phone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_background_password).getVisibility());
    }
}
