/*
 * Pairs a tenantLoginName with a tenantName and a select flag, all mutable through setters.
 */
package com.quanelor.ccs_home.bean;

public class TenantsBean {
    private boolean select;
    private String tenantLoginName;
    private String tenantName;


    /**
     * Leaves select untouched, so every new instance starts unselected under either constructor.
     */
    public TenantsBean(String tenantLoginName, String tenantName) {
        this.tenantLoginName = tenantLoginName;
        this.tenantName = tenantName;
    }

    public TenantsBean() {
    }

    public String getTenantLoginName() {
        return tenantLoginName;
    }

    public String getTenantName() {
        return tenantName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTenantLoginName(String tenantLoginName) {
        this.tenantLoginName = tenantLoginName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
