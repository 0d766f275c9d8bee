/*
 * Mutable holder for a device's identity and system fields, with a getter and a setter for each
 * and a toString that prints them all; setters store values without checks.
 */
package com.quanelor.ccs_login.bean;

public class DeviceInfoBean {
    private String imei;
    private boolean isActivated;
    private String name;
    private String sim;
    /**
     * A primitive int, so an unset value reads as 0.
     */
    private int systemType;
    private String systemVersion;

    public String getImei() {
        return imei;
    }

    public boolean isIsActivated() {
        return isActivated;
    }

    public String getName() {
        return name;
    }

    public String getSim() {
        return sim;
    }

    public int getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        return "{" +
                "imei='" + imei + '\'' +
                ", isActivated=" + isActivated +
                ", name='" + name + '\'' +
                ", sim='" + sim + '\'' +
                ", systemType=" + systemType +
                ", systemVersion='" + systemVersion + '\'' +
                '}';
    }
}
