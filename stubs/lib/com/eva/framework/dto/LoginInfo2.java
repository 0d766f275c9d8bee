/*
 * Stand-in for the EVA framework's com.eva.framework.dto (outside code that no registry serves):
 * the legacy login form sent to the IM HTTP service. Only the members the app calls.
 */
package com.eva.framework.dto;

import java.io.Serializable;

public class LoginInfo2 implements Serializable {
    private String loginName;
    private String loginPsw;
    private String clientVersion;
    private String deviceInfo;
    private String osType;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPsw() {
        return loginPsw;
    }

    public void setLoginPsw(String loginPsw) {
        this.loginPsw = loginPsw;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
