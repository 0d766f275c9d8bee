/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): events of the IM link, called on the main thread.
 */
package net.renvovan.mobileimsdk.android.event;

import net.renvovan.mobileimsdk.server.protocal.s.PKickoutInfo;

public interface IMEventListener {
    /** The server answered a login; 0 = logged in. */
    void onLoginResponse(int code);

    /** The link to the server was lost. */
    void onLinkClose(int error);

    /** The server ended this session. */
    void onKickout(PKickoutInfo info);
}
