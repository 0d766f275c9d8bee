/*
 * Logs in against a local backend, opens About from the Mine tab and checks its three entries. The
 * company entry passes data containing the company heading, and the contact entry opens a fixed
 * URL. The update check shows an up-to-date toast.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.AboutActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        // The backend's versionCode is set to 1 before each test; the final toast asserted is what
        // the update check reports with that value.
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        // Each test gets its own server, stopped afterwards.
        backend.stop();
    }

    @Test
    public void aboutShowsCompanyAndContactPagesAndChecksForUpdates() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.mine).performClick();
        home.findViewById(R.id.mine_aboutClick).performClick();
        // nextStarted consumes the intent the About click queued, so each later call reads the
        // next click's intent.
        AboutActivity about = HomeScreens.open(HomeScreens.nextStarted());

        about.findViewById(R.id.about_orgClick).performClick();
        Intent company = HomeScreens.nextStarted();
        assertTrue(company.getStringExtra("data").contains("公司介绍"));

        about.findViewById(R.id.about_contactClick).performClick();
        assertEquals("http://www.vendor.example/contact.html", HomeScreens.nextStarted().getStringExtra("url"));

        about.findViewById(R.id.about_check_for_updatesClick).performClick();
        // The update check answers asynchronously, so the toast is polled until it shows the
        // expected text.
        AppLauncher.waitFor(() -> "已是最新版本！！！".equals(AppLauncher.latestToast()));
    }
}
