/*
 * Tests the fineLocation JavaScript object of WebActivity against Robolectric's shadow
 * LocationManager. A one-shot request must deliver a GPS fix to the page as a
 * javascript:observeLocation call whose JSON has lat, lon, accuracy and errorCode. Two pages then
 * ask for continuous updates, and the shared location client must stay started when the first page
 * is destroyed.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.FineLocationJs;
import com.quanelor.web.ui.WebActivity;
import com.quanelor.web.utils.LocationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FineLocationJsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** With the permissions granted, the device's GPS fix reaches the page as JSON. */
    @Test
    public void gpsFixReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled in the shadow so that fixes from that provider can be delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8.5f);
        // The wall-clock and elapsed-realtime stamps are set to now, so the fix carries current
        // times.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        Intent page = WebPages.moduleIntent("profile");
        // The controller is kept so this first page can be taken through pause, stop and destroy
        // later.
        ActivityController<WebActivity> first = Robolectric.buildActivity(WebActivity.class, page).setup();
        WebActivity web = first.get();
        FineLocationJs location = (FineLocationJs) WebPages.jsObject(web, "fineLocation");

        location.getLocationOnce();
        String prefix = "javascript:observeLocation(";
        // The fix is sent again on every poll, so a listener registered after an earlier try still
        // gets it. The loop ends once the page has been sent the callback URL.
        AppLauncher.waitFor(() -> {
            shadowOf(locationManager).simulateLocation(fix);
            return String.valueOf(WebPages.shadow(web).getLastLoadedUrl()).startsWith(prefix);
        });

        String url = WebPages.shadow(web).getLastLoadedUrl();
        // Cutting off the prefix and the final two characters leaves the JSON argument of the
        // call.
        JsonObject json = JsonParser.parseString(url.substring(prefix.length(), url.length() - 2)).getAsJsonObject();
        assertEquals(31.2304, json.get("lat").getAsDouble(), 1e-6);
        assertEquals(121.4737, json.get("lon").getAsDouble(), 1e-6);
        assertEquals(8.5, json.get("accuracy").getAsDouble(), 1e-6);
        // The successful fix is reported with errorCode 0.
        assertEquals(0, json.get("errorCode").getAsInt());

        // this page and a second one ask for continuous updates; closing this one leaves the
        // second's running
        location.getLocation();
        WebActivity second = WebPages.open(page);
        ((FineLocationJs) WebPages.jsObject(second, "fineLocation")).getLocation();
        // Waiting for isStarted makes sure continuous updates are running before the first page
        // closes.
        AppLauncher.waitFor(() -> LocationUtils.getClient().isStarted());
        first.pause().stop().destroy();
        // The client stays started after the first page is destroyed, because the second page's
        // request is still active.
        assertTrue(LocationUtils.getClient().isStarted());
    }
}
