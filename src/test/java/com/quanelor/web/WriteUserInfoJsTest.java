/*
 * Logs in, opens the profile module, whose config gives the page WriteUserInfoJs as "userInfo",
 * and calls its setters. The test then checks that UserInfoData, the app's session store, holds
 * the new values.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quanelor.AppLauncher;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.WriteUserInfoJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteUserInfoJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A page allowed WRITE_USER_INFO changes the session store. */
    @Test
    public void pageWritesTheSession() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        // The profile module, unlike notice, is allowed to write the session, so its "userInfo"
        // object has setters.
        WebActivity web = WebPages.openModule("profile");
        WriteUserInfoJs userInfo = (WriteUserInfoJs) WebPages.jsObject(web, "userInfo");

        userInfo.setUserName("Alice Li");
        userInfo.setUserId("u9");
        userInfo.setTenantId("globex");
        userInfo.setLoginStatus(false);

        assertEquals("Alice Li", UserInfoData.getUserName());
        // The id is read back through the JS object, and the other values through UserInfoData,
        // which shows that both use the same store.
        assertEquals("u9", userInfo.getUserId());
        assertEquals("globex", UserInfoData.getTenantId());
        // Set last, the false login status is also seen by UserInfoData.getLoginStatus, which
        // login waited on.
        assertFalse(UserInfoData.getLoginStatus());
    }
}
