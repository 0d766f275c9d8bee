/*
 * Group-chat variant of MessagesProvider that keeps each group's message history in
 * GroupChatHistoryTable, keyed by the logged-in user and the group ID. Every database method
 * follows one sequence: get the table instance, open it, run one call, then close it in finally.
 * Any exception is logged and swallowed, so callers never see a failure. Loading feeds stored rows
 * into an ArrayListObservable with their top-time flags set. putMessage runs an overflow check
 * before delegating to the parent, and saveToSqlite skips the world channel.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl;

import android.content.Context;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;

import unnamed.ReflectionHelper;

public class GroupsMessagesProvider extends MessagesProvider
{
	private static String TAG = "GroupsMessagesProvider";

	/** 每页记录行数 */
	private final static int LINE_PER_PAGE = 10;
	/** 最多保留的页数（即内存中最多保留LINE_PER_PAGE*MAX_PAGE行记录） */
	private final static int MAX_PAGE = 5;

	@Override
	public void deleteAssignedGroupMessageHistory(Context context, String groupUid)
	{
		// Both delete methods do nothing when no user is logged in or the group ID is null,
		// because the table calls need both IDs.
		if(UserInfoData.getUserId() == null || groupUid == null){
			return ;
		}
			
		GroupChatHistoryTable gcht = null;
		try
		{
			gcht = GroupChatHistoryTable.getInstance(context);
			gcht.open();
			gcht.deleteAssignedGroupHistory(UserInfoData.getUserId(), groupUid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			// close runs even when open or the delete threw; errors from close itself are ignored.
			if(gcht != null)
				try{gcht.close();}catch (Exception e){}
		}
	}

	@Override
	public void deleteChatMessageHistory(Context context, String groupUid)
	{
		if(UserInfoData.getUserId() == null || groupUid == null){
			return ;
		} 
		
		GroupChatHistoryTable gcht = null;
		try
		{
			gcht = GroupChatHistoryTable.getInstance(context);
			gcht.open();
			gcht.deleteHistory(UserInfoData.getUserId(), groupUid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(gcht != null)
				try{gcht.close();}catch (Exception e){}
		}		
	}

	@Override
	public void loadChatMessageHistory(Context context, ArrayListObservable<Message> messageContainer, String groupUid)
	{
		// A null container makes the load a no-op; groupUid is passed on unchecked.
		if(messageContainer == null)
			return;

		GroupChatHistoryTable gcht = null;
		try
		{
			gcht = GroupChatHistoryTable.getInstance(context);
			gcht.open();
			ArrayList<Message> currentHiss = gcht.findHistory(UserInfoData.getUserId(), groupUid);
			if(currentHiss != null && currentHiss.size() > 0)
			{
				// 从最新一条开始，依次根据后一条消息决定每条消息是否显示顶部时间
				for(int i = currentHiss.size()-1; i >=0; i--)
				{
					Message m = currentHiss.get(i);
					// The newest row has no later message to compare with, so it is given null.
					MessagesProvider.setMessageShowTopTime(m, i==currentHiss.size()-1?null:currentHiss.get(i+1));
				}

				// Inserting each row at index 0 reverses the order: rows [a, b, c] end up as [c,
				// b, a], placed ahead of whatever the container already held.
				for(Message m : currentHiss)
					messageContainer.add(0, m, false);
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			if(gcht != null)
				try{gcht.close();}catch (Exception e){}
		}
	}

	@Override
	public void putMessage(Context context, String groupUid, Message msg)
	{
		//** 查看当前消息队列是否已经超负荷
		boolean isOverflow = isOverflow(context, groupUid);
		// getMessages is read here only for the log line; the trim decision comes from isOverflow.
		Log.d(TAG, "【群聊】当前消息总数="+this.getMessages(context, groupUid).getDataList().size()
				+", 允许的每页行数="+LINE_PER_PAGE
				+", 最大页数="+MAX_PAGE
				+", 是否溢出？"+isOverflow);
		if(isOverflow)
			trimForOverflow(context, groupUid);

		// Any trimming happens before the parent adds the new message.
		super.putMessage(context, groupUid, msg);
	}

	/**
	 * 将当条聊天记录（单个消息）保存到LocalSQLite数据库中。
	 *
	 * @param context Context
	 * @param groupUid 消息所属的群id
	 * @param msg 要保存的消息
	 */
	@Override
	public void saveToSqlite(Context context, String groupUid, Message msg)
	{
		//** 只有非世界频道的群消息才存储到SQLite
		if(!GroupEntity.isWorldChat(groupUid))
		{
			GroupChatHistoryTable cht = null;
			try
			{
				cht = GroupChatHistoryTable.getInstance(context);
				cht.open();
				cht.insertHistory(UserInfoData.getUserId(), groupUid, msg);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				if(cht != null)
					try{cht.close();}catch (Exception e){}
			}
		}
	}

	/**
	 * 判断当前消息队列是否已经超负荷（目前总是返回false）。
	 */
	private boolean isOverflow(Context context, String groupUid)
	{
		return false;
	}

	/**
	 * 剔除超出保留行数的最老的历史记录，以便让出一部分可用内存。
	 */
	private void trimForOverflow(Context context, String groupUid) {

		ArrayListObservable<Message> messageContainer = this.getMessages(context, groupUid);

		Log.d(TAG, "【群聊】trim前的消息总数=" + this.getMessages(context, groupUid).getDataList().size() + "[1]");

		// 只有集合里的总记录条数超过了总允许的条数，才需要进行销毁（对最老的记录腾出内存）
		int tooManyLines = messageContainer.getDataList().size() - (LINE_PER_PAGE * MAX_PAGE);
		if (tooManyLines > 0) {

			// ArrayList.removeRange is protected, so it is reached through ReflectionHelper on the
			// list returned by getDataList.
			ReflectionHelper
					.invokeMethod(ArrayList.class, messageContainer.getDataList(), "removeRange", new Class<?>[]{int.class, int.class}, new Object[]{0, tooManyLines}, true);
		}

		Log.d(TAG, "【群聊】trim后的消息总数=" + this.getMessages(context, groupUid).getDataList().size() + "[2]");
	}
}
