package com.quanelor.web;

import static org.junit.Assert.assertEquals;

import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.ReadUserInfoEncryptionJs;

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

    /**
     * ApiLists has no entry for READ_USER_INFO_ENCRYPTION, so no page gets this object; its
     * methods are called as a page would call them.
     */
    @Test
    public void readsTheLoggedInUser() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "bob", "bob123");
        ReadUserInfoEncryptionJs userInfo = new ReadUserInfoEncryptionJs();

        assertEquals("u2", userInfo.getUserId());
        assertEquals("acme", userInfo.getTenantId());
    }
}
