/*
 * Logs in as alice, opens the notice web module and takes the object registered for the page as
 * "bar". It then calls that object's status-bar methods as the page would. After each call the
 * test checks the window state and the toast the call shows.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.BarJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The page sets the status bar of the screen it is shown in. */
    @Test
    public void pageSetsTheStatusBar() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        WebActivity web = WebPages.openModule("notice");
        BarJs bar = (BarJs) WebPages.jsObject(web, "bar");

        // The reported height must be nonzero in the test environment too.
        assertNotEquals(0, bar.getStatusBarHeight());

        bar.setStatusBarLightMode(false);
        assertEquals("设置状态栏是否为浅色模式:false", AppLauncher.latestToast());
        // Light mode off must clear SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so masking the decor view's
        // flags with it gives 0.
        assertEquals(0, web.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bar.setStatusBarLightMode(true);
        assertTrue(BarUtils.isStatusBarLightMode(web));

        bar.setStatusBarVisibility(false);
        assertEquals("设置状态栏是否显示:false", AppLauncher.latestToast());
        // Hiding the status bar sets FLAG_FULLSCREEN on the window.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        bar.transparentStatusBar();
        assertEquals("设置透明状态栏", AppLauncher.latestToast());
        // Color 0 is ARGB with zero alpha, which means fully transparent.
        assertEquals(0, web.getWindow().getStatusBarColor());
    }
}
