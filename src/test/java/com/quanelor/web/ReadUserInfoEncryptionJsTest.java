/*
 * Logs in as bob, then opens /web/webActivity through ARouter with a url extra instead of a module
 * id. It waits for the "userInfo" JS object and reads the user through it. The cast checks that a
 * page opened this way gets ReadUserInfoEncryptionJs under that name.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.ReadUserInfoEncryptionJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadUserInfoEncryptionJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A page opened by its url gets READ_USER_INFO_ENCRYPTION's object and reads the user. */
    @Test
    public void readsTheLoggedInUser() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "bob", "bob123");
        // Only the url extra is given, so the page's JS objects are chosen from its URL rather
        // than from a module config.
        ARouter.getInstance().build("/web/webActivity").withString("url", backend.url() + "/page").navigation();
        WebActivity web = WebPages.open(WebPages.nextStarted());
        ReadUserInfoEncryptionJs userInfo = (ReadUserInfoEncryptionJs) WebPages.jsObject(web, "userInfo");

        // "u2" and "acme" are the id and tenant the backend keeps for bob.
        assertEquals("u2", userInfo.getUserId());
        assertEquals("acme", userInfo.getTenantId());
    }
}
