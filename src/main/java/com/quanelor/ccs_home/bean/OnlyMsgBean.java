/*
 * Reply that carries only a success flag and a message, with no data.
 */
package com.quanelor.ccs_home.bean;

/**
 * 只带结果与消息的应答
 */
public class OnlyMsgBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
