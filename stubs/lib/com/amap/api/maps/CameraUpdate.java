/*
 * Stand-in for AMap's camera move (com.amap.api:3dmap), a message to the native renderer there
 * (see MapView): here the target and zoom it moves to.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
