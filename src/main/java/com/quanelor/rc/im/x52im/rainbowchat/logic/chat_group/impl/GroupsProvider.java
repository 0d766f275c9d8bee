/*
 * Holds the in-memory list of groups for the current user, wrapped in an ArrayListObservable so
 * observers see changes. The list is filled from the server in one of two ways: synchronously
 * through refreshGroupsListSync, which getGroupsListData calls when asked to refresh, or
 * asynchronously through RefreshGroupsAsyncTask. Both paths end in putGroups. Lookups by group ID
 * scan the list linearly and report a miss as null or -1, and the remove overloads that take an ID
 * go through getIndex and checkIndexValid. The static helpers resolve nicknames and ownership
 * against the logged-in user, reaching this provider through Const.getIMClientManager().
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl;

import android.content.Context;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.RefreshGroupsAsyncTask;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.FileSizeFormatter;

public class GroupsProvider {
    private static final String TAG = "GroupsProvider";
    /**
     * 群信息列表数据。
     */
    private ArrayListObservable<GroupEntity> groupsListData = new ArrayListObservable<>();

    /**
     * 返回默认设置的世界频道“虚拟”群对象（群ID为"-1"）。
     *
     * @return 返回世界频道的“虚拟”群对象
     */
    public static GroupEntity getDefaultWordChatEntity() {
        GroupEntity d = new GroupEntity();
        // The ID "-1" is what marks this virtual world-channel entity; a new object is built on
        // each call.
        d.setG_id("-1");
        d.setG_name("世界频道");
        return d;
    }

    /**
     * 同步方式从服务端获取群列表。
     *
     * @param context
     * @return {@link DataFromServer}对象，当前用户未登录时返回默认的失败结果
     */
    public static DataFromServer getGroupsListFromServer(Context context) {
        //** 当前用户没有登录
        if (UserInfoData.getUserId() == null) {
            // Without a logged-in user no request is made: an error alert is shown and a default
            // failed result is returned, which refreshGroupsListSync treats as failure.
            ToolKits.fetalErrorAlert(context);
            return DataFromServer.createDefaultFailed();
        }
        return HttpRestHelper.submitGetGroupsListFromServer(UserInfoData.getUserId());
    }

    /**
     * 返回用户在群中显示的昵称：u_nickname不为空时返回它，否则返回nickInGroup。
     */
    public static String getMickNameInGroup(String nickInGroup, String u_nickname) {
        // Returns u_nickname unless FileSizeFormatter.isEmpty(u_nickname, true) rejects it, in
        // which case nickInGroup is returned as given, possibly null.
        return !(FileSizeFormatter.isEmpty(u_nickname, true) ? true : false) ? u_nickname : nickInGroup;
    }

    /**
     * 返回当前用户在群中的“我”的群昵称。
     * 如果给定的群昵称为空，则以“我”的真实昵称代替，
     * 如果还没有，则返回""。
     *
     * @param context   Context
     * @param groupUid  当前用户在该群中设置的群昵称
     * @return 以“我”的真实昵称代替，如果还没有，则返回""
     */
    public static String getMyNickNameInGroup(Context context, String groupUid) {
        // The groupUid argument is used as the nickname itself and is returned when not empty.
        // Otherwise the user name is returned if a user is logged in, else "".
        if (!(FileSizeFormatter.isEmpty(groupUid, true) ? true : false))
            return groupUid;

        if (UserInfoData.getUserId() != null)
            return UserInfoData.getUserName();
        return "";
    }

    /**
     * 返回当前用户在指定群中的“我”的群昵称。
     * 如果不存在相应的数据，则以“我”的真实昵称代替，
     * 如果还没有，则返回""。
     *
     * @param context   Context
     * @param gid     返回当前用户在哪个群的“我”的群昵称？
     * @return 以“我”的真实昵称代替，如果还没有，则返回""，出错时返回null
     */
    public static String getMyNickNameInGroupEx(Context context, String gid) {
        String rs = null;
        try {
            // Reads the provider held by the shared client manager rather than any particular
            // instance. A group that is not found falls back to getMyNickNameInGroup with null,
            // giving the user name or "". Any exception yields null.
            GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);
            rs = (ge != null) ? getMyNickNameInGroup(context, ge.getNickname_ingroup()) : getMyNickNameInGroup(context, null);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return rs;
    }

    /**
     * 判断给定的用户是否是当前用户（即是否是群主）
     *
     * @param user_uid 群主的用户ID
     */
    public static boolean isGroupOwner(String user_uid) {
        // Compares against the logged-in user's ID; a null user_uid gives false.
        return UserInfoData.getUserId().equals(user_uid);
    }

    /**
     * 判断本用户是否是给定群的群主
     *
     * @param gid
     */
    public static boolean isThisGroupOwner(String gid) {
        GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);
        if (ge != null)
            return isGroupOwner(ge.getG_owner_user_uid());
        return false;
    }

    /**
     * 判断数据index有效否。
     *
     * @param index
     * @return true表示index是有效的，否则无效
     */
    public boolean checkIndexValid(int index) {
        // The valid range is 0 to size-1. On an empty list size-1 is -1, so every index fails,
        // including the -1 miss value from getIndex.
        return (index >= 0 && index <= (this.groupsListData.getDataList().size() - 1));
    }

    /**
     * 查找指定ID的群信息，如果没有找到数据则返回null。
     *
     * @param gid
     * @return 如果没有找到数据则返回null，否则返回需要的群信息
     */
    public GroupEntity getGroupInfoByGid(String gid) {
        if (this.groupsListData != null) {
            // Returns the first entry whose g_id equals gid; the cost grows with the number of
            // groups.
            for (GroupEntity ge : this.groupsListData.getDataList()) {
                if (ge.getG_id().equals(gid)) {
                    return ge;
                }
            }
        }
        return null;
    }

    /**
     * @param context     Context
     * @param needRefresh true表示需要同步方法从网络刷新数据，否则直接返回内存中已缓存的数据
     */
    public ArrayListObservable<GroupEntity> getGroupsListData(Context context, boolean needRefresh) {

        if (needRefresh) {
            refreshGroupsListSync(context);
        }

        return this.groupsListData;
    }

    /**
     * 获得指定群ID在群信息列表中的索引（位置）。
     *
     * @param gid
     * @return >=0时表示有效，否则未找到此群
     */
    public int getIndex(String gid) {
        if (this.groupsListData != null) {

            for (int i = 0; i < this.groupsListData.getDataList().size(); i++) {
                if (groupsListData.get(i).getG_id().equals(gid))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 检查当前给定的群ID是否在群信息列表中有相应的数据。
     *
     * @param g_id
     * @return true表示有相应的数据，否则没有
     */
    public boolean isInGroupList(String g_id) {
        if (this.groupsListData != null) {

            for (GroupEntity ge : this.groupsListData.getDataList()) {

                // 找到有需要的数据
                if (ge.getG_id().equals(g_id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 添加一个群信息数据。
     *
     * @param index
     * @param groupDTO
     */
    public void putGroup(int index, GroupEntity groupDTO) {
        //** 如果此群已存在，则添加到它已有的位置
        if (isInGroupList(groupDTO.getG_id())) {
            // When the g_id is already listed, the index argument is ignored and the existing
            // entry is replaced at its position.
            int existIndex = this.getIndex(groupDTO.getG_id());
            // Passes false where the one-argument remove overloads pass true as trySyncToServer.
            // The new entity is re-added at the same index, so the list order is kept.
            this.groupsListData.remove(existIndex, false);
            this.groupsListData.add(existIndex, groupDTO);
        }
        //** 否则添加到给定位置
        else {
            this.groupsListData.add(index, groupDTO);
        }
    }

    /**
     * 设置多个群信息数据。
     *
     * @param infoList 群信息列表
     */
    public void putGroups(ArrayList<GroupEntity> infoList) {
        // putDataList is called with false, and afterwards a single add-type notification carrying
        // the last element is sent by hand. Observers get one update per batch, and an empty batch
        // sends none.
        this.groupsListData.putDataList(infoList, false);

        // 通知观察者：数据已改变
        if (this.groupsListData.getDataList().size() > 0) {
            GroupEntity ge = groupsListData.get(this.groupsListData.getDataList().size() - 1);
            ArrayListObservable.UpdateDataToObserver<GroupEntity> up = new ArrayListObservable.UpdateDataToObserver<>(ArrayListObservable.UpdateTypeToObserver.add, ge);
            this.groupsListData.notifyObservers(up);
        }
    }

    /**
     * 异步方式从服务端刷新群信息，刷新成功后会通知观察者。
     *
     * @param context
     */
    public void refreshGroupsListAsync(Context context) {
        new RefreshGroupsAsyncTask(context) {
            @Override
            public void postData(ArrayList<GroupEntity> rows) {
                // Rows fetched by the task go through putGroups, the same path as the synchronous
                // refresh, so observers are notified the same way.
                putGroups(rows);
            }
        }.execute();
    }

    /**
     * 同步方式从服务端刷新群信息，刷新成功后会通知观察者。
     *
     * @param context
     * @return true表示刷新成功，否则失败
     */
    public boolean refreshGroupsListSync(Context context) {
        boolean success = false;
        DataFromServer dfs = getGroupsListFromServer(context);
        // A null result or a non-success flag both count as failure and leave the current list
        // untouched.
        success = (dfs != null && dfs.isSuccess());
        if (success) {
            // The return value is cast to String and parsed into group entities before being
            // stored.
            this.putGroups(HttpRestHelper.parseGetGroupsListFromServer((String) dfs.getReturnValue()));
        }
        return success;
    }

    /**
     * 删除一条群信息数据。
     *
     * @param index 要删除的元素的索引
     */
    public boolean remove(int index) {
        // The one-argument overloads pass true for trySyncToServer.
        return this.remove(index, true);
    }

    /**
     * 删除一条群信息数据。
     *
     * @param index 要删除的元素的索引
     * @param trySyncToServer 传给{@link ArrayListObservable}删除方法的标志
     * @return true表示删除成功
     */
    public boolean remove(int index, boolean trySyncToServer) {

        if (this.checkIndexValid(index)) {

            // 删除数据
            GroupEntity dto = this.groupsListData.remove(index, trySyncToServer);
            //** 返回上面刚刚remove()了的数据
            if (dto != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加一个群信息数据到列表开头。
     *
     * @param dto
     */
    public void putGroup(GroupEntity dto) {
        // New groups go to the front unless the ID is already listed, in which case the existing
        // position is kept.
        this.putGroup(0, dto);
    }

    /**
     * 删除一条群信息数据。
     *
     * @param gid 要删除的元素的群ID
     */
    public boolean remove(String gid) {
        return remove(gid, true);
    }

    /**
     * 获得指定群信息在群信息列表中的索引（位置）。
     *
     * @param gi
     */
    public int getIndex(GroupEntity gi) {
        return this.getIndex(gi.getG_id());
    }

    /**
     * 删除一条群信息数据。
     *
     * @param groupUid
     * @param trySyncToServer 传给{@link ArrayListObservable}删除方法的标志
     */
    public boolean remove(String groupUid, boolean trySyncToServer) {
        // An unknown ID gives index -1, which checkIndexValid rejects, so the call returns false
        // without touching the list.
        return this.remove(this.getIndex(groupUid), trySyncToServer);
    }


    /**
     * 返回当前的群信息数据条数。
     *
     * @return int
     */
    public int size() {
        return this.groupsListData.getDataList().size();
    }

    public void updateGroup(GroupEntity group) {
        if (group != null) {
            // Copies the new values into the object already in the list via update, so references
            // held elsewhere see the change. An unknown or null-argument group is ignored, and
            // this method sends no observer notification itself.
            GroupEntity exist = this.getGroupInfoByGid(group.getG_id());
            if (exist != null) {
                exist.update(group);
            }
        }
    }
}
