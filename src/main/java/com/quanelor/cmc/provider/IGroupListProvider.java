/*
 * Declares an ARouter provider service that exposes the group list as LiveData, with Group as the
 * row type it carries, so callers observe changes instead of receiving a single result.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

import lombok.Data;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface IGroupListProvider extends IProvider {

    LiveData<List<Group>> getGroups();

    @Override
    void init(Context context);

    @Data
    class Group {
        private String g_id;
        private String g_status;
        private String g_name;
        private String g_owner_user_uid;
        private String g_notice;
        /**
         * Member counts are kept as strings like every other field here, so callers must parse
         * them before doing arithmetic.
         */
        private String max_member_count;
        private String g_member_count;
        private String create_user_name;
        private String create_time;
        private String g_owner_name;
        private String nickname_ingroup;
        private String imIsInGroup;
        private String g_notice_updatetime;
        private String g_notice_updateuid;
        private String g_notice_updatenick;
    }
}
