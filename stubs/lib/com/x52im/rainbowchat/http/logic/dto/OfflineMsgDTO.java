/*
 * Stand-in for the RainbowChat server's shared DTO com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). Only the members the app calls.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/** A chat message kept by the IM server while its receiver was offline. */
public class OfflineMsgDTO implements Serializable {
    /** Sender. */
    private String user_uid;
    private String chat_type;
    private int msg_type;
    private String msg_content;
    /** Fingerprint of the message. */
    private String msg_content2;
    private String history_time2;
    private String group_id;
    private String group_name;
    private String parent_fp;

    public String getUser_uid() {
        return user_uid;
    }

    public String getChat_type() {
        return chat_type;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_content2() {
        return msg_content2;
    }

    public String getHistory_time2() {
        return history_time2;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getParent_fp() {
        return parent_fp;
    }

    @Override
    public String toString() {
        return "OfflineMsgDTO{from=" + user_uid + ", chat_type=" + chat_type + ", msg_type=" + msg_type
                + ", fp=" + msg_content2 + "}";
    }
}
