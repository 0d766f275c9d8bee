/*
 * Holds one group member's ids, nicknames and avatar file name, plus a UI selection flag.
 */
package com.quanelor.cmc.bean;

import lombok.Data;

@Data
public class GroupMemberBean {

    private String user_uid;
    private String g_id;
    private String nickname_ingroup;
    private String nickname;
    private String userAvatarFileName;

    /**
     * 是否被选中；transient，不参与 equals/hashCode
     */
    private transient boolean selected = false;
}
