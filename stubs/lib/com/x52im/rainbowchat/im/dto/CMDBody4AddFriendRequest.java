/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/** Command: localUserUid asks to add friendUserUid, with a note. */
public class CMDBody4AddFriendRequest implements Serializable {
    private String localUserUid;
    private String friendUserUid;
    private String desc;

    public void setLocalUserUid(String localUserUid) {
        this.localUserUid = localUserUid;
    }

    public void setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
