/*
 * Stand-in for the RainbowAV P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: logins and listener bookkeeping work, every
 * media session request fails with MEDIA_NOT_AVAILABLE, which the call screens report.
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

    public void init(Context context) {
        this.context = context;
    }

    /** Starts the audio channel; false when no audio engine is available. */
    public boolean startAudio(Context context, int mode) {
        return false;
    }

    public void releaseAudio() {
    }

    /** Opens the camera on the given surface; no camera on this host. */
    public void openCamera(SurfaceHolder holder) {
        camera = null;
    }

    public void releaseCamera() {
        camera = null;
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
