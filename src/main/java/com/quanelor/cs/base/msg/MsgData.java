/*
 * Declares only a private log tag and no other members.
 */
package com.quanelor.cs.base.msg;

public class MsgData {
    private static final String TAG = "MsgData";
}
