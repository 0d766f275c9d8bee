/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): data arriving over the IM link, called on the main thread.
 */
package net.renvovan.mobileimsdk.android.event;

public interface IMMessageListener {
    /** Data of user type typeu from user from_user_uid; fp is the packet's fingerprint. */
    void onRecieveMessage(String fp, String from_user_uid, String message, int typeu);

    /** The server reported an error. */
    void onErrorResponse(int errorCode, String errorMsg);
}
