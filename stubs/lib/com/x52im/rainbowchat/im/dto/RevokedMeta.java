/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A revoke notice: which message (fpForMessage) was taken back by whom (uid, nickName), and
 * whose message it was (beUid, beNickName). Kept as the content of the revoked message.
 */
public class RevokedMeta implements Serializable {
    private String fpForMessage;
    private String uid;
    private String nickName;
    private String beUid;
    private String beNickName;

    public RevokedMeta() {
    }

    public RevokedMeta(String fpForMessage, String uid, String nickName) {
        this.fpForMessage = fpForMessage;
        this.uid = uid;
        this.nickName = nickName;
    }

    /** Whose message was revoked (null when the operator revoked an own message). */
    public void setBe(String beUid, String beNickName) {
        this.beUid = beUid;
        this.beNickName = beNickName;
    }

    public static RevokedMeta fromJSON(String json) {
        try {
            return new Gson().fromJson(json, RevokedMeta.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJSON(RevokedMeta meta) {
        return new Gson().toJson(meta);
    }

    public String getFpForMessage() {
        return fpForMessage;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBeUid() {
        return beUid;
    }

    public String getBeNickName() {
        return beNickName;
    }

    @Override
    public String toString() {
        return "RevokedMeta{fp=" + fpForMessage + ", uid=" + uid + ", nickName=" + nickName + "}";
    }
}
