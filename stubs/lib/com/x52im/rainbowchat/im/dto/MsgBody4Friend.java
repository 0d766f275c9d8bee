/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

/** Body of a message between two friends. */
public class MsgBody4Friend extends MsgBodyRoot {
    public static MsgBody4Friend constructFriendChatMsgBody(String fromUid, String toUid, String content, int type) {
        MsgBody4Friend body = new MsgBody4Friend();
        body.f = fromUid;
        body.t = toUid;
        body.m = content;
        body.ty = type;
        return body;
    }
}
