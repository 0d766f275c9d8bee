/*
 * Keeps the logged-in account's chat messages in memory, one observable list per conversation id,
 * backed by sqlite history tables for friend and group chats. getMessages fills a conversation's
 * list from ChatHistoryTable the first time that id is requested. putMessage, removeMessage and
 * the replace methods then edit that cached list and mirror the change to sqlite when asked. A
 * second map, keyed by fingerprint, tracks sent messages still waiting for an acknowledgement:
 * putMessage adds to it, and friendReceivedMessage or sendToFriendFaild take entries out. Each
 * method that touches sqlite opens a table helper, acts, and closes it in finally, logging
 * failures instead of throwing them.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl;

import android.content.Context;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.ChatHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.GroupChatHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.TableRoot;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppContext;

/**
 * 本类用以一份对全局的好友聊天消息在生存期内的统一管理。
 */
public class MessagesProvider
{
	// 可用以输出调试用的日志
	private static final String TAG = "MessagesProvider";
	
	// 用以存放所有聊天界面中的消息列表Map <uid, 消息列表> 
	private HashMap<String, ArrayListObservable<Message>> allFriendsMessages = new HashMap<String, ArrayListObservable<Message>>();

	// QoS机制中用于监控未收到应答消息的map（key为消息指纹码fp）：消息发出时放入，
	// 收到应答或超时未应答时删除。
	// 注意：此Map只作内存保存，不持久化到sqlite
	private HashMap<String, Message> allFriendsMessagesGhostForNoReceived = new HashMap<String, Message>();

	/**
	 * 设置指定消息对象是否显示时间信息.
	 * <p>
	 * <b>算法原理:</b>当参照消息为null时，该消息一定显示时间；否则只有当该消息尚未被设置为显示时间，
	 * 且与参照消息的时间差超过2分钟（120000毫秒）时，才将其设置为显示时间。
	 * 
	 * @param message 要设置的消息
	 * @param afterMessage 用于比较时间差的参照消息（可为null）
	 */
	public static void setMessageShowTopTime(Message message, Message afterMessage)
	{
		// A null message is ignored, and the flag is only ever set to true here, never cleared, so
		// a message already marked keeps its time header.
		if(message != null)
		{
			// With no reference message the header is forced on; otherwise, for example, dates
			// 1,000,000 and 880,000 differ by exactly 120,000, which is not greater than the
			// threshold, so nothing changes, while 879,999 gives 120,001 and sets the flag.
			if(afterMessage == null)
			{
				message.setShowTopTime(true);
			}
			else
			{
				// 已被设置为需要显示时间的消息直接忽略
				if(!message.isShowTopTime())
				{
					// 跟参照消息的时间差在阀值（2分钟）之外才显示当条消息的时间
					if((message.getDate() - afterMessage.getDate()) > 120000L)
						message.setShowTopTime(true);
				}
			}
		}
	}
	
	

    /**
     * 删除sqlite中指定群聊的聊天历史记录。
	 * 本方法和deleteAssignedChatMessageHistory()功能一样，所不同的是本方法是专用于群聊的。
     * 
     * @param groupUID
     */
    public void deleteAssignedGroupMessageHistory(Context context, String groupUID)
    {
    	// 当前用户id
		String meLoginUserId = UserInfoData.getUserId();
    	// Without a logged-in user id or a group id nothing is deleted and nothing is reported.
    	if(meLoginUserId == null || groupUID == null)
    		return;

		// 群聊消息持久化处理
    	GroupChatHistoryTable dbHelper = null;
		try
		{
	    	// The helper must be opened before the delete, and the finally block closes it whether
	    	// or not the delete succeeded.
	    	dbHelper = GroupChatHistoryTable.getInstance(context);
			
			dbHelper.open();
			
			dbHelper.deleteAssignedGroupHistory(meLoginUserId, groupUID);
		}
		catch (Exception e)
		{
			// Failures are only logged, so callers cannot tell whether any rows were removed.
			Log.w(TAG, e);
		}
		finally
		{
			// Errors from close are swallowed so they cannot replace the outcome of the delete.
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 删除sqlite中与某个好友的聊天历史记录。
     * 
     * @param uid
     */
    public void deleteAssignedChatMessageHistory(Context context, String uid)
    {
    	// 当前用户id
		String meLoginUserId = UserInfoData.getUserId();
    	// Same guard and open/act/close pattern as the group variant, but against
    	// ChatHistoryTable, keyed by the local user id and the friend uid.
    	if(meLoginUserId == null || uid == null)
    		return;

		// 好友聊天消息持久化处理
    	ChatHistoryTable dbHelper = null;
		try
		{
	    	dbHelper = ChatHistoryTable.getInstance(context);
			
			dbHelper.open();
			
	    	dbHelper.deleteAssignedHistory(meLoginUserId, uid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 删除sqlite中与某个好友的聊天历史记录。
     * 
     * @param uid
     */
    public void deleteChatMessageHistory(Context context, String uid)
    {
    	// 当前用户id
		String meLoginUserId = UserInfoData.getUserId();
    	// Same shape as deleteAssignedChatMessageHistory, but the table call is deleteHistory
    	// instead of deleteAssignedHistory, with the same two ids.
    	if(meLoginUserId == null || uid == null)
    		return;

		// 好友聊天消息持久化处理
    	ChatHistoryTable dbHelper = null;
		try
		{
	    	dbHelper = ChatHistoryTable.getInstance(context);
			
			dbHelper.open();
			
			// 从sqlite中删除指定的消息
	    	dbHelper.deleteHistory(meLoginUserId, uid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 根据消息指纹码在sqlite中删除一条聊天记录。
     * <p>
     * 本方法只对客户端数据库中的数据有影响，内存中的数据不作处理。
     * 
     * @param context 
     * @param fp 消息指纹码
     */
    public void deleteHistoryWithFp(Context context, String fp)
    {
    	// 当前用户信息
		RosterElementEntity localEntity = Const.getIMClientManager().getLocalUserInfo();
    	// The local uid comes from the IM client manager's user info rather than UserInfoData, so
    	// this is a no-op whenever that info is null.
    	if(localEntity == null || fp == null)
    		return;
    	
		// 消息数据持久化处理
    	ChatHistoryTable dbHelper = null;
		try
		{
			dbHelper = ChatHistoryTable.getInstance(context);
			
			dbHelper.open();
			
			// Only the sqlite row for this fingerprint and local user is deleted; the in-memory
			// list is untouched, which is why removeMessage removes from memory first.
			dbHelper.deleteHistoryWithFp(localEntity.getUser_uid(), fp);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 在聊天内容中查找指定消息指纹码的消息在列表中的位置索引。
     * 
     * @param uid 本次用于查找的参照（比如：好友消息就是好友uid、群聊消息就是groupuid）
     * @param fp
     * @return -1表示没有找到指定消息，否则返回所找到的消息在消息列表中的索引位置
     */
    public int findIndexByFingerPrint(String uid, String fp)
    {
    	// Yields -1 for a null fp, a conversation that is not cached, or no match.
    	FindResult result = findMessageByFingerPrintX(uid, fp);
    	return result != null?result.getIndex():-1;
    }
    
    /**
     * 在聊天内容中查找指定消息指纹码的消息。
     * 
     * @param uid
     * @param fp
     * @return null表示没有找到，否则返回所找到的这条消息
     */
    public Message findMessageByFingerPrint(String uid, String fp)
    {
    	FindResult result = findMessageByFingerPrintX(uid, fp);
    	return result != null?result.getMessage():null;
    }
    
    /**
     * 在聊天内容中查找指定消息指纹码的消息及其索引。
     * 
     * @param uid
     * @param fp
     * @return null表示没有找到，否则返回所找到的这条消息及其索引
     */
    public FindResult findMessageByFingerPrintX(String uid, String fp)
    {
    	if(fp != null)
    	{
    		// 本地对端最近聊天记录
    		ArrayListObservable<Message> localHistoryMessages = allFriendsMessages.get(uid);
    		// Only conversations already cached in allFriendsMessages are searched; unlike
    		// getMessages this never loads from sqlite, so a conversation not yet opened gives
    		// null.
    		if(localHistoryMessages != null && localHistoryMessages.getDataList().size() > 0)
    		{	
				// Linear scan that stops at the first match, so with duplicate fingerprints the
				// earliest wins; a match at position 3 of a five-message list returns
				// FindResult(m, 3).
				for(int i = 0; i < localHistoryMessages.getDataList().size(); i++)
    			{
					Message m = localHistoryMessages.getDataList().get(i);
    				if(fp.equals(m.getFingerPrintOfProtocal()))
    				{
    					return new FindResult(m, i);
    				}
    			}
    		}
    	}
    	
    	return null;
    }
    
    /**
     * 在聊天内容中查找父消息指纹码为指定值的消息。
     * 
     * @param uid 本次用于查找的参照
     * @param parentFingerPrint 父消息指纹码
     * @return null表示没有找到，否则返回所找到的这条消息
     */
    public Message findMessageByParentFingerPrint(String uid, String parentFingerPrint)
    {
    	// Same lookup rules as findMessageByFingerPrintX, but it matches getFingerPrintOfParent
    	// and returns the first such message without its index.
    	if(parentFingerPrint != null)
    	{
    		// 本地对端最近聊天记录
    		ArrayListObservable<Message> localHistoryMessages = allFriendsMessages.get(uid);
    		if(localHistoryMessages != null && localHistoryMessages.getDataList().size() > 0)
    		{	
    			for(Message m: localHistoryMessages.getDataList())
    			{	
    				if(parentFingerPrint.equals(m.getFingerPrintOfParent()))
    				{
    					return m;
    				}
    			}
    		}
    	}
    	
    	return null;  
    }

    /**
     * 收到对方的应答后，从未应答监控列表中删除这条消息。
     * 
     * @param receivedFingerPrint 被应答的消息的指纹码
     */
    public void friendReceivedMessage(String receivedFingerPrint)
    {
    	if(receivedFingerPrint != null)
    	{
    		// remove returns the tracked message or null, so an unknown or already-removed
    		// fingerprint changes nothing and logs nothing.
    		Message message = allFriendsMessagesGhostForNoReceived.remove(receivedFingerPrint);
    		
    		// 成功在map中删除掉这条消息的监控对象时才输出日志
    		if(message != null)
    		{
    			Log.w(TAG, "【QoS------------R1】fingerPrint="+receivedFingerPrint+"已收到应答，已从ghost中删除！"+allFriendsMessagesGhostForNoReceived.size());
    		}
    	}
    }
    
    /**
     * Returns the map field itself, so any change a caller makes alters the
     * pending-acknowledgement tracking directly.
     */
    public HashMap<String, Message> getAllFriendsMessagesGhostForNoReceived()
	{
		return allFriendsMessagesGhostForNoReceived;
	}

	/**
	 * Later calls reuse the cached object even when the first load found nothing or failed, so
	 * sqlite is not read again for that uid through this method.
	 */
	public ArrayListObservable<Message> getMessages(Context context, String uid)
    {
        if(allFriendsMessages.get(uid) == null)
        {
        	// 生成用于此好友显示消息的 ArrayList的对象
            ArrayListObservable<Message> tmpList = new ArrayListObservable<>();
            // 从sqlite中将该对端的历史聊天消息加载到内存中，利于聊天消息的展示
            loadChatMessageHistory(context, tmpList, uid);
            
            // Stored even when empty.
            allFriendsMessages.put(uid, tmpList);
        }
        
        return allFriendsMessages.get(uid);
    }

    /**
     * 从本地sqlite中加载好友历史聊天消息到内存中。
     * 
     * @param context 当前调用者的上下文（很可能是activity）
     * @param list 要存放历史聊天消息的列表对象
     * @param uid 本次要获取的聊天历史记录的对方uid
     */
    public void loadChatMessageHistory(Context context, ArrayListObservable<Message> list, String uid)
    {
    	// A null list makes the whole load a no-op.
    	if(list != null)
    	{
	    	ChatHistoryTable dbHelper = null;
	    	try
			{
		    	dbHelper = ChatHistoryTable.getInstance(context);
				
				dbHelper.open();
				
				String meLoginUserId = UserInfoData.getUserId();
				// Rows are read for the logged-in user id and the counterpart uid.
				ArrayList<Message> alca = dbHelper.findHistory(meLoginUserId, uid);

				if(alca != null && alca.size() > 0)
				{
					// 1/2：从列表末尾向前处理时间展示标记，每条消息以其后一条为参照
					for(int i = alca.size() - 1; i >= 0; i--)
					{
						Message cme = alca.get(i);
						// Row i is compared with row i+1, and the final row has no reference, so
						// it always shows its time; after the reversal below, row i+1 sits
						// directly above row i, so each message is measured against the one shown
						// before it, as putMessage does.
						setMessageShowTopTime(cme, i == (alca.size() - 1)?null:alca.get(i + 1));
					}
					// 2/2：逐条插入到列表头部（即以与读出时相反的顺序存放）
					for(Message me : alca)
					{
						// Inserting every row at position 0 reverses the order: rows A, B, C end
						// up as C, B, A.
						list.add(0, me, false);
					}
					
					Log.i(TAG, "与uid:"+uid+"本地历史记录读取完成，读取的行数为："+alca.size());
				}
				else
				{
					Log.i(TAG, "与uid:"+uid+"本地历史记录读取完成，但没有数据记录.");
				}
			}
			catch (Exception e)
			{
				// An exception part-way leaves the list partly filled or empty, and it is only
				// logged.
				Log.w(TAG, e);
			}
			finally
			{
				if(dbHelper != null)
					try{dbHelper.close();} catch(Exception e){}
			}
    	}
    }
    
	/**
	 * 通知内存中所有已加载过的聊天列表上的"观察者"，本"被观察者"的内容已改变。
	 * <p>
	 * 从而，聊天窗口界面上的相关的显示内容的刷新也就随之完成了。
	 */
	public void notifyAllObserver()
	{
		// Every cached conversation is notified with update type unknow and null data, whether or
		// not its list changed.
		for(String uid : allFriendsMessages.keySet())
		{
			// 聊天列表的包装对象
			ArrayListObservable<Message> listO = allFriendsMessages.get(uid);
			if(listO != null)
				listO.notifyObservers(new ArrayListObservable.UpdateDataToObserver<Message>(ArrayListObservable.UpdateTypeToObserver.unknow, null));
		}
	}
	
	/**
	 * 新增一条消息到内存。
	 * <p>
	 * <b>注意:</b>此方法除了把目标消息存放到内存中allFriendsMessages对象中，
	 * 还会把该消息存储到sqlite数据库本地表中。
	 * 
	 * @param uid 当前对话之对方的userId
	 * @param message 要添加的消息对象
	 */
	public void putMessage(Context context, String uid, Message message)
	{
		// getMessages may perform the first sqlite load for uid, so the new message is appended
		// after the loaded history.
		ArrayListObservable<Message> lList = getMessages(context, uid);
		if(lList != null)
		{
			Message beforeMessage = null;
			// The current last element is the reference; an empty list gives null, so the first
			// message always shows its time.
			int lastIndex = lList.getDataList().size() - 1;
			if(lastIndex >= 0)
				beforeMessage = lList.get(lastIndex);
			
			// 设置当前消息前面是否也要显示时间（根据与上一条消息的时间间隔决定）
			setMessageShowTopTime(message, beforeMessage);
			
			// 将此消息加入到聊天消息列表中
			lList.add(message);
		}
		
		// QoS机制：放入未应答监控列表
		if(message.getFingerPrintOfProtocal() != null)
		{
			// A message with a fingerprint stays tracked until an acknowledgement or timeout
			// removes it; a repeated fingerprint overwrites the earlier entry.
			allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+message.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."+allFriendsMessagesGhostForNoReceived.size());
		}
		
		// 同时存储该消息到sqlite数据库中
		saveToSqlite(context, uid, message);
	}
	
	/**
	 * 清空群聊在内存中的消息，并可选地删除sqlite中的历史记录。 
	 */
	public void removeAssignedGroupMessages(Context context, String groupUID, boolean deleteHistory)
	{
        // Only the list contents are cleared; the map entry and the list object remain, so
        // existing observers keep the same list.
        ArrayListObservable<Message> lList = allFriendsMessages.get(groupUID);
        if(lList != null) lList.clear();
        
        // 是否同时将sqlite中的历史记录也删除
        if(deleteHistory) deleteAssignedGroupMessageHistory(context, groupUID);
	}
	
	/**
	 * 清空聊天界面在内存中的消息列表，并可选地删除sqlite中的历史记录。 
	 */
	public void removeAssignedMessages(Context context, String uid, boolean deleteHistory)
	{
        // Same as the group variant, but any history deletion goes to ChatHistoryTable.
        ArrayListObservable<Message> lList = allFriendsMessages.get(uid);
        if(lList != null) lList.clear();
        
        // 是否同时将sqlite中的历史记录也删除
        if(deleteHistory) deleteAssignedChatMessageHistory(context, uid);
	}
	
	/**
	 * 删除指定的某条消息。
	 * <p>
	 * <b>本方法的算法原理如下</b>：<br>
	 * 1) 根据指纹码从内存中的消息列表中找到并删除该消息；<br>
	 * 2) 内存中删除成功且deleteHistory为true时，再从sqlite中删除该消息。<br>
	 * 
	 * @param uid 该消息所关联的会话id（注意：不一定是personalUID哦，可能是groupUID）
	 * @param fp 该消息的指纹码
	 * @param deleteHistory 是否同时删除本地sqlite中的数据
	 * @return 删除的结果
	 */
	public RemoveResult removeMessage(Context context, String uid, String fp, boolean deleteHistory)
	{
		RemoveResult removeResult = null;
		
		// 1）根据fp在集合中找到该聊天消息的索引
		int index = findIndexByFingerPrint(uid, fp);
		
		// 2）从列表中删除指定索引的聊天消息
		removeResult = removeMessage(uid, index);
		// An fp not found in memory gives index -1, which the index overload reports as failure,
		// so the sqlite row is only deleted after the in-memory removal succeeded.
		if(removeResult.isDeletedSucess())
		{
			// 3）内存中删除成功后，按需同步删除本地sqlite中的这条消息
			if(deleteHistory)
				deleteHistoryWithFp(context, fp);
		}
		else
		{
			Log.w(TAG, "removeMessage时，removeResult.isDeletedSucess()?"+removeResult.isDeletedSucess()+".");
		}
		
		return removeResult;
	}
	
	/**
	 * 根据消息的内存索引，在allFriendsMessages的列表中删除对应的聊天消息。
	 * <p>
	 * <b>注意</b>：只是从列表中删除，sqlite中的数据本方法不处理。
	 * 
	 * @param uid 该消息所关联的会话id（注意：不一定是personalUID哦，可能是groupUID）
	 * @param index 要删除的消息的索引
	 * @return 删除的结果
	 */
	public synchronized RemoveResult removeMessage(String uid, int index)
	{
		// Starts as a failure with null fields; only a successful removal fills it in.
		RemoveResult rr = new RemoveResult();
		
		try
		{
			// 内存中的删除操作
			if(index >= 0)
			{
				ArrayListObservable<Message> lList = allFriendsMessages.get(uid);
	
				// A missing list counts as size 0, so the guard below skips it.
				int dataSize = lList != null ? lList.getDataList().size() : 0;
				
				if(lList != null && dataSize > 0 && index <= (dataSize - 1))
				{
					// 判断要删除的消息是否为最后一项
					boolean isLastMessage = (index == (dataSize - 1));
					// 是最后一项时取它的前一项，否则取它的后一项
					Message deletedMessageForPre = isLastMessage?(index - 1) >=0?lList.get(index - 1):null:null;
					// Only one neighbour is kept, read before remove shifts the indexes: for the
					// last item the one before it (null if it was the only item), otherwise the
					// one after it; with size 3, index 2 gives previous = item 1, and index 0
					// gives behind = item 1.
					Message deletedMessageForNext = isLastMessage?null:(index + 1) <= (dataSize - 1)?lList.get(index + 1):null;
					
					// 执行删除动作
					Message deletedMessageForCenter = lList.remove(index, true);
					// Success needs remove to return the message; setBehindDeletedMessage returns
					// void, so it must stay last in the chain below.
					if(deletedMessageForCenter != null)
					{
						// 内存中的删除成功后，返回本次删除的详情信息
						rr.setDeletedSucess(true)
								.setDeletedMessage(deletedMessageForCenter)
								.setLast(isLastMessage)
								.setPreviousDeletedMessage(deletedMessageForPre)
								.setBehindDeletedMessage(deletedMessageForNext);
					}
				}
			}
			else
			{
				Log.w(TAG, "removeMessage时，无效的index="+index+"，无法完成删除操作！");
			}
		}
		catch (Exception e)
		{
			// 防止列表被并发修改时出现的异常（如IndexOutOfBoundsException）导致程序崩溃
			Log.w(TAG, e);
		}
		// Exceptions are caught above, so the caller always gets a result, with deletedSucess
		// false on any failure.
		return rr;
	}
	
	/**
     * 将一条消息保存到本地sqlite中。
     * 
     * @param context
     * @param uid 对方的uid
     * @param message 要保存的消息
     */
    public void saveToSqlite(Context context, String uid, Message message)
    {
		ChatHistoryTable dbHelper = null;
		try
		{
			// 持久化保存到sqlite中
	    	dbHelper = ChatHistoryTable.getInstance(context);
			
			dbHelper.open();
			
			// 当前用户id
			String meLoginUserId = UserInfoData.getUserId();
			// Inserts with the current user id and the counterpart uid; the in-memory list is not
			// touched here.
			dbHelper.insertHistory(meLoginUserId, uid, message);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 消息超时未收到应答时，从未应答监控列表中删除这条消息。
     * 
     * @param fingerPrint
     */
    public void sendToFriendFaild(String fingerPrint)
    {
    	if(fingerPrint != null)
    	{
    		// 先从Map中删掉未应答的消息
    		allFriendsMessagesGhostForNoReceived.remove(fingerPrint);
    		
			// Logs even when the fingerprint was not tracked, unlike friendReceivedMessage.
			Log.w(TAG, "【QoS------------R2】fingerPrint="+fingerPrint+"未收到应答且超时了，已从ghost中删除！"+allFriendsMessagesGhostForNoReceived.size());
		}
    }
    
    /**
     * 根据消息指纹码，在内存列表中替换某条聊天消息，并可选地同时更新sqlite。
     * <p>
     * 替换时会以列表中的前一条消息为参照重新设置新消息的时间显示标志。
     * 
     * @param fp 用来在列表中匹配要替换的消息的指纹码，务必传有效的值
     * @param chatDataMainKey 会话id
     * @param newMessage 传入的新消息对象
     * @param updateHistory true表示同时更新sqlite中的聊天历史
     */
    public void replaceChattingMessage(String fp, String chatDataMainKey, Message newMessage, boolean updateHistory)
    {
		// Going through getMessages with the application context means the conversation may be
		// loaded from sqlite before the search.
		ArrayListObservable<Message> lList = getMessages(AppContext.getContext(), chatDataMainKey);
		if(lList != null)
		{
			ArrayList<Message> mList = lList.getDataList();
			for(int i = 0; i < mList.size(); i++)
			{
				// fp must be non-null or equals throws NullPointerException; only the first
				// matching message is replaced.
				if(fp.equals(mList.get(i).getFingerPrintOfProtocal()))
				{
 					// The new message's time flag is computed against the message before it, and a
 					// flag that is already true stays true.
 					if(i == 0)
						// (指定的消息就是列表中的首条，那它的前一条就要按null处理)
						setMessageShowTopTime(newMessage, null);
					else
						// (用它在列表中的前一条消息计算时间差)
						setMessageShowTopTime(newMessage, mList.get(i - 1));
					
					// 将指定index的聊天消息更新为新的
					lList.set(i, newMessage);
					break;
				}
			}
		}
		
		// Runs even when no in-memory match was found, so sqlite can be updated on its own.
		if(updateHistory)
			replaceChattingMessageHistory(fp, newMessage);
    }
    
    /**
     * 根据自己的uid和消息的指纹码，更新sqlite中的聊天消息（内存中的列表不处理）。
     * 
     * @param fingerPrint
     * @param newMessage
     */
    public void replaceChattingMessageHistory(String fingerPrint, Message newMessage)
    {
    	// 当前用户id
		String meLoginUserId = UserInfoData.getUserId();
    	if(meLoginUserId == null || fingerPrint == null)
    		return;

		ChatHistoryTable dbHelper = null;
		try
		{
			// 持久化保存到sqlite中
			dbHelper = ChatHistoryTable.getInstance(AppContext.getContext());
			
			dbHelper.open();

			// The update goes through ChatHistoryTable's replaceGroupHistory, keyed by the local
			// user id and the fingerprint.
			dbHelper.replaceGroupHistory(meLoginUserId, fingerPrint, newMessage);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 根据消息指纹码，用新的群聊消息对象替换内存列表中原来的该消息，并可选地同时更新sqlite。
     * 
     * @param fp 要更新的聊天消息的指纹码，务必传有效的值
     * @param chatDataMainKey 会话id
     * @param newMessage 传入的新消息对象
     * @param updateHistory true表示同时更新sqlite中的聊天历史
     */
   public void replaceGroupChattingMessage(String fp, String chatDataMainKey, Message newMessage, boolean updateHistory)
    {
        // The in-memory search and replace match replaceChattingMessage, including a possible
        // first load through getMessages; only the sqlite step differs.
        ArrayListObservable<Message> lList = getMessages(AppContext.getContext(), chatDataMainKey);
        if(lList != null)
		{
			ArrayList<Message> mList = lList.getDataList();
			for(int i = 0; i < mList.size(); i++)
			{
				if(fp.equals(mList.get(i).getFingerPrintOfProtocal()))
				{
 					if(i == 0)
 						// (指定的消息就是列表中的首条，那它的前一条就要按null处理)
						setMessageShowTopTime(newMessage, null);
					else
						// (用它在列表中的前一条消息计算时间差)
						setMessageShowTopTime(newMessage, mList.get(i - 1));
					
					// 将指定index的聊天消息更新为新的
					lList.set(i, newMessage);
					break;
				}
			}
		}

		if(updateHistory)
			replaceGroupChattingMessageHistory(fp, newMessage);
    }
    
    /**
     * 根据自己的uid和消息的指纹码，更新sqlite中的群聊消息（内存中的列表不处理）。
     * 
     * @param fingerPrint
     * @param newMessage
     */
    public void replaceGroupChattingMessageHistory(String fingerPrint, Message newMessage)
    {
    	// 当前用户id
		String meLoginUserId = UserInfoData.getUserId();
    	if(meLoginUserId == null || fingerPrint == null)
    		return;
    	
		GroupChatHistoryTable dbHelper = null;
		try
		{
			// 持久化保存到sqlite中
			dbHelper = GroupChatHistoryTable.getInstance(AppContext.getContext());
			
			dbHelper.open();
			
			// 在sqlite中替换指定的消息
			long r = dbHelper.replaceGroupHistory(meLoginUserId, fingerPrint, newMessage);

			// r is the value returned by the helper; it is logged and not otherwise checked.
			Log.d(TAG, "影响的行数:::::"+r);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(dbHelper != null)
				try{dbHelper.close();} catch(Exception e){}
		}
    }
    
    /**
     * 从内存消息列表中删除一条消息的结果信息。
     * <p>可通过本对象获得被删除消息相邻的消息：被删除的消息是最后一条时，
     * 返回它上一条的Message对象，否则返回它下一条的Message对象。
     */
    public static class RemoveResult
    {
        // 本次被删除的消息
        private Message deletedMessage = null;
        // 本次被删除成功了吗？
        private boolean deletedSucess = false;
        // 本次被删除的消息是不是最后一条消息？
        private boolean last = false;
        // 当last=true时，本属性是被删除的消息的前一项，否则本属性为null
        private Message previousDeletedMessage = null;
        // 当last=false时，本属性是被删除的消息的后一项，否则本属性为null
        private Message behindDeletedMessage = null;
        
        public Message getBehindDeletedMessage()
		{
			return behindDeletedMessage;
		}
		public Message getDeletedMessage()
		{
			return deletedMessage;
		}
		public Message getPreviousDeletedMessage()
		{
			return previousDeletedMessage;
		}
		public boolean isDeletedSucess()
		{
			return deletedSucess;
		}
		public boolean isLast()
		{
			return last;
		}
		/**
		 * Unlike the other setters this returns void, so it can only end a call chain.
		 */
		public void setBehindDeletedMessage(Message behindDeletedMessage)
		{
			this.behindDeletedMessage = behindDeletedMessage;
		}
		public RemoveResult setDeletedMessage(Message deletedMessage)
		{
			this.deletedMessage = deletedMessage;
			return this;
		}
		public RemoveResult setDeletedSucess(boolean deletedSucess)
		{
			this.deletedSucess = deletedSucess;
			return this;
		}
		public RemoveResult setLast(boolean last)
		{
			this.last = last;
			return this;
		}
		public RemoveResult setPreviousDeletedMessage(Message previousDeletedMessage)
		{
			this.previousDeletedMessage = previousDeletedMessage;
			return this;
		}
    }
    
    /**
     * 用于封装“查找操作”结果信息的对象。
     * <p>
     * 包含找到的消息对象及该条消息在列表中的索引index。
     */
    public static class FindResult
    {
    	// 本次查找到的消息对象
    	private Message message = null;
        // 本次查找到的消息在列表中的索引位置
    	private int index = -1;
    	
    	/**
		 * @param m 本次查找到的消息对象
		 * @param i 此消息在列表中的索引
		 */
		public FindResult(Message m, int i)
		{
			this.message = m;
			this.index = i;
		}

		public int getIndex()
		{
			return index;
		}

		public Message getMessage()
		{
			return message;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public void setMessage(Message message)
		{
			this.message = message;
		}
    }
}
