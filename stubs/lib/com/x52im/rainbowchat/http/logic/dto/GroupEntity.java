/*
 * Stand-in for the RainbowChat server's shared DTO com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). Only the members the app calls; field names match the
 * app's IGroupListProvider.Group, which is filled from it by a JSON round trip.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/** A chat group and the local user's place in it. */
public class GroupEntity implements Serializable {
    /** Group id of the world channel, a group every user is in. */
    public static final String WORLD_CHAT_GID = "-1";

    private String g_id;
    private String g_status;
    private String g_name;
    private String g_owner_user_uid;
    private String g_notice;
    private String max_member_count;
    private String g_member_count;
    private String create_user_name;
    private String create_time;
    private String g_owner_name;
    private String nickname_ingroup;
    /** "1" when the local user is a member. */
    private String imIsInGroup;
    private String g_notice_updatetime;
    private String g_notice_updateuid;
    private String g_notice_updatenick;

    public static boolean isWorldChat(String gid) {
        return WORLD_CHAT_GID.equals(gid);
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_owner_user_uid() {
        return g_owner_user_uid;
    }

    public void setG_owner_user_uid(String g_owner_user_uid) {
        this.g_owner_user_uid = g_owner_user_uid;
    }

    public String getG_notice() {
        return g_notice;
    }

    public void setG_notice(String g_notice) {
        this.g_notice = g_notice;
    }

    public String getG_notice_updatetime() {
        return g_notice_updatetime;
    }

    public void setG_notice_updatetime(String g_notice_updatetime) {
        this.g_notice_updatetime = g_notice_updatetime;
    }

    public String getG_notice_updateuid() {
        return g_notice_updateuid;
    }

    public void setG_notice_updateuid(String g_notice_updateuid) {
        this.g_notice_updateuid = g_notice_updateuid;
    }

    public void setG_notice_updatenick(String g_notice_updatenick) {
        this.g_notice_updatenick = g_notice_updatenick;
    }

    public String getG_member_count() {
        return g_member_count;
    }

    public void setG_member_count(String g_member_count) {
        this.g_member_count = g_member_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getG_owner_name() {
        return g_owner_name;
    }

    public void setG_owner_name(String g_owner_name) {
        this.g_owner_name = g_owner_name;
    }

    public String getNickname_ingroup() {
        return nickname_ingroup;
    }

    public void setNickname_ingroup(String nickname_ingroup) {
        this.nickname_ingroup = nickname_ingroup;
    }

    public boolean myselfIsInGroup() {
        return "1".equals(imIsInGroup);
    }

    /** Takes over every field of another copy of the same group. */
    public void update(GroupEntity other) {
        g_status = other.g_status;
        g_name = other.g_name;
        g_owner_user_uid = other.g_owner_user_uid;
        g_notice = other.g_notice;
        max_member_count = other.max_member_count;
        g_member_count = other.g_member_count;
        create_user_name = other.create_user_name;
        create_time = other.create_time;
        g_owner_name = other.g_owner_name;
        nickname_ingroup = other.nickname_ingroup;
        imIsInGroup = other.imIsInGroup;
        g_notice_updatetime = other.g_notice_updatetime;
        g_notice_updateuid = other.g_notice_updateuid;
        g_notice_updatenick = other.g_notice_updatenick;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupEntity && g_id != null && g_id.equals(((GroupEntity) o).g_id);
    }

    @Override
    public int hashCode() {
        return g_id == null ? 0 : g_id.hashCode();
    }

    @Override
    public String toString() {
        return "GroupEntity{g_id=" + g_id + ", g_name=" + g_name + ", g_member_count=" + g_member_count + "}";
    }
}
