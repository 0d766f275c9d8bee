/*
 * Drives a web QR login confirmation end to end against the backend, which also plays the SSO
 * server. The app first logs in as alice through the password form, and the test waits until
 * UserInfoData reports a login. The test asks the backend for a new SSO ticket, routes
 * /scanLogin/login with a link carrying it and calls performLogin on the screen that opens. A link
 * without a confirm address must leave the ticket unconfirmed, and the routed link must confirm it
 * for the app's own user id.
 */
package com.quanelor.scan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.ccs_login.activity.LoginActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A logged-in user confirms a web login whose QR code carried an SSO link: the app sends its
 * encrypted user id to the SSO confirm address, and the web page sees the ticket confirmed for
 * that user. The screen is opened the way DeepLinkActivity opens it; the confirm is what its login
 * button runs (the screen's user header needs /personInfo/userInfo, which is outside this build).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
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
    public void confirmSendsTheUserToTheSsoTicket() throws Exception {
        Intent intent = AppLauncher.start(backend.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Clicks run in form order: the switchover button, the privacy consent radio button, both
        // fields, then the password login button.
        login.findViewById(R.id.login_switchover).performClick();
        login.findViewById(R.id.activity_login_allow_privacy_policy_radio_button).performClick();
        ((EditText) login.findViewById(R.id.login_person)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password)).setText("alice123");
        login.findViewById(R.id.login_login_password).performClick();
        // The login finishes asynchronously; the user id checked at the end is only set once
        // getLoginStatus is true.
        AppLauncher.waitFor(UserInfoData::getLoginStatus);

        // Fetches a new ticket the way the web page would; the payload carries it as a plain
        // string in data.
        String ticket = web("/sso/ticket").get("data").getAsString();
        String link = "https://auth.cloudapp.example/sso/login?url=https%3A%2F%2Fauth.cloudapp.example%2Fsso%2Fconfirm&ticket=" + ticket;
        ARouter.getInstance().build("/scanLogin/login").withString("url", link).navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeScanLoginActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built but never created, so none of its lifecycle runs; performLogin is
        // called on it directly.
        NativeScanLoginActivity screen = Robolectric.buildActivity(NativeScanLoginActivity.class, open).get();
        // a link that names no confirm address is not followed
        screen.performLogin("https://auth.cloudapp.example/sso/login?ticket=" + ticket);
        // The status is read right away, so this only shows that no confirmation was made while
        // the call ran.
        assertFalse(status(ticket).get("confirmed").getAsBoolean());

        screen.performLogin(open.getStringExtra("url"));
        // The real confirm completes asynchronously, so the status is polled until the backend
        // reports it confirmed.
        AppLauncher.waitFor(() -> status(ticket).get("confirmed").getAsBoolean());
        // The backend records which user confirmed, and it must match the id the app logged in
        // with.
        assertEquals(UserInfoData.getUserId(), status(ticket).get("userId").getAsString());
    }

    private JsonObject status(String ticket) {
        // A failed request becomes an AssertionError so that status() can be called inside waitFor
        // lambdas, which cannot throw checked exceptions.
        try {
            return web("/sso/status?ticket=" + ticket).getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the web page asks the SSO server. */
    private JsonObject web(String path) throws Exception {
        // The stream is closed after reading, and the whole body is decoded as UTF-8 and parsed as
        // one JSON object.
        try (InputStream in = new URL(backend.url() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
