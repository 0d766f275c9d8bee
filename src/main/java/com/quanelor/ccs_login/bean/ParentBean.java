/*
 * Mutable holder for the fields of an organization record, with one private field and a plain
 * getter and setter for each, plus an empty inner Values type. Setters store the given value
 * without checks, so strings start null, booleans false and ints 0 until set. Nothing here reads
 * one field to derive another.
 */
package com.quanelor.ccs_login.bean;

public class ParentBean {

    private String aliasName;
    /**
     * A boolean whose getter uses the get prefix, unlike isSelect.
     */
    private boolean bureau;
    private String createTime;
    private String customID;
    private String deptAddress;
    private String deptFax;
    private String deptGivenName;
    private String deptOffice;
    private String deptPhone;
    private String description;
    private String divisionCode;
    private String dn;
    private String enName;
    private String establishString;
    private String gradeCode;
    private String guidPath;
    private String id;
    private String name;
    private String orgType;
    private String parentID;
    private String properties;
    /**
     * A selection flag kept alongside the record data; it is false until setSelect changes it.
     */
    private boolean select;
    /**
     * An int here, as in PersonBean.OrganizationModel, while PersonBean itself keeps tabIndex as a
     * String.
     */
    private int tabIndex;
    private String tenantID;
    /**
     * Typed as the empty inner class, so it carries no data of its own;
     * PersonBean.OrganizationModel keeps its values field as a String instead.
     */
    private Values values;
    /**
     * A primitive int, so an unset version reads as 0 and cannot be told apart from an explicit 0.
     */
    private int version;
    private String zipCode;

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

    /**
     * Returns the flag last given to setSelect, or false by default.
     */
    public boolean isSelect() {
        return select;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTenantID() {
        return tenantID;
    }

    public Values getValues() {
        return values;
    }

    public int getVersion() {
        return version;
    }

    public String getZipCode() {
        return zipCode;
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

    /**
     * Code outside ParentBean can pass only null or a Values taken from some ParentBean, since it
     * cannot construct one itself.
     */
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
     * A non-static inner class with no fields: each instance is tied to an enclosing ParentBean,
     * and the private constructor lets only code inside ParentBean create one.
     */
    public class Values {
        private Values() {
        }
    }
}
