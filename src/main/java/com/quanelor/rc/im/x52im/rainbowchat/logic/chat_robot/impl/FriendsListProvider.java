/*
 * Holds the signed-in user's friend roster in one observable list and answers lookups against it.
 * The list is filled either by refreshRosterSync, which fetches through getRosterDatasFromServer
 * and parses the reply, or by refreshRosterAsync in a background task. Both paths end in
 * putFriends, which hands the list over and then notifies observers. Lookups by uid scan the list
 * from the start, and getFriendInfoByUid loads the roster itself when the list is empty. putFriend
 * removes the first entry with the same uid before inserting, so adding a known friend again does
 * not duplicate them.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.impl;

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
import java.util.Iterator;

import unnamed.AppContext;
import unnamed.Logger2;

public class FriendsListProvider {
   private static final String TAG = "FriendsListProvider";
   private final ArrayListObservable<RosterElementEntity> rosterData = new ArrayListObservable<>();

   /**
    * With no stored user id, this shows the error alert and returns a default failed result
    * without contacting the server. Otherwise the server reply is returned as it comes.
    */
   public static DataFromServer getRosterDatasFromServer(Context context) {
      String userId = UserInfoData.getUserId();
      if (userId == null) {
         ToolKits.fetalErrorAlert(context);
         return DataFromServer.createDefaultFailed();
      } else {
         return HttpRestHelper.submitGetRosterToServer(UserInfoData.getUserId());
      }
   }

   public RosterElementEntity getFriendInfoByUid(String uid) {
      Logger2.log(TAG, "uid:::" + uid + ",,,,size::::" + this.rosterData.getDataList().size());
      // Load the roster synchronously when nothing has been loaded yet
      if (this.rosterData.getDataList().isEmpty()) {
         this.refreshRosterSync(AppContext.getContext());
      }

      Iterator iterator = this.rosterData.getDataList().iterator();

      RosterElementEntity entity;
      // The loop ends in one of two ways: it returns null once the iterator is exhausted, or it
      // stops at the first entry whose uid equals the argument and leaves that entry in entity.
      do {
         if (!iterator.hasNext()) {
            Logger2.log(TAG, "查询好友信息,没有找到");
            return null;
         }

         entity = (RosterElementEntity)iterator.next();
      } while(!entity.getUser_uid().equals(uid));

      return entity;
   }

   public RosterElementEntity getFriendInfoByUserId(String uid) {
      return this.getFriendInfoByUid(uid);
   }

   public int getIndex(RosterElementEntity entity) {
      return this.getIndex(entity.getUser_uid());
   }

   /**
    * Returns the zero-based position of the first entry with this uid, or -1 when there is none.
    * For example, with uids [a, b, c], getIndex("b") returns 1 and getIndex("d") returns -1.
    */
   public int getIndex(String uid) {
      int index;
      if (this.rosterData != null) {
         index = 0;

         while(true) {
            if (index >= this.rosterData.getDataList().size()) {
               return -1;
            }

            if (((RosterElementEntity)this.rosterData.get(index)).getUser_uid().equals(uid)) {
               break;
            }

            ++index;
         }
      } else {
         index = -1;
      }

      return index;
   }

   /**
    * Returns the shared live list rather than a snapshot, so callers see later changes. With
    * refresh true, the blocking server reload finishes before the list is returned.
    */
   public ArrayListObservable<RosterElementEntity> getRosterData(Context context, boolean refresh) {
      if (refresh) {
         this.refreshRosterSync(context);
      }

      return this.rosterData;
   }

   public boolean isUserInRoster(String uid) {
      if (this.rosterData != null) {
         Iterator iterator = this.rosterData.getDataList().iterator();

         while(iterator.hasNext()) {
            if (((RosterElementEntity)iterator.next()).getUser_uid().equals(uid)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Calls offline on every entry in place without changing which entries the list holds.
    */
   public void offlineAll() {
      if (this.rosterData != null) {
         Iterator iterator = this.rosterData.getDataList().iterator();

         while(iterator.hasNext()) {
            ((RosterElementEntity)iterator.next()).offline();
         }
      }

   }

   /**
    * Counts the entries whose isOnline is true, so an empty roster gives 0.
    */
   public int onlineCount() {
      int count = 0;
      if (this.rosterData != null) {
         Iterator iterator = this.rosterData.getDataList().iterator();

         while(iterator.hasNext()) {
            if (((RosterElementEntity)iterator.next()).isOnline()) {
               ++count;
            }
         }
      }

      return count;
   }

   public void putFriend(int position, RosterElementEntity entity) {
      // An existing entry for the same user is removed before inserting the new one
      if (this.isUserInRoster(entity.getUser_uid())) {
         int index = this.getIndex(entity.getUser_uid());
         if (index != -1) {
            // This removal goes through remove(index), which passes notify true to the list before
            // the new entry is inserted below.
            this.remove(index);
         }

         Log.d(TAG, entity.getUser_uid() + "已存在好友列表中，本次将先将老的从数据模型中删除后，再继续正常逻辑。");
      }

      this.rosterData.add(position, entity);
   }

   public void putFriend(RosterElementEntity entity) {
      this.putFriend(0, entity);
   }

   /**
    * The whole list is passed to putDataList. Afterwards, and only when the roster is non-empty,
    * observers get a single update of type unknow carrying the last entry, so an empty result
    * sends no notification from here.
    */
   public void putFriends(ArrayList<RosterElementEntity> list) {
      this.rosterData.putDataList(list, false);
      if (this.rosterData.getDataList().size() > 0) {
         ArrayListObservable observable = this.rosterData;
         ArrayListObservable.UpdateDataToObserver update = new ArrayListObservable.UpdateDataToObserver(ArrayListObservable.UpdateTypeToObserver.unknow, this.rosterData.get(this.rosterData.getDataList().size() - 1));
         observable.notifyObservers(update);
      }

   }

   /**
    * Returns at once. putFriends runs later from the task's postData with the fetched list.
    */
   public void refreshRosterAsync(Context context) {
      (new RefreshRosterAsyncTask(context) {
         @Override
         public void postData(ArrayList<RosterElementEntity> list) {
            FriendsListProvider.this.putFriends(list);
         }
      }).execute(new String[0]);
   }

   /**
    * Returns true only for a non-null, successful result. Only then is the return value read as a
    * string, parsed and stored through putFriends; on failure the current list stays as it was.
    */
   public boolean refreshRosterSync(Context context) {
      DataFromServer result = getRosterDatasFromServer(context);
      boolean success;
      if (result != null && result.isSuccess()) {
         success = true;
      } else {
         success = false;
      }

      if (success) {
         this.putFriends(HttpRestHelper.parseGetRosterFromServer((String)result.getReturnValue()));
      }

      return success;
   }

   /**
    * Removes with notify true and reports whether the list gave back a removed element.
    */
   public boolean remove(int index) {
      return this.remove(index, true);
   }

   public boolean remove(int index, boolean notify) {
      return this.rosterData.remove(index, notify) != null;
   }

   public int size() {
      return this.rosterData.getDataList().size();
   }
}
