/*
 * Stand-in for AMap's MapView (com.amap.api:3dmap): the served one draws the map with AMap's
 * native renderer (libAMapSDK_MAP), which cannot run here. This view takes its place (the served
 * model classes - LatLng, CameraPosition, MarkerOptions, BitmapDescriptor - stay in use) and holds
 * an AMap stand-in that keeps the camera and the markers and draws a plain map picture.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; the SDK's view needs them to start, pause and free
     * its renderer.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
