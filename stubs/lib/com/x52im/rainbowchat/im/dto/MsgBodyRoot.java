/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import com.google.gson.Gson;

import java.io.Serializable;

/** Body of a chat message: sender f, receiver t, content m and content type ty. */
public class MsgBodyRoot implements Serializable {
    protected int ty = MsgType.TYPE_TEXT;
    protected String f;
    protected String t;
    protected String m;

    /** The body as the sender wrote it (JSON), or null when there is none. */
    public static MsgBodyRoot parseFromSender(String json) {
        return new Gson().fromJson(json, MsgBodyRoot.class);
    }

    public int getTy() {
        return ty;
    }

    public String getF() {
        return f;
    }

    public String getT() {
        return t;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    @Override
    public String toString() {
        return "{ty=" + ty + ", f=" + f + ", t=" + t + ", m=" + m + "}";
    }
}
