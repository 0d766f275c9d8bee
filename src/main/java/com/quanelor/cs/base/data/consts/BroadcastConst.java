/*
 * Holds string names for the login and ad-finished broadcasts.
 */
package com.quanelor.cs.base.data.consts;

public class BroadcastConst {
    public static final String LOGIN_BROADCAST = "login";
    public static final String AD_FINISH = "ad";
}
