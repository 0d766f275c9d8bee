/*
 * Holds one contact's profile as a mutable bean: private fields, each reached only through a
 * matching getX/setX pair, plus the default constructor. Nothing here validates, converts or links
 * fields. Callers fill an instance through the setters, or through any mapper that follows
 * JavaBean naming, and read the same values back. Each setter replaces its field, and each getter
 * returns whatever reference was stored, including null.
 */
package com.quanelor.ccs_home.bean;

/**
 * equals and hashCode come from Object, so two instances with identical field values are still
 * different keys in a HashSet or HashMap. Removing duplicate contacts therefore needs an explicit
 * comparison on a chosen field, such as id.
 */
public class ContactListBean {

    /**
     * Every String field is null until its setter is called. Nothing here swaps in an empty
     * string, so callers must handle null themselves.
     */
    private String avator;
    private String birthday;
    private String bureauId;
    private String caid;
    private String city;
    private String country;
    /**
     * createTime and updateTime are kept as raw text and never parsed here. Sorting by them
     * compares characters, which follows time order only if every value shares one fixed-width,
     * most-significant-first format.
     */
    private String createTime;
    private String customID;
    /**
     * deleted is a Boolean wrapper, so it has three states: TRUE, FALSE and null when never set.
     * An unboxing test such as if (bean.getDeleted()) throws NullPointerException in the null
     * state, while Boolean.TRUE.equals(bean.getDeleted()) treats null as false.
     */
    private Boolean deleted;
    private String description;
    /**
     * disabled has the same three states as deleted and the same unboxing risk when read directly
     * into a boolean.
     */
    private Boolean disabled;
    private String dn;
    private String dut;
    private String dutyLevel;
    private String dutyLevelName;
    private String education;
    private String email;
    private String ersonType;
    private String guidPath;
    private String homeAddress;
    private String homePhone;
    private String id;
    private String idnum;
    private String idtype;
    private String innerRole;
    private String loginName;
    /**
     * maritalStatus is a primitive int, so an unset value reads as 0 and cannot be told apart from
     * an explicit 0. The same holds for official, sex, tabIndex and version.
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
    private String parentID;
    private String password;
    private String photo;
    private String plainText;
    private String policitalStatus;
    private String professiona;
    private String properties;
    private String province;
    private String roles;
    private int sex;
    private String sign;
    private String systemName;
    private int tabIndex;
    private String tenantID;
    private String updateTime;
    /**
     * version is only stored here; nothing in this class increments it or compares two values.
     */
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

    /**
     * The getter uses the get prefix because the type is the Boolean wrapper. JavaBean
     * introspection accepts the is prefix only for primitive boolean, so the property resolves to
     * "deleted".
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public String getDn() {
        return dn;
    }

    public String getDut() {
        return dut;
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

    /**
     * JavaBean decapitalization turns this pair into the property "ersonType", spelled exactly as
     * the field. A mapper following that convention therefore matches only that key.
     */
    public String getErsonType() {
        return ersonType;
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
     * Only the first letter is lowered when deriving property names, so getParentID maps to
     * "parentID". The same rule gives "customID" and "tenantID", and keys cased differently will
     * not match.
     */
    public String getParentID() {
        return parentID;
    }

    public String getPassword() {
        return password;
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

    public String getProfessiona() {
        return professiona;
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
     * Setters accept any value, including null or an empty string, and overwrite without checks. A
     * later getter returns exactly what the last caller passed.
     */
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

    /**
     * Passing null here returns the field to its unset state, which any caller that unboxes
     * getDeleted must guard against.
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * As with setDeleted, null is accepted and later reads back as null rather than false.
     */
    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setDut(String dut) {
        this.dut = dut;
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

    public void setErsonType(String ersonType) {
        this.ersonType = ersonType;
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

    /**
     * No range is enforced: any int, negative values included, is stored as given, and this class
     * attaches no meaning to particular codes.
     */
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

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setProfessiona(String professiona) {
        this.professiona = professiona;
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
     * sex takes any int, like maritalStatus; what each number means is decided outside this class.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * tabIndex is stored as given. Nothing here keeps it unique among contacts or sorts by it.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * version is overwritten directly, so two instances describing the same contact can hold
     * different versions without this class detecting it.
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
