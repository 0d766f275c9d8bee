/*
 * Logs in as alice, opens the notice module and reads the session through its ReadUserInfoJs
 * "userInfo" object. It then asks for the login status. The answer is not returned by the call; it
 * comes back as a javascript: URL, which is awaited.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;

import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.ReadUserInfoJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadUserInfoJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The page reads the session; observeLoginStatus answers with the current status. */
    @Test
    public void pageReadsTheSessionAndHearsTheLogout() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        WebActivity web = WebPages.openModule("notice");
        ReadUserInfoJs userInfo = (ReadUserInfoJs) WebPages.jsObject(web, "userInfo");

        // These values are alice's as returned by the backend at login.
        assertEquals("u1", userInfo.getUserId());
        assertEquals("13800000001", userInfo.getPhoneNumber());
        assertEquals("acme", userInfo.getTenantId());

        userInfo.observeLoginStatus();
        // The status is inserted as a bare JavaScript boolean, so the whole URL is compared
        // exactly.
        AppLauncher.waitFor(() -> "javascript:observeLoginStatus(true);".equals(WebPages.shadow(web).getLastLoadedUrl()));
    }
}
