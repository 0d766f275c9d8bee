/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

/**
 * Body of a temporary (stranger) chat message: cy is the chat kind (0 guest), m2 an extra
 * content field, nickName and userAvatarFileName describe the sender.
 */
public class MsgBody4Guest extends MsgBodyRoot {
    private int cy = 0;
    private String m2;
    private String nickName;
    private String userAvatarFileName;

    public static MsgBody4Guest constructGuestChatMsgBody(int type, String fromUid, String nickName, String toUid,
                                                         String content) {
        MsgBody4Guest body = new MsgBody4Guest();
        body.ty = type;
        body.f = fromUid;
        body.nickName = nickName;
        body.t = toUid;
        body.m = content;
        return body;
    }

    public int getCy() {
        return cy;
    }

    public String getM2() {
        return m2;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }
}
