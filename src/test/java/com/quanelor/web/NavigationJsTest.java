/*
 * Logs in, opens the notice module and calls navigationWithName on its "navigation" JS object with
 * a JSON object as data. The test then reads the Intent this starts. It checks the target
 * activity, the module id extra, and the "_bundle_" extras, where the page's values sit beside the
 * module's configured parameter.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.NavigationJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** navigationWithName with JSON data opens the module with each value put by its type. */
    @Test
    public void pageOpensAModuleWithData() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        WebActivity web = WebPages.openModule("notice");
        NavigationJs navigation = (NavigationJs) WebPages.jsObject(web, "navigation");

        // The first argument is the module id and the second is the page's data as a JSON string.
        navigation.navigationWithName("notice", "{\"from\":\"js\",\"count\":2}");

        Intent next = WebPages.nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notice", next.getStringExtra("id"));
        Bundle data = next.getBundleExtra("_bundle_");
        assertEquals("js", data.getString("from"));
        // The JSON number 2 is stored as a double, so it is read with getDouble; getInt on this
        // key would not find an int and would give 0.
        assertEquals(2.0, data.getDouble("count"), 0);
        // the module's configured extras stay alongside the page's data
        assertEquals("{\"tenantId\":\"acme\",\"lang\":\"zh\"}", data.getString("parameter"));
    }
}
