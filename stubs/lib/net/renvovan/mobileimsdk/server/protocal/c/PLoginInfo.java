/*
 * Stand-in for the MobileIMSDK client library (net.renvovan.mobileimsdk, outside code that no
 * registry serves): the content of a login packet.
 */
package net.renvovan.mobileimsdk.server.protocal.c;

public class PLoginInfo {
    private String loginUserId;
    private String loginToken;

    public PLoginInfo(String loginUserId, String loginToken) {
        this.loginUserId = loginUserId;
        this.loginToken = loginToken;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
