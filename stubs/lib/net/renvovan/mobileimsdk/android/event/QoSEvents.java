/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): outcome of the packets sent with QoS, called on the main thread.
 */
package net.renvovan.mobileimsdk.android.event;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

public interface QoSEvents {
    /** The packets that got no answer after every resend. */
    void messagesLost(ArrayList<Protocal> lostMessages);

    /** The packet with this fingerprint has arrived. */
    void messagesBeReceived(String fingerPrint);
}
