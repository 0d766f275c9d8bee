/*
 * Keeps the signed-in user's friend roster in an observable list and answers lookups against it by
 * matching getUser_uid with equals. Data is fetched from the server either synchronously through
 * refreshRosterSync or on a background task through refreshRosterAsync, and both paths end in
 * putFriends, which loads the list and notifies observers once. getFriendInfoByUid triggers a
 * synchronous refresh when the list is empty. putFriend and remove edit single entries, and
 * putFriend first drops any existing entry with the same uid.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl;

import android.content.Context;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.RefreshRosterAsyncTask;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.Logger2;

/**
 * 好友列表对象服务工具类。
 */
public class FriendsListProvider {

    private static final String TAG = FriendsListProvider.class.getSimpleName();
    private final ArrayListObservable<RosterElementEntity> rosterData = new ArrayListObservable<>();

    /**
     * 从服务端获取当前用户的好友列表数据。
     */
    public static DataFromServer getRosterDatasFromServer(Context context) {
        // Without a user id no request is made: an alert is shown and a default failed result is
        // returned, which refreshRosterSync treats as failure.
        if (UserInfoData.getUserId() == null) {
            ToolKits.fetalErrorAlert(context);
            return DataFromServer.createDefaultFailed();
        } else {
            return HttpRestHelper.submitGetRosterToServer(UserInfoData.getUserId());
        }
    }

    /**
     * 根据用户id，查询好友信息。
     *
     * @param uid 用户id
     * @return 好友信息
     */
    public RosterElementEntity getFriendInfoByUid(String uid) {
        Logger2.log(TAG, "uid:::" + uid + ",,,,size::::" + this.rosterData.getDataList().size());
        // 如果列表数据为空，那么重新取数据。
        if (this.rosterData.getDataList().isEmpty()) {
            // This refresh runs on the calling thread and uses the application context. If the
            // refresh fails or returns no friends, the loop below finds nothing and the method
            // returns null.
            this.refreshRosterSync(AppContext.getContext());
        }
        for (RosterElementEntity eachRe : rosterData.getDataList()) {
            if (eachRe.getUser_uid().equals(uid)) {
                return eachRe;
            }
        }
        Logger2.log(TAG, "查询好友信息,没有找到");
        return null;
    }

    public RosterElementEntity getFriendInfoByUserId(String uid) {
        return this.getFriendInfoByUid(uid);
    }

    /**
     * Performs a linear scan and returns the first matching position, or -1 when nothing matches;
     * putFriend relies on the -1 to skip removal.
     */
    public int getIndex(String info) {
        if (rosterData != null) {
            for (int i = 0; i < rosterData.getDataList().size(); i++) {
                RosterElementEntity re = rosterData.get(i);
                if (re.getUser_uid().equals(info)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The same list instance is returned whether or not a refresh ran, so callers holding it see
     * later changes.
     */
    public ArrayListObservable<RosterElementEntity> getRosterData(Context context, boolean needRefreshFirst) {
        if (needRefreshFirst) {
            this.refreshRosterSync(context);
        }
        return rosterData;
    }

    public boolean isUserInRoster(String uid) {
        if (this.rosterData != null) {
            for (RosterElementEntity eachRe : rosterData.getDataList()) {
                if (eachRe.getUser_uid().equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks each entry offline in place; this method sends no observer notification itself.
     */
    public void offlineAll() {
        if (rosterData != null) {
            for (RosterElementEntity re : rosterData.getDataList()) {
                re.offline();
            }
        }
    }

    /**
     * Counts the entries whose isOnline is true, which gives 0 for an empty roster.
     */
    public int onlineCount() {
        int i = 0;
        if (rosterData != null) {
            for (RosterElementEntity re : rosterData.getDataList()) {
                if (re.isOnline()) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * 将指定的好友信息放入好友列表中（已存在的会先被删除）。
     *
     * @param position 插入位置
     * @param re 好友信息
     */
    public void putFriend(int position, RosterElementEntity re) {
        // Example: for the roster [A,B,C], putFriend(0, C) finds C at index 2, removes it with
        // notification, then inserts it at 0, giving [C,A,B]. The position is applied after the
        // removal.
        if (this.isUserInRoster(re.getUser_uid())) {
            int del_i = this.getIndex(re.getUser_uid());
            if (del_i != -1) {
                this.remove(del_i);
            }
            Log.d(TAG, re.getUser_uid() + "已存在好友列表中，本次将先将老的从数据模型中删除后，再继续正常逻辑。");
        }

        rosterData.add(position, re);
    }

    public void putFriends(ArrayList<RosterElementEntity> list) {
        // Observers get a single notification with update type unknow and the last entry as
        // payload. An empty list sends no notification here.
        this.rosterData.putDataList(list, false);
        if (this.rosterData.getDataList().size() > 0) {
            ArrayListObservable.UpdateDataToObserver data = new ArrayListObservable.UpdateDataToObserver<>(ArrayListObservable.UpdateTypeToObserver.unknow, this.rosterData.get(this.rosterData.getDataList().size() - 1));
            this.rosterData.notifyObservers(data);
        }
    }

    public void refreshRosterAsync(Context context) {
        // postData receives the parsed roster and feeds it to putFriends. This method returns
        // before the data arrives.
        new RefreshRosterAsyncTask(context) {
            @Override
            public void postData(ArrayList<RosterElementEntity> rosterData) {
                FriendsListProvider.this.putFriends(rosterData);
            }
        }.execute();
    }

    public boolean refreshRosterSync(Context context) {
        boolean result = false;
        DataFromServer rosterStr = getRosterDatasFromServer(context);
        // A null result, or one whose isSuccess is false, leaves the current list untouched and
        // returns false.
        if (rosterStr != null && rosterStr.isSuccess()) {
            result = true;
        }
        if (result) {
            // The return value is cast to String and parsed into entries before being loaded
            // through putFriends.
            ArrayList<RosterElementEntity> rosterData = HttpRestHelper.parseGetRosterFromServer((String) rosterStr.getReturnValue());
            putFriends(rosterData);
        }
        return result;
    }

    /**
     * 将指定索引的好友从好友列表中删除。
     *
     * @param position 索引
     * @return 是否删除成功
     */
    public boolean remove(int position) {
        // Notifies observers. Like the two-argument form, it reports success when the underlying
        // remove returns a non-null element.
        return remove(position, true);
    }

    public int size() {
        return this.rosterData.getDataList().size();
    }

    public int getIndex(RosterElementEntity re) {
        return getIndex(re.getUser_uid());
    }

    /**
     * 将指定的好友信息放入好友列表的首位。
     *
     * @param re 好友信息
     */
    public void putFriend(RosterElementEntity re) {
        // Any existing entry for the same uid is removed first, so the friend ends up at index 0
        // exactly once.
        this.putFriend(0, re);
    }

    /**
     * 将指定索引的好友从好友列表中删除。
     *
     * @param position 索引
     * @param notifyObservable 是否通知观察者
     * @return 是否删除成功
     */
    public boolean remove(int position, boolean notifyObservable) {
        return this.rosterData.remove(position, notifyObservable) != null;
    }
}
