/*
 * Keeps one in-memory message list per conversation id and mirrors new messages into the local
 * chat history database. getMessages creates each list on first use by loading its stored history,
 * and putMessage appends to that list, sets the time-header flag and inserts a database row. A
 * message with a protocol fingerprint is also parked in a fingerprint-keyed map until
 * friendReceivedMessage or sendToFriendFaild removes it, which tracks sent messages still awaiting
 * a receipt. The remove methods clear a cached list and can also delete its stored history. Each
 * database access opens the table, runs one operation and closes it in finally, logging and
 * swallowing errors.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.impl;

import android.content.Context;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.ChatHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessagesProvider {
   private static final String TAG = "MessagesProvider";
   /**
    * Maps a conversation id to its cached list. getMessages fills it lazily, and
    * removeAssignedGroupMessages clears group ids from this same map.
    */
   private HashMap<String, ArrayListObservable<Message>> allFriendsMessages = new HashMap();
   /**
    * Maps a fingerprint to a sent message awaiting a receipt. Putting the same fingerprint again
    * overwrites the earlier message.
    */
   private HashMap<String, Message> allFriendsMessagesGhostForNoReceived = new HashMap();

   // Shows the time header when the previous message is missing or more than two minutes older
   public static void setMessageShowTopTime(Message message, Message previous) {
      if (message != null) {
         if (previous == null) {
            message.setShowTopTime(true);
         } else {
            // Dates are compared as millisecond values. A message at 10:02:30 after one at
            // 10:00:00 differs by 150000, which is more than 120000, so it gets a header; one at
            // 10:01:30 differs by 90000 and does not. The flag is only ever set to true here.
            if (message.getDate() - previous.getDate() > 120000L) {
               message.setShowTopTime(true);
            }

         }
      }
   }

   public void deleteAssignedChatMessageHistory(Context context, String uid) {
      // Does nothing unless both the signed-in user id and the peer uid are present. Database
      // failures are logged and not rethrown.
      if (UserInfoData.getUserId() != null && uid != null) {
         ChatHistoryTable table = null;

         try {
            table = ChatHistoryTable.getInstance(context);
            table.open();
            table.deleteAssignedHistory(UserInfoData.getUserId(), uid);
         } catch (Exception e) {
            Log.w(TAG, e);
         } finally {
            // close runs even when open or the delete failed, and exceptions from close are
            // dropped so cleanup never throws.
            if (table != null) {
               try {
                  table.close();
               } catch (Exception e) {
               }
            }
         }
      }
   }

   /**
    * Same guard and error handling for a group id, using the group history table.
    */
   public void deleteAssignedGroupMessageHistory(Context context, String gid) {
      if (UserInfoData.getUserId() != null && gid != null) {
         GroupChatHistoryTable table = null;

         try {
            table = GroupChatHistoryTable.getInstance(context);
            table.open();
            table.deleteAssignedGroupHistory(UserInfoData.getUserId(), gid);
         } catch (Exception e) {
            Log.w(TAG, e);
         } finally {
            if (table != null) {
               try {
                  table.close();
               } catch (Exception e) {
               }
            }
         }
      }
   }

   /**
    * Same guard as the assigned variant, but calls the table's deleteHistory.
    */
   public void deleteChatMessageHistory(Context context, String uid) {
      if (UserInfoData.getUserId() != null && uid != null) {
         ChatHistoryTable table = null;

         try {
            table = ChatHistoryTable.getInstance(context);
            table.open();
            table.deleteHistory(UserInfoData.getUserId(), uid);
         } catch (Exception e) {
            Log.w(TAG, e);
         } finally {
            if (table != null) {
               try {
                  table.close();
               } catch (Exception e) {
               }
            }
         }
      }
   }

   public void friendReceivedMessage(String fingerPrint) {
      // The fingerprint is removed, and the line logged, only when it was still pending, so
      // unknown or repeated receipts pass silently.
      if (fingerPrint != null && this.allFriendsMessagesGhostForNoReceived.remove(fingerPrint) != null) {
         StringBuilder builder = new StringBuilder();
         builder.append("【QoS------------R1】fingerPrint=");
         builder.append(fingerPrint);
         builder.append("已收到应答，已从ghost中删除！");
         builder.append(this.allFriendsMessagesGhostForNoReceived.size());
         Log.w(TAG, builder.toString());
      }

   }

   /**
    * Returns the live map itself, so changes made by callers alter the pending set directly.
    */
   public HashMap<String, Message> getAllFriendsMessagesGhostForNoReceived() {
      return this.allFriendsMessagesGhostForNoReceived;
   }

   /**
    * The first call for a uid blocks on the database, and later calls return the same instance. If
    * loading fails, the error is caught inside the load, and the empty list is still cached and
    * not reloaded.
    */
   public ArrayListObservable<Message> getMessages(Context context, String uid) {
      if (this.allFriendsMessages.get(uid) == null) {
         ArrayListObservable observable = new ArrayListObservable();
         this.loadChatMessageHistory(context, observable, uid);
         this.allFriendsMessages.put(uid, observable);
      }

      return (ArrayListObservable)this.allFriendsMessages.get(uid);
   }

   public void loadChatMessageHistory(Context context, ArrayListObservable<Message> observable, String uid) {
      if (observable != null) {
         ChatHistoryTable table = null;

         try {
            table = ChatHistoryTable.getInstance(context);
            table.open();
            ArrayList history = table.findHistory(UserInfoData.getUserId(), uid);
            if (history != null && history.size() > 0) {
               // Header flags are set first by walking from the last row to the first and
               // comparing each row with the row after it. The table's last row has no predecessor
               // and always gets a header.
               for(int i = history.size() - 1; i >= 0; --i) {
                  Message message = (Message)history.get(i);
                  Message previous;
                  if (i == history.size() - 1) {
                     previous = null;
                  } else {
                     previous = (Message)history.get(i + 1);
                  }

                  setMessageShowTopTime(message, previous);
               }

               // Each row is inserted at index 0, which reverses the order: rows [r0, r1, r2] end
               // up as [r2, r1, r0]. That matches the predecessor order used for the header flags
               // above.
               Iterator iterator = history.iterator();

               while(iterator.hasNext()) {
                  observable.add(0, (Message)iterator.next(), false);
               }

               StringBuilder builder = new StringBuilder();
               builder.append("与uid:");
               builder.append(uid);
               builder.append("本地历史记录读取完成，读取的行数为：");
               builder.append(history.size());
               Log.i(TAG, builder.toString());
            } else {
               StringBuilder builder = new StringBuilder();
               builder.append("与uid:");
               builder.append(uid);
               builder.append("本地历史记录读取完成，但没有数据记录.");
               Log.i(TAG, builder.toString());
            }
         } catch (Exception e) {
            Log.w(TAG, e);
         } finally {
            if (table != null) {
               try {
                  table.close();
               } catch (Exception e) {
               }
            }
         }
      }
   }

   /**
    * Sends every cached list one update of type unknow with no data attached.
    */
   public void notifyAllObserver() {
      Iterator iterator = this.allFriendsMessages.keySet().iterator();

      while(iterator.hasNext()) {
         ArrayListObservable observable = (ArrayListObservable)this.allFriendsMessages.get((String)iterator.next());
         if (observable != null) {
            observable.notifyObservers(new ArrayListObservable.UpdateDataToObserver(ArrayListObservable.UpdateTypeToObserver.unknow, (Object)null));
         }
      }

   }

   public void putMessage(Context context, String uid, Message message) {
      // getMessages loads stored history first if needed, so the header check compares against the
      // last stored or last added message.
      ArrayListObservable messages = this.getMessages(context, uid);
      if (messages != null) {
         Message previous = null;
         int size = messages.getDataList().size();
         if (size > 0) {
            previous = (Message)messages.get(size - 1);
         }

         setMessageShowTopTime(message, previous);
         messages.add(message);
      }

      // The ghost entry and the database insert happen even if no list came back. A message
      // without a fingerprint is stored but not tracked.
      if (message.getFingerPrintOfProtocal() != null) {
         this.allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
         StringBuilder builder = new StringBuilder();
         builder.append("【QoS------------A0】fingerPrint=");
         builder.append(message.getFingerPrintOfProtocal());
         builder.append("已发出，正在放入ghost列表中哦.");
         builder.append(this.allFriendsMessagesGhostForNoReceived.size());
         Log.w(TAG, builder.toString());
      }

      this.saveToSqlite(context, uid, message);
   }

   /**
    * Clearing keeps the same list instance in the map, so existing holders stay attached. Stored
    * group history is deleted only when deleteHistory is true.
    */
   public void removeAssignedGroupMessages(Context context, String gid, boolean deleteHistory) {
      ArrayListObservable observable = (ArrayListObservable)this.allFriendsMessages.get(gid);
      if (observable != null) {
         observable.clear();
      }

      if (deleteHistory) {
         this.deleteAssignedGroupMessageHistory(context, gid);
      }

   }

   public void removeAssignedMessages(Context context, String uid, boolean deleteHistory) {
      ArrayListObservable observable = (ArrayListObservable)this.allFriendsMessages.get(uid);
      if (observable != null) {
         observable.clear();
      }

      if (deleteHistory) {
         this.deleteAssignedChatMessageHistory(context, uid);
      }

   }

   /**
    * Differs from removeAssignedMessages only in using deleteChatMessageHistory for the stored
    * rows.
    */
   public void removeMessages(Context context, String uid, boolean deleteHistory) {
      ArrayListObservable observable = (ArrayListObservable)this.allFriendsMessages.get(uid);
      if (observable != null) {
         observable.clear();
      }

      if (deleteHistory) {
         this.deleteChatMessageHistory(context, uid);
      }

   }

   /**
    * Inserts one row keyed by the signed-in user and the given uid. An insert error is logged, and
    * the in-memory list keeps the message anyway.
    */
   public void saveToSqlite(Context context, String uid, Message message) {
      ChatHistoryTable table = null;

      try {
         table = ChatHistoryTable.getInstance(context);
         table.open();
         table.insertHistory(UserInfoData.getUserId(), uid, message);
      } catch (Exception e) {
         Log.w(TAG, e);
      } finally {
         if (table != null) {
            try {
               table.close();
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * Unlike friendReceivedMessage, this logs for any non-null fingerprint, even if nothing was
    * pending for it.
    */
   public void sendToFriendFaild(String fingerPrint) {
      if (fingerPrint != null) {
         this.allFriendsMessagesGhostForNoReceived.remove(fingerPrint);
         StringBuilder builder = new StringBuilder();
         builder.append("【QoS------------R2】fingerPrint=");
         builder.append(fingerPrint);
         builder.append("未收到应答且超时了，已从ghost中删除！");
         builder.append(this.allFriendsMessagesGhostForNoReceived.size());
         Log.w(TAG, builder.toString());
      }

   }
}
