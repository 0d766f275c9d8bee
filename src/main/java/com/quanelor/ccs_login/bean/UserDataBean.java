/*
 * Carries the result of an operation as a success flag and message, together with a person record
 * and a bureau name; it only stores and returns these values.
 */
package com.quanelor.ccs_login.bean;

public class UserDataBean {

    private boolean success;
    private String msg;
    private PersonBean person;
    private String bureauName;

    public UserDataBean() {
    }

    public String getBureauName() {
        return bureauName;
    }


    public String getMsg() {
        return msg;
    }

    public PersonBean getPerson() {
        return person;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBureauName(String bureauName) {
        this.bureauName = bureauName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPerson(PersonBean person) {
        this.person = person;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Leaves bureauName null; the four-argument constructor or setBureauName fills it.
     */
    public UserDataBean(boolean success, String msg, PersonBean person) {
        this.success = success;
        this.msg = msg;
        this.person = person;
    }

    /**
     * bureauName comes before person in this argument list, so the order differs from the field
     * order.
     */
    public UserDataBean(boolean success, String msg, String bureauName, PersonBean person) {
        this.success = success;
        this.msg = msg;
        this.bureauName = bureauName;
        this.person = person;
    }
}
