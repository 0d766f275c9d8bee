/*
 * Models a user-info result: a success flag, a message, a bureau name and a nested person record.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for each class here.
 * The outer class and PersonBean are both marked as Room entities, and PersonBean is keyed by its
 * id string. OrganizationModel is a plain nested holder with no Room annotations.
 */
package com.quanelor.cmc.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Data
@Entity
public class UserInfoBean {

    private boolean success;
    private String msg;
    private String bureauName;
    private PersonBean person;

    @Data
    @Entity
    public static class PersonBean {

        /**
         * Room uses id as the primary key, so two records with the same id map to one row; a
         * String primary key must be non-null for Room.
         */
        @NonNull
        @PrimaryKey
        private String id;
        private String bureauName;
        private String orgType;
        private String name;
        private String tabIndex;
        private String properties;
        private String createTime;
        private String description;
        private String customID;
        private String parentID;
        private String guidPath;
        private String systemName;
        private String loginName;
        private String password;
        private String birthday;
        private String country;
        private String avator;
        private String city;
        /**
         * official, maritalStatus and version are primitives, so an unset value reads as 0 rather
         * than null.
         */
        private int official;
        private String officialType;
        private String duty;
        private String dutyLevel;
        private String dutyLevelName;
        private String email;
        private String sex;
        private String province;
        private String officeAddress;
        private String officePhone;
        private String officeFax;
        private String homeAddress;
        private String homePhone;
        private String mobile;
        private String policitalStatus;
        private String education;
        private int maritalStatus;
        private String professional;
        private int version;
        /**
         * disabled and deleted read as false when never set.
         */
        private boolean disabled;
        private boolean deleted;
        private String worktime;
        private String photo;
        private String sign;
        private String tenantID;
        private String tenantName;
        private String plainText;
        private String innerRole;
        private String bureauId;
        private String roles;
        private String personType;
        private String weixinId;
        private String updateTime;
        private String idnum;
        private String idtype;
        private String caid;
        private String dn;

        @Data
        public static class OrganizationModel {
            private String orgType;
            private String name;
            /**
             * tabIndex is an int here but a String in PersonBean, so copying it between the two
             * needs a conversion.
             */
            private int tabIndex;
            private String properties;
            private String createTime;
            private String description;
            private String customID;
            private String parentID;
            private String values;
            private String guidPath;
            private String systemName;
            private String dn;
            private String id;
            private String tenantID;
        }

        /**
         * Leaves every field at its default, to be filled through the generated setters.
         */
        public PersonBean() {}

        /**
         * Sets only the key; every other field stays null, 0 or false until set.
         */
        public PersonBean(@NonNull String id){
            this.id = id;
        }
    }
}
