/*
 * Stand-in for AMap's map controller (com.amap.api:3dmap), whose camera, markers and screenshots
 * live in AMap's native renderer, which cannot run here (see MapView). It keeps the camera and the
 * markers: a camera move takes effect at once and tells the camera listener that it finished; a
 * screenshot is a plain picture of the map (a grid, the markers as dots), given to the listener on
 * the main thread with status 1 (rendered).
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final int SHOT_WIDTH = 480;
    private static final int SHOT_HEIGHT = 240;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private boolean myLocationEnabled;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom, 0f, 0f);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /**
     * Nothing here ever calls this listener, while AMap's map calls it when the map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap shot = Bitmap.createBitmap(SHOT_WIDTH, SHOT_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Paint grid = new Paint();
        grid.setColor(Color.rgb(0xD0, 0xD0, 0xD0));
        for (int x = 0; x < SHOT_WIDTH; x += 40) {
            canvas.drawLine(x, 0, x, SHOT_HEIGHT, grid);
        }
        for (int y = 0; y < SHOT_HEIGHT; y += 40) {
            canvas.drawLine(0, y, SHOT_WIDTH, y, grid);
        }
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.rgb(0xE5, 0x39, 0x35));
        // Pixels per degree for a 256-pixel world at this zoom, applied linearly to latitude as
        // well, unlike the Mercator projection AMap draws with. For example, zoom 10 gives 256 ×
        // 1024 / 360 ≈ 728 pixels per degree.
        double scale = 256 * Math.pow(2, camera.zoom) / 360.0;
        for (Marker m : markers) {
            if (m.isVisible()) {
                float x = (float) (SHOT_WIDTH / 2.0 + (m.getPosition().longitude - camera.target.longitude) * scale);
                float y = (float) (SHOT_HEIGHT / 2.0 - (m.getPosition().latitude - camera.target.latitude) * scale);
                canvas.drawCircle(x, y, 8, dot);
            }
        }
        main.post(() -> {
            listener.onMapScreenShot(shot);
            listener.onMapScreenShot(shot, 1);
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
