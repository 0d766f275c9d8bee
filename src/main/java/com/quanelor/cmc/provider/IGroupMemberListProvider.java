package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.GroupMemberBean;

import java.util.List;

import unnamed.d81;
import unnamed.u4;

/**
 * The member list of one group, looked up by group id.
 */
public interface IGroupMemberListProvider extends u4 {
    // 根据组ID获取成员
    d81<List<GroupMemberBean>> getGroupMemberList(String groupId);

    @Override
    void init(Context context);
}
