/*
 * Checks that a session saved by one password login survives a simulated restart. The first login
 * stores the session. The test then re-runs the domain provider's init and a fresh
 * LauncherActivity, and expects the login screen it opens to forward straight to home. Robolectric
 * keeps a single application for the test, so the restart is imitated by re-running these start-up
 * parts.
 */
package com.quanelor.ccs_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.LauncherActivity;
import com.quanelor.R;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cmc.provider.IDomainConfigProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredSessionTest {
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
    public void aSecondStartWithAStoredSessionSkipsTheForm() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, AppLauncher.start(backend.url())).setup().get();
        first.findViewById(R.id.login_switchover).performClick();
        first.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) first.findViewById(R.id.login_person)).setText("alice");
        ((EditText) first.findViewById(R.id.login_password)).setText("alice123");
        first.findViewById(R.id.login_login_password).performClick();
        AppLauncher.waitFor(UserInfoData::getLoginStatus);
        // Drops the home intent queued by the first login, so that the later
        // getNextStartedActivity calls see only what the restart starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the app restarts: the domain setting starts up again and keeps the edited domain
        IDomainConfigProvider domain = (IDomainConfigProvider) ARouter.getInstance().build("/domain/domain").navigation();
        // init runs again as it would at app start. The URL must still be the backend's and not a
        // default.
        domain.init(RuntimeEnvironment.getApplication());
        assertEquals(backend.url(), domain.getDomainInfo().getUrl());

        // second tap on the icon: the login screen goes straight on to home
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER is what a tap on the icon delivers.
        // LauncherActivity then posts its move to LoginActivity, which is why the looper is idled.
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Built from the exact intent the launcher started, so the login screen sees whatever that
        // intent carries.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Idling lets the login screen's stored-session check run and start home.
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        // The login screen finishes itself, so it is not left under home.
        assertTrue(second.isFinishing());
    }
}
