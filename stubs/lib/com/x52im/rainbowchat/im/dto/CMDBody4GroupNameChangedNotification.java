/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/** Notice: group gid got the name nnewGroupName. */
public class CMDBody4GroupNameChangedNotification implements Serializable {
    private String gid;
    private String nnewGroupName;
    private String notificationContent;

    public String getGid() {
        return gid;
    }

    public String getNnewGroupName() {
        return nnewGroupName;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    @Override
    public String toString() {
        return "{gid=" + gid + ", nnewGroupName=" + nnewGroupName + ", notificationContent=" + notificationContent + "}";
    }
}
