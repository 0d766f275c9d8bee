/*
 * Takes the password login form through its checks in order: privacy consent, a non-empty login
 * name, then the credentials against the backend. A correct login stores the session and moves on
 * to home. UserInfoData holds the stored session, so the test reads it directly.
 */
package com.quanelor.ccs_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void passwordLoginChecksInputThenStoresTheSession() throws Exception {
        Intent intent = AppLauncher.start(backend.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_switchover).performClick();
        EditText person = login.findViewById(R.id.login_person);
        EditText password = login.findViewById(R.id.login_password);

        // While the consent box is unticked, both the password and the phone login buttons refuse
        // with the same consent toast.
        login.findViewById(R.id.login_login_password).performClick();
        assertEquals("需要同意隐私政策才可继续", AppLauncher.latestToast());
        // Reset so that the second assertion has to see a new toast, not the one left by the first
        // click.
        ShadowToast.reset();
        login.findViewById(R.id.login_login_phone).performClick();
        assertEquals("需要同意隐私政策才可继续", AppLauncher.latestToast());
        // After consent is ticked, the next click fails on the empty login name, so the name check
        // comes after the consent check.
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();

        login.findViewById(R.id.login_login_password).performClick();
        assertEquals("请输入登录名", AppLauncher.latestToast());

        person.setText("alice");
        password.setText("wrong");
        login.findViewById(R.id.login_login_password).performClick();
        // The wrong-password reply arrives from the backend asynchronously, so the test polls for
        // the error toast. The session flag must still be false afterwards.
        AppLauncher.waitFor(() -> "登录名或密码错误，请重新输入！".equals(AppLauncher.latestToast()));
        assertFalse(UserInfoData.getLoginStatus());

        password.setText("alice123");
        login.findViewById(R.id.login_login_password).performClick();
        // Polls until the session flag is set. The name, tenant and department are then read from
        // what the app stored from the backend's reply for alice.
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        assertEquals("Alice", UserInfoData.getUserName());
        assertEquals("acme", UserInfoData.getTenantId());
        assertEquals("研发部", UserInfoData.getUserDepartment());

        // the app goes on to the home screen
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
    }
}
