/*
 * Stand-in for the RainbowAV P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: logins and listener bookkeeping work, every
 * media session request fails with MEDIA_NOT_AVAILABLE, which the call screens report.
 */
package com.vc.core;

/** The camera of a video session. */
public class VideoCamera {
    private int orientation = 0;
    private boolean front = true;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Switches between front and back camera; false when it cannot. */
    public boolean switchCamera() {
        front = !front;
        return false;
    }

    /** Opens the camera on the given surface; false when there is none. */
    public boolean openCamera(android.view.SurfaceHolder holder) {
        return false;
    }
}
