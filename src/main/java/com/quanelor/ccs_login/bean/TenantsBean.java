/*
 * Holds one tenant's login name and display name, plus a selection flag that TenantListAdapter
 * reads to choose the row icon.
 */
package com.quanelor.ccs_login.bean;

/**
 * 租户bean
 */
public class TenantsBean {
    private String tenantLoginName;
    private String tenantName;
    /**
     * False on creation through either constructor; only setSelect changes it.
     */
    private boolean select;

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

    public TenantsBean() {
    }

    /**
     * Sets both names and leaves select false.
     */
    public TenantsBean(String tenantLoginName, String tenantName) {
        this.tenantLoginName = tenantLoginName;
        this.tenantName = tenantName;
    }
}
