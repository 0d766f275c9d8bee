/*
 * Plain mutable record of twenty fields, each read and written by its own getter and setter with
 * no validation, conversion or side effect; eighteen are strings and two are ints. With no equals
 * or hashCode overrides, two instances compare by identity, unlike the Lombok-based beans beside
 * it.
 */
package com.quanelor.ccs_home.bean;

public class ContactBean {

    /**
     * Kept as a raw string; nothing here parses or checks its format, so any date conversion is
     * left to callers.
     */
    private String createTime;
    private String customID;
    private String description;
    private String dn;
    private String enName;
    private String guidPath;
    private String id;
    private String name;
    private String orgType;
    private String organizationCode;
    private String organizationType;
    /**
     * Only a string identifier; this class holds no reference to a parent ContactBean and does not
     * resolve one.
     */
    private String parentID;
    private String principalIDNum;
    private String principalIDType;
    private String principalName;
    /**
     * Held as one opaque string that this class neither parses nor splits.
     */
    private String properties;
    private String systemName;
    /**
     * The two int fields default to 0 when never set, so a stored 0 cannot be told apart from an
     * absent value.
     */
    private int tabIndex;
    private String tenantID;
    private int version;

    /**
     * Getters return the stored value as it is, which is null for any string field that was never
     * set.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getCustomID() {
        return customID;
    }

    public String getDescription() {
        return description;
    }

    public String getDn() {
        return dn;
    }

    public String getEnName() {
        return enName;
    }

    public String getGuidPath() {
        return guidPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrgType() {
        return orgType;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public String getParentID() {
        return parentID;
    }

    public String getPrincipalIDNum() {
        return principalIDNum;
    }

    public String getPrincipalIDType() {
        return principalIDType;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public String getProperties() {
        return properties;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTenantID() {
        return tenantID;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Setters store the argument directly and accept null, overwriting any earlier value.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setGuidPath(String guidPath) {
        this.guidPath = guidPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setPrincipalIDNum(String principalIDNum) {
        this.principalIDNum = principalIDNum;
    }

    public void setPrincipalIDType(String principalIDType) {
        this.principalIDType = principalIDType;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    /**
     * As with the other setters, there is no range check, so negative versions are stored too.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
