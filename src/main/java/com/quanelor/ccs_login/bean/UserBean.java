/*
 * Holds a person's record together with tenant, bureau and department strings: a UserBean wraps
 * one PersonBean and adds those three strings, while PersonBean carries the profile fields.
 * Neither class computes or checks anything. Each getter returns the field as last stored and each
 * setter overwrites it, so an object can be built through a constructor or field by field after
 * the no-argument constructor. No call order is required, and unset fields keep Java defaults:
 * null for strings and the list, 0 for ints and false for booleans.
 */
package com.quanelor.ccs_login.bean;

import java.util.List;

public class UserBean {

    /**
     * The wrapped person record is null until setPerson or a constructor that takes it stores one.
     * getPerson returns the same reference, so changes made to it through either side show in this
     * UserBean.
     */
    private PersonBean person;
    /**
     * This is kept separately from PersonBean's own tenantID field, and nothing here keeps the two
     * in step, so setting one leaves the other unchanged.
     */
    private String tenantId;
    private String bureauName;
    private String deptName;

    /**
     * Leaves all four fields null, for callers that fill the object through setters.
     */
    public UserBean() {
    }

    public String getBureauName() {
        return bureauName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setBureauName(String bureauName) {
        this.bureauName = bureauName;

    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setPerson(PersonBean person) {
        this.person = person;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public PersonBean getPerson() {
        return person;
    }

    public String getTenantId() {
        return tenantId;
    }


    /**
     * Sets only person and tenantId, so bureauName and deptName stay null until their setters are
     * called.
     */
    public UserBean(PersonBean person, String tenantId) {
        this.person = person;
        this.tenantId = tenantId;
    }

    /**
     * Fills all four fields and stores each argument as given, null included, with no checks.
     */
    public UserBean(PersonBean person, String tenantId, String bureauName, String deptName) {
        this.person = person;
        this.tenantId = tenantId;
        this.bureauName = bureauName;
        this.deptName = deptName;
    }

    /**
     * As a static nested class, a PersonBean can be created without any UserBean instance. Because
     * setPerson stores the reference, one PersonBean may be shared by several UserBeans, and a
     * change made through one is seen by all.
     */
    public static class PersonBean {

        /**
         * Every field below is plain storage: no field is derived from another, and no setter
         * checks format, length or range.
         */
        private String avator;
        private String birthday;
        private String caid;
        private String city;
        private String country;
        private String createTime;
        private String customID;
        /**
         * deleted and disabled default to false and are read through isDeleted and isDisabled, the
         * boolean getter form of JavaBeans naming.
         */
        private boolean deleted;
        private String description;
        private boolean disabled;
        private String dn;
        private String duty;
        private String dutyLevelName;
        /**
         * dutylevel starts at 0 under the no-argument constructor, like the other int fields
         * maritalStatus, official, sex, tabIndex and version, so a stored 0 cannot be told apart
         * from a value that was never set.
         */
        private int dutylevel;
        private String education;
        private String email;
        private String guidPath;
        private String homeAddress;
        private String homePhone;
        private String id;
        private String idnum;
        private String idtype;
        private String innerRole;
        private String loginName;
        private int maritalStatus;
        private String mobile;
        private String name;
        private String officeAddress;
        private String officeFax;
        private String officePhone;
        private int official;
        private String officialType;
        private String orderedPath;
        /**
         * Because of the wildcard type, getOrgPersonList yields elements only as Object and
         * setOrgPersonList accepts a list of any element type. The list is held by reference, not
         * copied.
         */
        private List<?> orgPersonList;
        private String orgType;
        private String parentID;
        private String password;
        private String personType;
        private String photo;
        private String plainText;
        private String policitalStatus;
        private String professional;
        private String properties;
        private String province;
        private String roles;
        private int sex;
        private String shortDN;
        private String sign;
        private String systemName;
        private int tabIndex;
        /**
         * This is distinct from the enclosing UserBean's tenantId, and the two may hold different
         * values.
         */
        private String tenantID;
        private String updateTime;
        private int version;
        private String weixinId;
        private String worktime;

        /**
         * The arguments are positional, and their order differs from the field order above:
         * createTime comes first, and id and orgPersonList come last. Many neighbouring parameters
         * are Strings, so swapping two still compiles and silently stores values in the wrong
         * fields. Check each position against this parameter list when calling or changing it.
         */
        public PersonBean(String createTime, boolean deleted, boolean disabled, String description, String customID,
                          String name, String orgType, String properties, String shortDN, int tabIndex, String systemName,
                          String guidPath, String avator, String updateTime, String birthday, String city, String country,
                          String duty, int dutylevel, String dutyLevelName, String education, String email, String homeAddress,
                          String homePhone, String innerRole, String loginName, int maritalStatus, String mobile, String officeAddress,
                          String officeFax, String officePhone, int official, String officialType, String password, String photo,
                          String plainText, String policitalStatus, String professional, String province, int sex, String sign,
                          String tenantID, int version, String worktime, String parentID, String roles, String personType,
                          String weixinId, String orderedPath, String caid, String idnum, String idtype, String dn, String id,
                          List<?> orgPersonList) {
            this.createTime = createTime;
            this.deleted = deleted;
            this.disabled = disabled;
            this.description = description;
            this.customID = customID;
            this.name = name;
            this.orgType = orgType;
            this.properties = properties;
            this.shortDN = shortDN;
            this.tabIndex = tabIndex;
            this.systemName = systemName;
            this.guidPath = guidPath;
            this.avator = avator;
            this.updateTime = updateTime;
            this.birthday = birthday;
            this.city = city;
            this.country = country;
            this.duty = duty;
            this.dutylevel = dutylevel;
            this.dutyLevelName = dutyLevelName;
            this.education = education;
            this.email = email;
            this.homeAddress = homeAddress;
            this.homePhone = homePhone;
            this.innerRole = innerRole;
            this.loginName = loginName;
            this.maritalStatus = maritalStatus;
            this.mobile = mobile;
            this.officeAddress = officeAddress;
            this.officeFax = officeFax;
            this.officePhone = officePhone;
            this.official = official;
            this.officialType = officialType;
            this.password = password;
            this.photo = photo;
            this.plainText = plainText;
            this.policitalStatus = policitalStatus;
            this.professional = professional;
            this.province = province;
            this.sex = sex;
            this.sign = sign;
            this.tenantID = tenantID;
            this.version = version;
            this.worktime = worktime;
            this.parentID = parentID;
            this.roles = roles;
            this.personType = personType;
            this.weixinId = weixinId;
            this.orderedPath = orderedPath;
            this.caid = caid;
            this.idnum = idnum;
            this.idtype = idtype;
            this.dn = dn;
            this.id = id;
            this.orgPersonList = orgPersonList;
        }

        /**
         * Leaves every field at its default, so a caller can set only the fields it has.
         */
        public PersonBean() {
        }

        public String getAvator() {
            return avator;
        }

        public String getBirthday() {
            return birthday;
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

        public String getDutyLevelName() {
            return dutyLevelName;
        }

        /**
         * The int level is kept apart from dutyLevelName; the two are set independently and never
         * cross-checked.
         */
        public int getDutylevel() {
            return dutylevel;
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

        public String getOrderedPath() {
            return orderedPath;
        }

        /**
         * Returns the stored list itself, so a caller that modifies it also changes this
         * PersonBean's list; returns null if it was never set.
         */
        public List<?> getOrgPersonList() {
            return orgPersonList;
        }

        public String getOrgType() {
            return orgType;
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

        public int getSex() {
            return sex;
        }

        public String getShortDN() {
            return shortDN;
        }

        public String getSign() {
            return sign;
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

        /**
         * Returns false unless setDeleted(true) or the full constructor stored true.
         */
        public boolean isDeleted() {
            return deleted;
        }

        /**
         * Returns false unless setDisabled(true) or the full constructor stored true.
         */
        public boolean isDisabled() {
            return disabled;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public void setDutyLevelName(String dutyLevelName) {
            this.dutyLevelName = dutyLevelName;
        }

        /**
         * Any int is accepted, negative values included.
         */
        public void setDutylevel(int dutylevel) {
            this.dutylevel = dutylevel;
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

        public void setOrderedPath(String orderedPath) {
            this.orderedPath = orderedPath;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list are
         * visible through getOrgPersonList.
         */
        public void setOrgPersonList(List<?> orgPersonList) {
            this.orgPersonList = orgPersonList;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public void setParentID(String parentID) {
            this.parentID = parentID;
        }

        /**
         * Stored and later returned unchanged; nothing in this class transforms the value.
         */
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

        /**
         * Any int is stored, because this class defines no allowed values.
         */
        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setShortDN(String shortDN) {
            this.shortDN = shortDN;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        /**
         * Changes only this PersonBean; an enclosing UserBean's tenantId is not updated.
         */
        public void setTenantID(String tenantID) {
            this.tenantID = tenantID;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Overwrites the value as given; nothing here increments or compares versions.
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
    }
}
