/*
 * Logs in through the default phone form of LoginActivity against a stub backend and checks that
 * the logged-in user's name is the one the backend holds for that number.
 */
package com.quanelor.ccs_login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The default form: the phone number and code are what reach the backend (its stand-in has no SMS service and checks the code as a password). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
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
    public void phoneLoginSendsThePhoneAndCode() throws Exception {
        // The intent from AppLauncher.start, built with the stub backend's URL, launches the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppLauncher.start(backend.url())).setup().get();
        // The privacy-policy option is ticked before the form is filled and submitted.
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password_phone)).setText("alice123");
        login.findViewById(R.id.login_login_phone).performClick();
        // Login completes asynchronously, so the test waits for the login status before it reads
        // the user name.
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        assertEquals("Alice", UserInfoData.getUserName());
    }
}
