/*
 * Holds the result of a mobile-number login as a tree of plain data objects. The top level carries
 * a code and a success flag, one detailed UserBean whose PersonBean holds the full personal
 * record, and a list of lighter User entries. Every class here only stores values: each getter
 * returns its field as last set, and each setter overwrites it with no validation, copying or
 * cross-field checks. Nothing in these classes links the User list to the UserBean, so code that
 * fills or reads them must keep the two consistent itself. Unset fields keep Java defaults: null
 * for references, 0 for ints and false for booleans.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

/**
 * A freshly constructed instance reports code 0, success false, and a null user and list until the
 * setters are called, so readers should check success and null before following user or list.
 */
public class LoginByMobileBean {

    /**
     * Numeric status kept beside the success flag; the class does not check that the two agree, so
     * a reader of only one may see a different picture than a reader of both.
     */
    private int code;
    /**
     * Primitive boolean, so an instance whose flag was never set reads as unsuccessful through
     * isSuccess.
     */
    private boolean success;
    /**
     * Single detailed record typed as the nested UserBean rather than User; stays null when not
     * set.
     */
    private UserBean user;
    /**
     * Entries typed as the lighter nested User class; the field may be null, empty or hold several
     * entries, and the bean does not restrict which.
     */
    private List<User> list;

    public int getCode() {
        return code;
    }

    /**
     * Returns the very list object that was stored, not a copy, so adding to or removing from the
     * result changes this bean's contents.
     */
    public List<User> getList() {
        return list;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Keeps the caller's list reference, so later changes made through that reference stay visible
     * here; passing null clears the list.
     */
    public void setList(List<User> list) {
        this.list = list;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Flat entry in which every field is a String, including ids, phone and tenant values; nothing
     * is parsed or checked, so an empty string and null stay distinct states.
     */
    public static class User {

        /**
         * Stored separately from userId below; both are set independently and nothing here keeps
         * them equal.
         */
        private String id;
        private String userId;
        private String mobile;
        private String avator;
        private String userName;
        private String userLoginName;
        private String tenantLoginName;
        private String tenantName;
        private String tenantId;
        /**
         * Returned by getPassword exactly as stored; the class applies no masking or
         * transformation to it.
         */
        private String password;
        /**
         * Null when never set; the bean cannot tell a missing value from one explicitly set to
         * null.
         */
        private String qqId;
        /**
         * 部门名
         * 当前账号所属部门
         */
        private String deptName;
        private String wxId;


        /**
         * The accessor keeps the field's own spelling, so getter-based tools see the property name
         * as avator.
         */
        public String getAvator() {
            return avator;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }

        public String getQqId() {
            return qqId;
        }

        public String getTenantId() {
            return tenantId;
        }

        public String getTenantLoginName() {
            return tenantLoginName;
        }

        public String getTenantName() {
            return tenantName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserLoginName() {
            return userLoginName;
        }

        public String getUserName() {
            return userName;
        }

        public String getWxId() {
            return wxId;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setQqId(String qqId) {
            this.qqId = qqId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setTenantLoginName(String tenantLoginName) {
            this.tenantLoginName = tenantLoginName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserLoginName(String userLoginName) {
            this.userLoginName = userLoginName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }
    }

    /**
     * Detailed holder referenced from the top-level user field; beside three String fields it
     * nests the PersonBean, which is where most of the personal data lives.
     */
    public static class UserBean {

        private String deptName;
        /**
         * Spelled tenantId here, while PersonBean uses tenantID; the two are separate fields with
         * separate accessors, and no code here synchronises them.
         */
        private String tenantId;
        private String bureauName;
        /**
         * Null until setPerson is called, so reading any PersonBean value through
         * getUser().getPerson() needs both user and person checked for null first.
         */
        private PersonBean person;

        public String getBureauName() {
            return bureauName;
        }

        public String getDeptName() {
            return deptName;
        }

        /**
         * Returns the nested PersonBean itself rather than a copy, so setters called on the result
         * change the record held here.
         */
        public PersonBean getPerson() {
            return person;
        }

        public String getTenantId() {
            return tenantId;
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

        /**
         * Fields with shared stems, such as dutylevel with dutyLevelName or official with
         * officialType, are fully independent; setting one never changes the other.
         */
        public static class PersonBean {

            private String id;
            private String tenantID;
            private String parentID;
            private String dn;
            private String name;
            private String shortDN;
            private String loginName;
            private String idtype;
            private String caid;
            private String idnum;
            private String homeAddress;
            private String homePhone;
            private String mobile;
            private String worktime;
            private String guidPath;
            private String orderedPath;
            private String photo;
            private String email;
            private String weixinId;
            private String avator;
            private String country;
            private String province;
            private String city;
            private String personType;
            private String professional;
            private String duty;
            private String description;
            private String customID;
            /**
             * Primitive int, so an absent value reads as 0 and cannot be told apart from an
             * explicit 0.
             */
            private int version;
            private String createTime;
            private String updateTime;
            private String properties;
            private String sign;
            private String dutyLevelName;
            /**
             * Defaults to 0; the class itself never sorts or orders anything by it.
             */
            private int tabIndex;
            /**
             * Defaults to false, so an instance never given a value is reported as not deleted by
             * isDeleted.
             */
            private boolean deleted;
            private String innerRole;
            private String plainText;
            private int dutylevel;
            private String policitalStatus;
            /**
             * Kept as an int code; the class gives no meaning to particular numbers and accepts
             * any int, negative ones included.
             */
            private int maritalStatus;
            private String education;
            private String officeAddress;
            private String officePhone;
            private String officeFax;
            private int official;
            private String officialType;
            private String orgPersonList;
            private String systemName;
            private String roles;
            /**
             * Like deleted, defaults to false, so isDisabled returns false unless
             * setDisabled(true) was called.
             */
            private boolean disabled;

            public String getAvator() {
                return avator;
            }

            /**
             * Reads birthday, which is declared at the end of the class; Java lets methods use a
             * field declared below them, so this ordering has no effect.
             */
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

            public String getOrgPersonList() {
                return orgPersonList;
            }

            public String getOrgType() {
                return orgType;
            }

            public String getParentID() {
                return parentID;
            }

            /**
             * Returns the stored String unchanged, as User.getPassword does for its own separate
             * field.
             */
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

            /**
             * Returns 0 both when no value was set and when 0 was set explicitly, since sex is a
             * primitive int.
             */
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

            public void setOrgPersonList(String orgPersonList) {
                this.orgPersonList = orgPersonList;
            }

            public void setOrgType(String orgType) {
                this.orgType = orgType;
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

            public void setTenantID(String tenantID) {
                this.tenantID = tenantID;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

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
             * These four fields are declared after all the accessors but behave exactly like those
             * at the top; sex starts at 0 and the other three start null.
             */
            private int sex;
            private String orgType;
            private String password;
            private String birthday;
        }
    }
}
