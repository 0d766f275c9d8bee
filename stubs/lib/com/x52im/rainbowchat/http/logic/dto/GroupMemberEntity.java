/*
 * Stand-in for the RainbowChat server's shared DTO com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). Only the members the app calls.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/** One member of a chat group. */
public class GroupMemberEntity implements Serializable {
    private String user_uid;
    private String g_id;
    private String nickname_ingroup;
    private String nickname;
    private String userAvatarFileName;
    private transient boolean selected = false;

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getNickname_ingroup() {
        return nickname_ingroup;
    }

    public void setNickname_ingroup(String nickname_ingroup) {
        this.nickname_ingroup = nickname_ingroup;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
