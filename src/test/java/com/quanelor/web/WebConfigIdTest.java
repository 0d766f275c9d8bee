/*
 * Logs in, opens the notice module through the control centre and checks what the fetched page
 * config produced. It checks the loaded URL with the module's query parameter, the toolbar title,
 * and which JS objects are present.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.ReadUserInfoJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebConfigIdTest {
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
     * A web module opened through the control centre: its page config is not in the asset, so
     * the config centre fetches it from the backend; the page loads with the module's URL
     * parameters, the toolbar shows the config's title and only the allowed JS objects are on it.
     */
    @Test
    public void webModuleLoadsItsBackendConfig() throws Exception {
        Intent launch = AppLauncher.start(backend.url());
        WebPages.login(launch, "alice", "alice123");

        WebActivity web = WebPages.openModule("notice");
        // Waiting for a JS object first makes sure the config has been applied before the
        // assertions below read the page's state without waiting.
        assertNotNull(WebPages.jsObject(web, "userInfo"));

        // The URL is the backend's /h5/notice.html with the module's tenantId=acme appended as a
        // query parameter.
        assertEquals(backend.url() + "/h5/notice.html?tenantId=acme", WebPages.shadow(web).getLastLoadedUrl());
        assertEquals("通知公告", ((TextView) web.findViewById(R.id.activity_web_toolbar_title)).getText().toString());
        // The class is checked because other pages get a different implementation under the same
        // "userInfo" name.
        assertEquals(ReadUserInfoJs.class, WebPages.shadow(web).getJavascriptInterface("userInfo").getClass());
        assertNotNull(WebPages.shadow(web).getJavascriptInterface("navigation"));
        // fineLocation is not in this page's allowed set, so no object is registered under that
        // name.
        assertNull(WebPages.shadow(web).getJavascriptInterface("fineLocation"));
    }
}
