/*
 * Stand-in for the P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: the device's audio channel and camera open
 * but carry no media (see P2PController for the sessions).
 */
package com.vc.core;

import android.content.Context;
import android.view.SurfaceHolder;

/** Audio and camera of a session. */
public class VideoController {
    private static VideoController instance;

    public boolean isStarted = false;
    public boolean isStopped = true;
    public boolean waitingForAnswer = false;
    public boolean calling = false;

    private Context context;
    private VideoCamera camera = null;

    public static synchronized VideoController getInstance() {
        if (instance == null) {
            instance = new VideoController();
        }
        return instance;
    }

    /** Takes the device: its audio channel and its camera. */
    public void init(Context context) {
        this.context = context;
        if (camera == null) {
            camera = new VideoCamera();
        }
    }

    /** Opens the audio channel; true when it is open (it carries no media here). */
    public boolean startAudio(Context context, int mode) {
        return true;
    }

    public void releaseAudio() {
    }

    /** Shows the camera's preview on the given surface (no frames here). */
    public void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            camera.openCamera(holder);
        }
    }

    public void releaseCamera() {
    }

    public VideoCamera getCamera() {
        return camera;
    }

    public void switchToVideo(long toAccount) {
    }

    public void switchToVoice(long toAccount) {
    }

    public void stop() {
        isStarted = false;
        isStopped = true;
    }
}
