package com.quanelor.rc.im.x52im.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.rc.im.utils.DataUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.FileSizeFormatter;

/**
 * 帐号专属：一对一聊天消息历史本地数据库表访问类。
 */
public class ChatHistoryTable extends TableRoot {
	private static final String TAG = ChatHistoryTable.class.getSimpleName();
	
	/** 表名。 */
	public final static String TABLE_NAME = "chat_msg";
	
	/** _id */
	private final static String COLUMN_KEY_ID = "_id";
	/** 归属于哪个用户uid。 */
	private final static String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
	/** 本条数据对应的好友uid。 */
	public final static String COLUMN_KEY_UID = "_uid";
	/** 发送者名字字段 */
	public final static String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";
	/** 发送者ID字段 */
	public final static String COLUMN_KEY_SENDER_ID = "senderId";
	/** 已经或将要发送时的时间点。 */
	public final static String COLUMN_KEY_DATE = "date";
	/** 字段名：消息类型。 */
	public final static String COLUMN_KEY_MSG$TYPE = "msgType";
	/** 字段名：消息内容。 */
	public final static String COLUMN_KEY_TEXT = "text";
	/** 本消息的指纹。 */
	public final static String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";
	
	/**
	 * 记录本条数据最后一次更新时的时间。
	 * <p>
	 * INSERT时此字段会使用DB_CREATE中定义的默认值；查询和清理过期记录时以此字段判断是否超过一年。
	 */
	public final static String COLUMN_KEY_UPDATE$TIME = "_update_time";
	
	/** 创建该表的SQL语句。 */
	public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT  ,"
			+ COLUMN_KEY_UID + " TEXT  ,"
			+ COLUMN_KEY_SENDER_ID + " TEXT,"
			+ COLUMN_KEY_SENDER_DISPLAY_NAME + " TEXT,"
			+ COLUMN_KEY_DATE + " INTEGER,"
			+ COLUMN_KEY_MSG$TYPE + " TEXT,"
			+ COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT,"
			+ COLUMN_KEY_TEXT + " TEXT,"
			+ COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default (datetime('now', 'localtime'))" + ")";
	
	private static ChatHistoryTable instance = null;
	
	/**
	 * 私有构造方法（因为是采用单例模式实现的）。
	 * 
	 * @param context 应用上下文
	 */
	private ChatHistoryTable(Context context)
	{
		super(context);
	}
	
	public static ChatHistoryTable getInstance(Context context) {
		// Created on first call; later calls return the same instance and ignore their context.
		if (instance == null) {
			instance = new ChatHistoryTable(context);
		}
		return instance;
	}

	/**
	 * 转义单引号并加上引号，作为SQL字符串字面量使用。
	 */
	private static String quote(String value)
	{
		// Doubles single quotes, e.g. it's becomes 'it''s'. A null value becomes the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 【私有方法】查询指定UID的历史消息记录。
	 * 程序运行过程中本地消息记录的查询都调用了本地方法，以便可以统一筛查条件
	 * （主要是有个筛查是否是当前登陆的帐号的用户uid的条件，只有满足此条件的本地
	 * 消息记录查询才会被允许）
	 * 
	 * @param acountUid 当前登陆用户的uid。
	 * @param whereCondition 额外的筛选条件（必须是SQL中where后的条件），传null将不传递额外的条件。
	 * @return Cursor
	 */
	private Cursor queryHistoryImpl(String acountUid, String whereCondition) {
		// The column order fixes the indexes read in findHistory.
		Cursor c = query(new String[]
				{
				COLUMN_KEY_SENDER_ID
				, COLUMN_KEY_SENDER_DISPLAY_NAME
				, COLUMN_KEY_DATE
				, COLUMN_KEY_TEXT
				, COLUMN_FINGER$PRINT$OF$PROTOCAL
				, COLUMN_KEY_MSG$TYPE
				}
				, COLUMN_KEY_ACOUNT$UID+"=" + quote(acountUid) + (whereCondition==null?"":" and "+whereCondition)) ;
		return c;
	}
	
	
	/**
	 * 删除指定fp的聊天消息本地记录。
	 * 
	 * @param acountUid 当前用户uid
	 * @param fp 本条数据的finger_print_of_protocal
	 * @return delete()方法的返回值
	 */
	public long deleteAssignedHistory(String acountUid, String fp) {
		// Removes every row of this account with this fp; the schema does not make fp unique.
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(acountUid) + " and "
				+ COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + quote(fp));
	}
	
	/**
	 * 删除指定id的聊天消息本地记录。
	 * 
	 * @param acountUid 当前用户uid
	 * @param id 本条数据的id
	 * @return delete()方法的返回值
	 */
	public long deleteAssignedHistory1(String acountUid, String id) {
		// The id is compared as quoted text. The INTEGER affinity of _id converts '5' to 5, so it
		// still matches.
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(acountUid) + " and "
				+ COLUMN_KEY_ID + "=" + quote(id));
	}
	
	/**
	 * 删除与指定好友的全部历史消息记录.
	 * 
	 * @param acountUid 当前登陆用户的uid。
	 * @param _uid 好友uid
	 * @return delete()方法的返回值
	 */
	public long deleteHistory(String acountUid, String _uid)
	{
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(acountUid) + " and "
				+ COLUMN_KEY_UID + "=" + quote(_uid));
	}
	
	/**
	 * 删除指定fp的历史聊天记录。
	 * 
	 * @param acountUid 当前用户uid
	 * @param fp 消息指纹
	 * @return 返回删除的指定fp的记录条数（无记录也返回0）
	 */
	public long deleteHistoryWithFp(String acountUid, String fp)
	{
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(acountUid) + " and "
				+ COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + quote(fp));
	}
	
	/**
	 * 删除指定UID的过期历史消息记录（当前规则：更新时间早于一年前的聊天历史被删除）.
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行后会真正把本地相关表中的数据删除，物理删除！
	 *
	 * @param acountUid 当前用户uid
	 * @param _uid 要查询的好友uid
	 * @return 返回删除的历史记录条数（无记录也返回0）
	 */
	public long deleteOldHistory(String acountUid, String _uid)
	{
		// Uses <= while findHistory uses >, so each row is either returned there or deleted here.
		// If the date string cannot be parsed, datetime() yields NULL and nothing is deleted.
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(acountUid) + " and "
				+ COLUMN_KEY_UID + "=" + quote(_uid) + " and "
				+ COLUMN_KEY_UPDATE$TIME + "<=datetime('" + ToolKits.getDate() + "','-365 day')");
	}
	
	/**
	 * 获取指定UID一年内的历史消息记录.
	 *
	 * @param acountUid 归属用户uid
	 * @param _uid 要查询的好友uid
	 * @return {@link java.util.ArrayList}<{@link Message}> 按日期降序排列的结果集
	 * @see java.util.ArrayList#get(int)
	 * @see java.util.ArrayList#size()
	 */
	public ArrayList<Message> findHistory(String acountUid, String _uid)
	{
		ArrayList<Message> ret = new ArrayList<Message>();
		
		// 按日期排序。
		String whereCondition = COLUMN_KEY_UID + "=" + quote(_uid) +" and "+COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate() + "','-365 day')"+" "+ " order by "+ COLUMN_KEY_DATE + " desc";
		Cursor c = queryHistoryImpl(acountUid, whereCondition);

		// An empty cursor skips the loop and gives an empty list.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Message dto = new Message();
			// 此消息发出者的id
			dto.setSenderId(c.getString(0));
			// 此消息发出者的昵称
			dto.setSenderDisplayName(c.getString(1));
			// 消息被发送时的时间戳
			dto.setDate(c.getLong(2));

			// 聊天的消息内容
			dto.setText(c.getString(3));

			dto.setFingerPrintOfProtocal(c.getString(4));
			
			// 解析失败时默认为-1
			int msgType = FileSizeFormatter.parseIntOrDefault(c.getString(5), -1);
			dto.setMsgType(msgType);
			
			// 发送状态按消息指纹查得
			dto.setSendStatus(DataUtils.getMessageStatus(dto.getFingerPrintOfProtocal()));
			// Secondary send status and download status are not stored; every load resets them to
			// 0.
			dto.setSendStatusSecondary(0);
			
			dto.getDownloadStatus().setStatus(0);
			
			ret.add(dto);
			c.moveToNext();
		}

		c.close();
		return ret;
	}
	
	/**
	 * 插入一条聊天消息记录。
	 * 
	 * @param acountUid 当前用户uid.
	 * @param _uid 当前用户的好友uid
	 * @param dto 指定类型为 {@link Message}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	public long insertHistory(String acountUid, String _uid, Message dto) {
		long rt = -1;

		if (dto != null) {
			// 用于消息数据持久化处理的合法性判断（排除不合法此数据）
			if (dto.getText() == null || (dto.getText() instanceof String)) {
				rt = insertHistory(acountUid, _uid, dto.getSenderId(), dto
						.getSenderDisplayName(), dto.getDate(), dto.getText(),
						String.valueOf(dto.getMsgType()), dto
								.getFingerPrintOfProtocal());
			} else {
				Log.w(ChatHistoryTable.class.getSimpleName(), "未知的text类型："
						+ dto.getText());
			}
		}
		return rt;
	}
	
	/**
	 * 更新指定fp记录的消息内容和消息类型.
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行的前提是指定的数据记录必需存在相关表中，否则会执行失败！
	 * 
	 * @param acountUid 当前用户uid
	 * @param fp 消息指纹
	 * @param msg_text_content 提供替代内容和类型的消息
	 * @return 返回被更新的记录条数（0代表未更新任何一条记录，即修改失败了）
	 */
	public long replaceGroupHistory(String acountUid, String fp, Message msg_text_content)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(COLUMN_KEY_TEXT, msg_text_content.getText());
		updateValues.put(COLUMN_KEY_MSG$TYPE, msg_text_content.getMsgType());
		
		// Changes every row of this account with this fp. The update time is untouched, so the
		// one-year window still counts from insertion.
		return super.update(TABLE_NAME, updateValues
				, COLUMN_KEY_ACOUNT$UID+"=" + quote(acountUid) + " and "
				+ COLUMN_FINGER$PRINT$OF$PROTOCAL+"=" + quote(fp));
	}
	
	/**
	 * 更新消息为被撤回过。
	 * 
	 * @param acountUid 消息主人id
	 * @param fp 指定的消息指纹
	 * @param rm {@link RevokedMeta}
	 * @return 返回被更新的记录条数（0代表未更新任何一条记录，即修改失败了）
	 */
	public long updateForRevoke(String acountUid, String fp, RevokedMeta rm) {
		ContentValues updateValues = new ContentValues();
		// 消息类型改为“已撤回”类型（91）
		updateValues.put(COLUMN_KEY_MSG$TYPE, String.valueOf(91));
		// 内容改为撤回信息的JSON
		updateValues.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(rm));
			
		// Account uid is put in front so only the current account's copy is changed; 0 rows means
		// no such message.
		String where = // 根据fp值来执行更新
		COLUMN_FINGER$PRINT$OF$PROTOCAL+"=" + quote(fp);
		where = COLUMN_KEY_ACOUNT$UID+"=" + quote(acountUid) + " and "+where;
		Log.i(TAG, "【消息撤回】updateForRevoke时where="+where);
		
		return super.update(TABLE_NAME, updateValues, where);
	}
	
	/**
	 * 插入本地消息记录。
	 * 
	 * @param acountUid 当前用户uid
	 * @param _uid 此用户uid
	 * @param sender_id 发送者uid
	 * @param sender_display_name 发送者昵称
	 * @param dete 发时的时间
	 * @param text 消息内容
	 * @param msgType 消息类型
	 * @param fp {@link Message#getFingerPrintOfProtocal()}
	 * @return 如果成功则row_id > 0，否则返回负数
	 */
	private long insertHistory(String acountUid, String _uid, String sender_id
			, String sender_display_name, long dete, String text, String msgType, String fp)
	{
		ContentValues initialValues = new ContentValues();
		// 当前用户uid
		initialValues.put(COLUMN_KEY_ACOUNT$UID, acountUid);
		// 好友uid
		initialValues.put(COLUMN_KEY_UID, _uid);
		// 发消息者uid
		initialValues.put(COLUMN_KEY_SENDER_ID, sender_id);
		// 发消息者昵称
		initialValues.put(COLUMN_KEY_SENDER_DISPLAY_NAME, sender_display_name);
		// 消息日期
		initialValues.put(COLUMN_KEY_DATE, dete);
		
		// 消息内容
		initialValues.put(COLUMN_KEY_TEXT, text);
		// 消息类型
		initialValues.put(COLUMN_KEY_MSG$TYPE, msgType);
		// 消息fp
		initialValues.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fp);
	
		// _update_time is omitted, so it gets the table's local-time default.
		return super.insert(TABLE_NAME, null, initialValues);
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
