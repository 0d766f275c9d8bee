/*
 * Holds a response made of a success flag, a message, a bureau name and a person. The person
 * field's type is the simple name PersonBean, which Java resolves within this package rather than
 * to the nested UserBean.PersonBean, so the person objects of the two beans are different types.
 */
package com.quanelor.ccs_home.bean;

public class UserDataBean {

    /**
     * Reads false until set.
     */
    private boolean success;
    private String msg;
    private String bureauName;
    private PersonBean person;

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

    public UserDataBean(boolean success, String msg, String bureauName, PersonBean person) {
        this.success = success;
        this.msg = msg;
        this.bureauName = bureauName;
        this.person = person;
    }
}
