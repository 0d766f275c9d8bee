/*
 * Holds five response values with a plain getter and setter for each and no checks: description,
 * detail and error strings plus httpStatus and status ints.
 */
package com.quanelor.ccs_home.bean;

public class SmsBean {

    private String description;
    /**
     * httpStatus and status are separate ints, both 0 until set, so an unset instance reads as
     * status 0.
     */
    private int httpStatus;
    private int status;
    private String detail;
    private String error;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getError() {
        return error;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
