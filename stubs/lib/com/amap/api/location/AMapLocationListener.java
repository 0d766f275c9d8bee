/*
 * Stand-in for the AMap location SDK (com.amap.api:location). The served SDK gets its fixes from
 * its own positioning service and AMap's network positioning servers, which cannot answer on the
 * JVM host. This package keeps the SDK's client API and takes its fixes from the platform's
 * LocationManager (on the host: the location Robolectric's location shadows report for the run).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
