/*
 * Carries one device's identity and system details as a mutable bean. Its toString renders every
 * field on a single brace-delimited line, with the string fields quoted.
 */
package com.quanelor.ccs_home.bean;

public class DeviceInfoBean {

    private String imei;
    private boolean isActivated;
    private String name;
    private String sim;
    private int systemType;
    private String systemVersion;

    public String getImei() {
        return imei;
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

    /**
     * Because the field itself is named isActivated, JavaBean introspection strips the is prefix
     * from isIsActivated and reports the property as "isActivated", which matches setIsActivated.
     */
    public boolean isIsActivated() {
        return isActivated;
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
        // Strings are wrapped in single quotes, but the boolean and the int are not. An unset imei
        // therefore prints as imei='null', giving for example {imei='null', isActivated=false,
        // ...}.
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
