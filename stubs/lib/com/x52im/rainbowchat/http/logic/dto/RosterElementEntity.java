/*
 * Stand-in for the RainbowChat server's shared DTO com.x52im.rainbowchat.http.logic.dto
 * (outside code that no registry serves). Only the members the app calls; the IM server
 * stand-in (stubs/server) sends it as JSON with the same field names.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;
import java.util.Observer;

/** A user of the IM service: a friend in the roster, or the local user. */
public class RosterElementEntity implements Serializable {
    public static final int LIVE_STATUS_OFFLINE = 0;
    public static final int LIVE_STATUS_ONLINE = 1;

    /** Told of every change of a user's live status: String[]{uid, "1"|"0", time}. */
    private static Observer liveStatusChangeObs = null;

    private String user_uid;
    private String nickname;
    private String nickname_remark;
    private String userAvatarFileName;
    private String user_mail;
    private String ex10;
    private String mustVersion4A;
    private String mustVersionDesc4A;
    private String token;
    private int liveStatus = LIVE_STATUS_OFFLINE;

    public static void setLiveStatusChangeObs(Observer obs) {
        liveStatusChangeObs = obs;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The remark the local user gave this friend, else the nickname. */
    public String getNickNameWithRemark() {
        return nickname_remark != null && nickname_remark.length() > 0 ? nickname_remark : nickname;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public String getUser_mail() {
        return user_mail;
    }

    public String getEx10() {
        return ex10;
    }

    public String getMustVersion4A() {
        return mustVersion4A;
    }

    public String getMustVersionDesc4A() {
        return mustVersionDesc4A;
    }

    public String getToken() {
        return token;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
        if (liveStatusChangeObs != null) {
            liveStatusChangeObs.update(null, new String[]{user_uid, String.valueOf(liveStatus),
                    String.valueOf(System.currentTimeMillis())});
        }
    }

    public boolean isOnline() {
        return liveStatus == LIVE_STATUS_ONLINE;
    }

    public void online() {
        setLiveStatus(LIVE_STATUS_ONLINE);
    }

    public void offline() {
        setLiveStatus(LIVE_STATUS_OFFLINE);
    }

    @Override
    public String toString() {
        return "RosterElementEntity{uid=" + user_uid + ", nickname=" + nickname + ", liveStatus=" + liveStatus + "}";
    }
}
