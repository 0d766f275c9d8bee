/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): why the server ended this session (e.g. the same user logged in elsewhere).
 */
package net.renvovan.mobileimsdk.server.protocal.s;

public class PKickoutInfo {
    /** The same account logged in on another device. */
    public static final int KICKOUT_FOR_DUPLICATE_LOGIN = 1;

    private int code;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "PKickoutInfo{code=" + code + ", reason=" + reason + "}";
    }
}
