/*
 * Logs in, opens the notice module and calls getLocationOnce on the page's "coarseLocation"
 * object, which requests location permissions. The test answers that request with every permission
 * denied. The activity must then load javascript:observeLocationDeny(); into the web view.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.CoarseLocationJs;
import com.quanelor.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CoarseLocationJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The user refuses the location permissions for good: the page hears observeLocationDeny. */
    @Test
    public void refusedPermissionReachesThePage() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        WebActivity web = WebPages.openModule("notice");
        CoarseLocationJs location = (CoarseLocationJs) WebPages.jsObject(web, "coarseLocation");

        location.getLocationOnce();

        // The request the call made is read back to reuse its code and permission names.
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        // The result array needs one entry per requested permission, each set to
        // PERMISSION_DENIED.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The page is notified asynchronously, so the test polls the last URL loaded into the web
        // view.
        AppLauncher.waitFor(() -> "javascript:observeLocationDeny();".equals(WebPages.shadow(web).getLastLoadedUrl()));
        // The request asked for three permissions.
        assertEquals(3, request.requestedPermissions.length);
    }
}
