/*
 * Stand-in for the RainbowChat IM message body DTOs, com.x52im.rainbowchat.im.dto (outside code
 * that no registry serves). Only the members the app calls; they travel as JSON inside IM
 * packets, with these field names.
 */
package com.x52im.rainbowchat.im.dto;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;

/** Notice: the local user was invited by initveBeNickName into the group it describes. */
public class CMDBody4MyselfBeInvitedGroupResponse extends GroupEntity {
    private String initveBeNickName;

    public String getInitveBeNickName() {
        return initveBeNickName;
    }
}
