/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

/** Body of a group message: t is the group id, nickName the sender's, parentFp its fingerprint. */
public class MsgBody4Group extends MsgBodyRoot {
    /** Sender id of system notices in a group. */
    public static final String SYSTEM_SENDER = "0";

    private String nickName;
    private String parentFp;

    public static MsgBody4Group constructGroupChatMsgBody(int type, String fromUid, String nickName, String gid,
                                                         String content, String parentFp) {
        MsgBody4Group body = new MsgBody4Group();
        body.ty = type;
        body.f = fromUid;
        body.nickName = nickName;
        body.t = gid;
        body.m = content;
        body.parentFp = parentFp;
        return body;
    }

    /** A system notice (type 90) shown in group gid. */
    public static MsgBody4Group constructGroupSystenMsgBody(String gid, String content) {
        return constructGroupChatMsgBody(MsgType.TYPE_SYSTEAM$INFO, SYSTEM_SENDER, "", gid, content, null);
    }

    public String getNickName() {
        return nickName;
    }

    public String getParentFp() {
        return parentFp;
    }

    @Override
    public String toString() {
        return "{ty=" + ty + ", f=" + f + ", nickName=" + nickName + ", t=" + t + ", m=" + m + ", parentFp=" + parentFp + "}";
    }
}
