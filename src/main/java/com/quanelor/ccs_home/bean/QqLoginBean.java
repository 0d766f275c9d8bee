/*
 * Holds twelve values as a mutable record: strings such as access_token, openid and msg, and
 * numbers such as ret, expires_in and expires_time. Each has a plain getter and setter, and the
 * underscore names carry through to the accessors, for example getAccess_token. Nothing here is
 * derived or checked.
 */
package com.quanelor.ccs_home.bean;

public class QqLoginBean {

    /**
     * ret defaults to 0 like every numeric field, so an instance never given a value reads the
     * same as one set to 0.
     */
    private int ret;
    private String pay_token;
    private String pf;
    /**
     * query_authority_cost and expires_time are longs while the other numeric fields are ints, so
     * values beyond the int range fit only in those two.
     */
    private long query_authority_cost;
    private int authority_cost;
    private String openid;
    /**
     * expires_in and expires_time are stored independently, and nothing here computes one from the
     * other.
     */
    private int expires_in;
    private String pfkey;
    private String msg;
    private String access_token;
    private int login_cost;
    private long expires_time;

    public String getAccess_token() {
        return access_token;
    }

    public int getAuthority_cost() {
        return authority_cost;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public long getExpires_time() {
        return expires_time;
    }

    public int getLogin_cost() {
        return login_cost;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPay_token() {
        return pay_token;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public long getQuery_authority_cost() {
        return query_authority_cost;
    }

    public int getRet() {
        return ret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAuthority_cost(int authority_cost) {
        this.authority_cost = authority_cost;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    public void setLogin_cost(int login_cost) {
        this.login_cost = login_cost;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setQuery_authority_cost(long query_authority_cost) {
        this.query_authority_cost = query_authority_cost;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
