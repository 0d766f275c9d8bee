/*
 * Holds one department record as plain fields, with Lombok generating getters, setters, equals,
 * hashCode and toString. Both the class and its nested ValuesBean implement Serializable, so the
 * whole object graph can be serialized.
 */
package com.quanelor.cmc.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class DepartmentBean implements Serializable {

    private String id;
    private String orgType;
    private String name;
    private String dn;
    private int tabIndex;
    private String properties;
    private String createTime;
    private String description;
    private String customID;
    private String parentID;
    private ValuesBean values;
    private String guidPath;
    private String aliasName;
    private String deptGivenName;
    private String enName;
    private String gradeCode;
    private String divisionCode;
    private String deptAddress;
    private String deptOffice;
    private String deptFax;
    private String deptPhone;
    private String zipCode;
    private String establishDate;
    private int version;
    private String tenantID;
    /**
     * Because the field is a primitive boolean, Lombok names the getter isBureau() rather than
     * getBureau().
     */
    private boolean bureau;


    @Data
    public static class ValuesBean implements Serializable {
    }
}
