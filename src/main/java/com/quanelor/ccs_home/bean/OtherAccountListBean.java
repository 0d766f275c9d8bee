/*
 * Holds three boolean flags, success, wx and qq, each false until set; the getters use the is
 * prefix expected for boolean bean properties.
 */
package com.quanelor.ccs_home.bean;

public class OtherAccountListBean {

    private boolean success;
    private boolean wx;
    private boolean qq;

    public boolean isQq() {
        return qq;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isWx() {
        return wx;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setWx(boolean wx) {
        this.wx = wx;
    }
}
