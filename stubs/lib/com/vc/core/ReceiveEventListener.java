/*
 * Stand-in for the P2P audio/video core (com.vc.core with the native libP2PController;
 * outside code that no registry serves and that cannot run on the JVM host). Only the members the
 * app calls; where the callers use two names for one operation (obfuscated and plain) both are
 * here. This host has no audio/video media engine: the device's audio channel and camera open
 * but carry no media (see P2PController for the sessions).
 */
package com.vc.core;

/** Events of a P2P session (what = event code, from = peer account). */
public interface ReceiveEventListener {
    void onReceiveEvent(int what, long fromAccount, byte[] detail);
}
