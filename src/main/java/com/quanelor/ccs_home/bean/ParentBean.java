/*
 * Stores one record with identifiers such as id, parentID and tenantID, naming and contact
 * strings, int version and tabIndex values, two boolean flags, and an inner Values object. Its
 * only behaviour is getters that return fields and setters that overwrite them; nothing validates
 * fields or relates them to one another. Fields declared at the bottom of the class work exactly
 * like those at the top.
 */
package com.quanelor.ccs_home.bean;

public class ParentBean {

    private String id;
    private String tenantID;
    private String parentID;
    private String dn;
    /**
     * Kept as a String with no parsing, unlike the long createTime of reply entries.
     */
    private String createTime;
    private String orgType;
    private String properties;
    private String name;
    private String enName;
    private String gradeCode;
    private String divisionCode;
    private String deptFax;
    private String deptOffice;
    private String deptPhone;
    private String deptAddress;
    private String zipCode;
    private String description;
    /**
     * Exposed through getBureau rather than an is-getter, while select below uses isSelect; both
     * are plain booleans that default to false.
     */
    private boolean bureau;
    private String establishString;
    private String customID;
    /**
     * Primitive int, so an unset version reads as 0, the same as one explicitly set to 0.
     */
    private int version;
    private String guidPath;

    private String aliasName;
    /**
     * Defaults to false; setSelect may change it freely, and no other method in the class reads or
     * changes it.
     */
    private boolean select;

    public String getAliasName() {
        return aliasName;
    }

    public boolean getBureau() {
        return bureau;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomID() {
        return customID;
    }

    public String getDeptAddress() {
        return deptAddress;
    }

    public String getDeptFax() {
        return deptFax;
    }

    /**
     * Returns deptGivenName, which is declared near the bottom of the class; a field declared
     * after the methods that use it is legal and changes nothing.
     */
    public String getDeptGivenName() {
        return deptGivenName;
    }

    public String getDeptOffice() {
        return deptOffice;
    }

    public String getDeptPhone() {
        return deptPhone;
    }

    public String getDescription() {
        return description;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public String getDn() {
        return dn;
    }

    public String getEnName() {
        return enName;
    }

    public String getEstablishString() {
        return establishString;
    }

    public String getGradeCode() {
        return gradeCode;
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

    public String getParentID() {
        return parentID;
    }

    public String getProperties() {
        return properties;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTenantID() {
        return tenantID;
    }

    /**
     * Returns the stored Values instance, which stays null unless setValues was given one.
     */
    public Values getValues() {
        return values;
    }

    public int getVersion() {
        return version;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBureau(boolean bureau) {
        this.bureau = bureau;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setDeptAddress(String deptAddress) {
        this.deptAddress = deptAddress;
    }

    public void setDeptFax(String deptFax) {
        this.deptFax = deptFax;
    }

    public void setDeptGivenName(String deptGivenName) {
        this.deptGivenName = deptGivenName;
    }

    public void setDeptOffice(String deptOffice) {
        this.deptOffice = deptOffice;
    }

    public void setDeptPhone(String deptPhone) {
        this.deptPhone = deptPhone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setEstablishString(String establishString) {
        this.establishString = establishString;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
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

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public void setValues(Values values) {
        this.values = values;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * These three fields start as null, 0 and null; tabIndex is a primitive, so an unset index
     * cannot be told apart from 0.
     */
    private String deptGivenName;
    private int tabIndex;
    private Values values;

    /**
     * Non-static inner class, so every Values instance is bound to an enclosing ParentBean; it
     * declares no fields or methods of its own.
     */
    public class Values {
        /**
         * Private, so only code inside ParentBean and its nested classes can construct a Values.
         */
        private Values() {}
    }
}
