/*
 * Stand-in for AMap's map marker (com.amap.api:3dmap), drawn by the native renderer there (see
 * MapView): here its position and visibility are kept (the AMap stand-in draws it in a
 * screenshot).
 */
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;
    private boolean visible;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
