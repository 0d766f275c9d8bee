/*
 * Stand-in for the P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: the device's audio channel and camera open
 * but carry no media (see P2PController for the sessions).
 */
package com.vc.core;

/** The camera of a video session. */
public class VideoCamera {
    private int orientation = 0;
    private android.view.SurfaceHolder preview = null;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Switches between front and back camera; false: this device has one camera. */
    public boolean switchCamera() {
        return false;
    }

    /** Shows the preview on the given surface (no frames here); true when open. */
    public boolean openCamera(android.view.SurfaceHolder holder) {
        preview = holder;
        return holder != null;
    }
}
