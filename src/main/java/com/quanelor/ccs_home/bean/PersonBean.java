/*
 * Holds one person's profile as a mutable record: a flat set of private fields, each read through
 * a getter and replaced through a setter, plus an inner OrganizationModel for the person's
 * organization. No method validates, converts or derives anything, and every getter returns the
 * field exactly as last set. Unset fields read null, 0 or false. Date and time values such as
 * birthday, createTime, updateTime and worktime are kept as plain strings, so any parsing or
 * formatting happens outside this class. Setters can be called in any order, and the organization
 * is a separate object reached through getOrganization and setOrganization.
 */
package com.quanelor.ccs_home.bean;

/**
 * Has only the implicit no-argument constructor. A new instance starts with every String and the
 * organization null, version, official and maritalStatus at 0, and deleted and disabled false, and
 * callers fill it field by field.
 */
public class PersonBean {

    /**
     * Plain int with no increment or comparison logic here, so it changes only through setVersion.
     */
    private int version;
    /**
     * avator and photo are separate String fields, and nothing here fills one from the other.
     */
    private String avator;
    private String personType;
    private String dutyLevel;
    private String dutyLevelName;
    private String homePhone;
    /**
     * deleted and disabled are primitive booleans read through isDeleted and isDisabled. A record
     * never given a value therefore reads as false, not as unknown.
     */
    private boolean deleted;
    /**
     * Held as a String here, while OrganizationModel keeps its own tabIndex as an int, so copying
     * one into the other needs an explicit conversion.
     */
    private String tabIndex;
    private String photo;
    private String orgType;
    private String bureauId;
    /**
     * Reference to an inner-class instance that stays null until setOrganization is called, so
     * callers of getOrganization must handle null.
     */
    private OrganizationModel organization;
    /**
     * Stored and returned unchanged, like password, and nothing here derives one from the other.
     */
    private String plainText;
    private String homeAddress;
    private String officialType;
    private String officePhone;
    /**
     * tenantID and tenantName are independent fields, and setting one neither looks up nor changes
     * the other.
     */
    private String tenantID;
    private boolean disabled;
    private String worktime;
    private String updateTime;
    /**
     * official and maritalStatus are ints defaulting to 0, so a record never given a value cannot
     * be told apart from one explicitly set to 0.
     */
    private int official;
    private String caid;
    private String duty;
    private String dn;
    private String policitalStatus;
    private int maritalStatus;
    private String tenantName;
    private String city;
    private String officeFax;
    private String description;
    /**
     * guidPath, dn, parentID, customID, systemName, orgType, description, name, createTime,
     * properties and id share names with fields of OrganizationModel. The two objects keep
     * separate copies, and no code here keeps them in step.
     */
    private String guidPath;
    private String innerRole;
    private String name;
    private String birthday;
    private String mobile;
    private String country;
    private String province;
    private String professional;
    /**
     * idtype and idnum are stored independently, and nothing checks one against the other.
     */
    private String idtype;
    private String sex;
    private String id;
    private String parentID;
    private String education;
    private String email;
    private String sign;
    private String officeAddress;
    private String systemName;
    private String customID;
    private String createTime;
    private String loginName;
    private String idnum;
    /**
     * Kept as the same String reference it was set with, and getPassword returns it unchanged.
     */
    private String password;
    private String properties;
    /**
     * roles and properties are single Strings, and any list or key-value structure inside them is
     * not split here.
     */
    private String roles;
    private String weixinId;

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
     * Returns the held reference itself, not a copy, so setters called on the returned
     * OrganizationModel change what this person holds.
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
     * Replaces the reference, and passing null detaches the organization. Nothing here copies the
     * argument, so one OrganizationModel can be shared by several persons, and a change to it
     * shows in all of them.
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

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Accepts any int, negatives included, with no range check.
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
     * Non-static inner class, so every instance is tied to an enclosing PersonBean and is created
     * through one, for example person.new OrganizationModel().
     */
    public class OrganizationModel {

        private String orgType;
        private String name;
        /**
         * Defaults to 0 under the no-argument constructor.
         */
        private int tabIndex;
        private String properties;
        private String createTime;
        private String description;
        private String customID;
        private String parentID;
        /**
         * values exists only on the organization side and has no counterpart field on PersonBean.
         */
        private String values;
        private String guidPath;
        private String systemName;
        private String dn;
        private String id;

        /**
         * Leaves every String null and tabIndex 0, and the fields are then filled through the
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

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void setValues(String values) {
            this.values = values;
        }

        /**
         * Assigns all thirteen fields in one step, in the order orgType, name, tabIndex,
         * properties, createTime, description, customID, parentID, values, guidPath, systemName,
         * dn, id. Twelve are Strings, so swapping two adjacent String arguments still compiles and
         * stores the values in the wrong fields.
         */
        public OrganizationModel(String orgType, String name, int tabIndex, String properties, String createTime, String description, String customID, String parentID, String values, String guidPath, String systemName, String dn, String id) {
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
