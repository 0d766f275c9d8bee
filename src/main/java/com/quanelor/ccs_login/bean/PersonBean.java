/*
 * Mutable holder for a person record, with identity, contact, job, tenant and organization fields
 * and a plain getter and setter for each, without checks. The only nested structure is
 * organization, an OrganizationModel inner class that mirrors an organization unit with its own
 * getters, setters and two constructors. Strings start null, booleans false and ints 0 until set.
 * Nothing here derives one field from another or validates the format of any value.
 */
package com.quanelor.ccs_login.bean;

public class PersonBean {

    private String avator;
    /**
     * Stored as a raw String with no parsing or format check; the same holds for createTime,
     * updateTime and worktime.
     */
    private String birthday;
    private String bureauId;
    private String caid;
    private String city;
    private String country;
    private String createTime;
    private String customID;
    /**
     * Read through isDeleted and false until set, so a record whose flag was never set reads as
     * not deleted.
     */
    private boolean deleted;
    private String description;
    /**
     * Read through isDisabled; it stays false unless setDisabled(true) is called.
     */
    private boolean disabled;
    private String dn;
    private String duty;
    private String dutyLevel;
    /**
     * dutyLevel and dutyLevelName are separate Strings, and setting one does not update the other.
     */
    private String dutyLevelName;
    private String education;
    private String email;
    private String guidPath;
    private String homeAddress;
    private String homePhone;
    private String id;
    private String idnum;
    /**
     * idtype and idnum are stored independently, and nothing checks one against the other.
     */
    private String idtype;
    private String innerRole;
    private String loginName;
    /**
     * A primitive int, so when never set it reads as 0 and cannot be told apart from an explicit
     * 0; the same holds for official and version.
     */
    private int maritalStatus;
    private String mobile;
    private String name;
    private String officeAddress;
    private String officeFax;
    private String officePhone;
    private int official;
    private String officialType;
    private String orgType;
    /**
     * An OrganizationModel needs an enclosing PersonBean, e.g. person.new OrganizationModel().
     * Nothing ties the object held here to this PersonBean, so it may come from a different one.
     */
    private OrganizationModel organization;
    private String parentID;
    private String password;
    private String personType;
    private String photo;
    private String plainText;
    private String policitalStatus;
    private String professional;
    private String properties;
    private String province;
    /**
     * Kept as one String; nothing here splits it into separate entries.
     */
    private String roles;
    private String sex;
    private String sign;
    private String systemName;
    /**
     * A String here, while OrganizationModel and ParentBean keep tabIndex as an int, so a value
     * such as "3" must be parsed by the caller before numeric use.
     */
    private String tabIndex;
    /**
     * tenantID and tenantName are stored independently, and nothing keeps them consistent with
     * each other or with organization.
     */
    private String tenantID;
    private String tenantName;
    private String updateTime;
    private int version;
    private String weixinId;
    private String worktime;

    public String getAvator() {
        return avator;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBureauId() {
        return bureauId;
    }

    public String getCaid() {
        return caid;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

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

    public String getDuty() {
        return duty;
    }

    public String getDutyLevel() {
        return dutyLevel;
    }

    public String getDutyLevelName() {
        return dutyLevelName;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getGuidPath() {
        return guidPath;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getId() {
        return id;
    }

    public String getIdnum() {
        return idnum;
    }

    public String getIdtype() {
        return idtype;
    }

    public String getInnerRole() {
        return innerRole;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * Returns the String exactly as set, with no normalisation of its format.
     */
    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getOfficeFax() {
        return officeFax;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public int getOfficial() {
        return official;
    }

    public String getOfficialType() {
        return officialType;
    }

    public String getOrgType() {
        return orgType;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this PersonBean.
     */
    public OrganizationModel getOrganization() {
        return organization;
    }

    public String getParentID() {
        return parentID;
    }

    public String getPassword() {
        return password;
    }

    public String getPersonType() {
        return personType;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getPolicitalStatus() {
        return policitalStatus;
    }

    public String getProfessional() {
        return professional;
    }

    public String getProperties() {
        return properties;
    }

    public String getProvince() {
        return province;
    }

    public String getRoles() {
        return roles;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public String getTenantID() {
        return tenantID;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public String getWorktime() {
        return worktime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBureauId(String bureauId) {
        this.bureauId = bureauId;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setDutyLevel(String dutyLevel) {
        this.dutyLevel = dutyLevel;
    }

    public void setDutyLevelName(String dutyLevelName) {
        this.dutyLevelName = dutyLevelName;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGuidPath(String guidPath) {
        this.guidPath = guidPath;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public void setInnerRole(String innerRole) {
        this.innerRole = innerRole;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public void setOfficeFax(String officeFax) {
        this.officeFax = officeFax;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setOfficialType(String officialType) {
        this.officialType = officialType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    /**
     * Stores the given reference, null included, so later changes to that object are seen through
     * getOrganization.
     */
    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setPolicitalStatus(String policitalStatus) {
        this.policitalStatus = policitalStatus;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Takes the String as given, with no numeric check.
     */
    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * Overwrites the stored value without comparing it to createTime.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores any int, negatives included; nothing here increments it.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    /**
     * A non-static inner class: each instance holds a reference to an enclosing PersonBean, so one
     * can only be made through an existing PersonBean, e.g. person.new OrganizationModel().
     */
    public class OrganizationModel {
        private String orgType;
        private String name;
        /**
         * A primitive int, 0 when the object is built with the no-argument constructor and the
         * field is never set.
         */
        private int tabIndex;
        private String properties;
        private String createTime;
        private String description;
        private String customID;
        private String parentID;
        /**
         * Kept as a String, unlike ParentBean, whose values field uses its own empty Values class.
         */
        private String values;
        private String guidPath;
        private String systemName;
        private String dn;
        private String id;

        /**
         * Leaves every field at its default (null strings, tabIndex 0), to be filled through the
         * setters.
         */
        public OrganizationModel() {
        }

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

        public String getSystemName() {
            return systemName;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public String getValues() {
            return values;
        }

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

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        /**
         * Accepts any int, negatives included.
         */
        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void setValues(String values) {
            this.values = values;
        }

        /**
         * Takes all 13 fields by position in declaration order. Every parameter but the third
         * (tabIndex, an int) is a String, so swapped string arguments compile without error.
         */
        public OrganizationModel(String orgType, String name, int tabIndex, String properties, String createTime
                , String description, String customID, String parentID, String values, String guidPath
                , String systemName, String dn, String id) {
            // Each argument is stored as given, null included.
            this.orgType = orgType;
            this.name = name;
            this.tabIndex = tabIndex;
            this.properties = properties;
            this.createTime = createTime;
            this.description = description;
            this.customID = customID;
            this.parentID = parentID;
            this.values = values;
            this.guidPath = guidPath;
            this.systemName = systemName;
            this.dn = dn;
            this.id = id;
        }
    }
}
