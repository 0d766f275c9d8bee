/*
 * Stores, reads and rewrites one local account's group chat messages in the groupchat_msg SQLite
 * table. Every query, update and delete is limited to the account uid column. Uid, group and
 * fingerprint values go through escape before being spliced into the WHERE text, since the
 * inherited TableRoot calls pass no bind arguments. The public insertHistory checks the message
 * and hands its fields to the private overload, while findHistory reads rows through
 * queryHistoryImpl, whose column order fixes the cursor indexes it uses. TableRoot.open must run
 * first, as it assigns the db handle that every call here goes through.
 */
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
 * <p>
 * 群聊天消息历史记录数据库表操作类.
 *
 * <p>
 * 本类是存储所有群聊的聊天消息历史记录的。
 */
public class GroupChatHistoryTable extends TableRoot {
	private final static String TAG = GroupChatHistoryTable.class.getSimpleName();

	public static final String TABLE_NAME = "groupchat_msg";

	public static final String COLUMN_KEY_ID = "_id";

	public static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";

	public static final String COLUMN_KEY_GID = "_gid";

	public static final String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";

	public static final String COLUMN_KEY_DATE = "date";

	public static final String COLUMN_KEY_TEXT = "text";

	public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";

	public static final String COLUMN_FINGER$PRINT$OF$PARENT = "finger_print_of_parent";

	/**
	 * Filled by SQLite's column default with the local time of insertion. The one-year limits in
	 * deleteOldHistory and findHistory compare against this column, not against date.
	 */
	public static final String COLUMN_KEY_UPDATE$TIME = "_update_time";

	public static final String COLUMN_KEY_MSG$TYPE = "msgType";

	/**
	 * Holds the sender's uid; the local account's uid lives in _acount_uid.
	 */
	public static final String COLUMN_KEY_UID = "senderId";

	/**
	 * 建表语句。
	 */
	public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT " + " ,"
			+ COLUMN_KEY_GID + " TEXT ,"
			+ COLUMN_KEY_UID + " TEXT ,"
			+ COLUMN_KEY_SENDER_DISPLAY_NAME + " TEXT,"
			+ COLUMN_KEY_DATE + " INTEGER,"
			+ COLUMN_KEY_MSG$TYPE + " TEXT,"
			+ COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT,"
			+ COLUMN_FINGER$PRINT$OF$PARENT + " TEXT,"
		// 聊天内容
		   + COLUMN_KEY_TEXT + " TEXT" + "," + COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default "+"(datetime('now', 'localtime'))"+")";

	private static GroupChatHistoryTable instance = null;

	/**
	 * 单例构造函数。
	 *
	 * @param context
	 */
	private GroupChatHistoryTable(Context context) {
		super(context);
	}

	/**
	 * 单例工厂方法。
	 *
	 * @param context 上下文对象
	 * @return 本类类的实例对象
	 */
	public static GroupChatHistoryTable getInstance(Context context) {
		// Created lazily without synchronization; the context from the first call is kept and
		// later contexts are ignored.
		if (null == instance) {
			instance = new GroupChatHistoryTable(context);
		}
		return instance;
	}

	/**
	 * 转义SQL字符串字面量中的单引号。
	 */
	private static String escape(String value) {
		// Doubling quotes keeps a value such as it's, written it''s, inside its '...' literal. A
		// null passes through, and Java concatenation turns it into the text null, so the clause
		// compares against that text rather than testing for SQL NULL.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 删除指定指纹的群聊天记录。
	 *
	 * @return 被删除的行数
	 */
	public long deleteAssignedGroupHistory(String uid, String fp) {
		// Removes this account's message with the given protocol fingerprint and returns the
		// number of rows deleted.
		return super.delete(getTableName(), COLUMN_KEY_ACOUNT$UID
				+ "='" + escape(uid)
				+ "' and " + COLUMN_FINGER$PRINT$OF$PROTOCAL + "='"+escape(fp)+"'");
	}

	/**
	 * 删除本地用户在指定群中的全部聊天记录。
	 *
	 * @param selfUniqueId 本地用户的uid
	 * @param userUid2 指定群的id
	 */
	public long deleteHistory(String selfUniqueId, String userUid2) {
		long r = super.delete(getTableName(), COLUMN_KEY_ACOUNT$UID
				+ "='" + escape(selfUniqueId)
				+ "' and " + COLUMN_KEY_GID + "='"
				+ escape(userUid2)
				+ "'");

		return r;
	}

	/**
	 * 删除本地用户在指定群中一年以前的聊天记录，也就是说只保留一年以内
	 * 的聊天记录。
	 *
	 * @param selfUniqueId 本地用户的uid
	 * @param userUid2 指定群的id
	 * @return 被删除的行数
	 */
	public long deleteOldHistory(String selfUniqueId, String userUid2) {
		// datetime yields YYYY-MM-DD HH:MM:SS text, the same form the column default writes, so <=
		// compares in time order. findHistory uses > against the same kind of boundary, so the two
		// conditions are complementary.
		return super.delete(getTableName(), COLUMN_KEY_ACOUNT$UID
				+ "='" + escape(selfUniqueId) + "'"
				+ " and " + COLUMN_KEY_GID + "='" + escape(userUid2) + "'"
				+ " and " + COLUMN_KEY_UPDATE$TIME + "<=datetime('" + ToolKits.getDate() + "','-365 day')");
	}

	/**
	 * Turns every row of this account whose parent fingerprint equals _fp into a revoke record:
	 * msgType becomes the text 91 and text becomes the JSON of _meta. Rows are matched on
	 * finger_print_of_parent, not on the protocol fingerprint.
	 */
	public long updateForRevoke(String selfUserUid, String _fp, RevokedMeta _meta) {
		ContentValues values = new ContentValues();
		// 消息类型被设置为 消息撤销类型
		values.put(COLUMN_KEY_MSG$TYPE, String.valueOf(91));
		// 把消息撤回的相关信息，以json字符串格式存入
		values.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(_meta));
		String theFingerPrintOfParent = COLUMN_FINGER$PRINT$OF$PARENT + "='" +escape(_fp) +"'";
		String where = COLUMN_KEY_ACOUNT$UID +"='"+escape(selfUserUid)+"' and "+theFingerPrintOfParent;
		Log.i("GroupChatHistoryTable", "【消息撤回-群聊】updateForRevoke时where="+where);
		return super.update(getTableName(), values, where);
	}

	/**
	 * 读取指定群的聊天记录。
	 *<p>
	 * 本方法默认过滤掉一年前时间区域的数据，结果按消息时间倒序排列。
	 *
	 * @param selfUniqueId 本地用户的uid
	 * @param userUid2
	 *            指定群的id
	 * @return 聊天消息列表
	 */
	public ArrayList<Message> findHistory(String selfUniqueId, String userUid2) {
		ArrayList<Message> list = new ArrayList<Message>();
		
		// The ORDER BY rides at the end of the selection text and lands after the WHERE
		// conditions, so results come newest date first.
		Cursor c = queryHistoryImpl(selfUniqueId, COLUMN_KEY_GID + "='"
				+ escape(userUid2) + "' and " + COLUMN_KEY_UPDATE$TIME + ">datetime('" + ToolKits.getDate() + "','-365 day')"
				+ "  order by " + COLUMN_KEY_DATE + " desc");

		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Message msg = new Message();
			msg.setSenderId(c.getString(0));
			msg.setSenderDisplayName(c.getString(1));
			msg.setDate(c.getLong(2));
			msg.setText(c.getString(3));
			msg.setFingerPrintOfProtocal(c.getString(4));
			// msgType is kept as text, so it is turned back into an int here, with -1 given as the
			// fallback.
			msg.setMsgType(FileSizeFormatter.parseIntOrDefault(c.getString(5), -1));
			msg.setFingerPrintOfParent(c.getString(6));

			// Send status is looked up by fingerprint rather than read from the table. The
			// secondary and download statuses have no columns and start at 0 on every load.
			msg.setSendStatus(DataUtils.getMessageStatus(msg.getFingerPrintOfProtocal()));
			msg.setSendStatusSecondary(0);
			msg.getDownloadStatus().setStatus(0);

			list.add(msg);
			c.moveToNext();
		}
		c.close();

		return list;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * 插入一条聊天记录。
	 *
	 * @return 新行的row ID，失败返回-1
	 */
	public long insertHistory(String selfUniqueId, String userUid2, Message msg) {
		Log.e("TAG", "GroupChatFingerPrintOfProtocal:=============== "+(msg == null ? null : msg.getFingerPrintOfProtocal()) );
		//目前仅支持String类型的text哦
		if(msg != null && (msg.getText() == null || (msg.getText() instanceof String)))
		{
			// Only null or String text is written. Anything else, or a null message, is logged and
			// returns -1, the same value a failed insert returns.
			return this.insertHistory(selfUniqueId, userUid2
					, msg.getSenderId(), msg.getSenderDisplayName(), msg.getDate()
					, msg.getText()
					, String.valueOf(msg.getMsgType())
					, msg.getFingerPrintOfProtocal()
					, msg.getFingerPrintOfParent()
			);
		}
		else
		{
			Log.w(GroupChatHistoryTable.class.getSimpleName(), "未知的text类型："+(msg == null ? null : msg.getText()));
			return -1;
		}
	}

	public long replaceGroupHistory(String selfUniqueId, String fingerPrintOfProtocal, Message newMessage){
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_KEY_TEXT, newMessage.getText());
		// msgType is put as a number here, while inserts store String.valueOf of it; the column's
		// TEXT affinity stores both as text.
		initialValues.put(COLUMN_KEY_MSG$TYPE, newMessage.getMsgType());
		String whereCause = COLUMN_KEY_ACOUNT$UID
				+ "='" + escape(selfUniqueId) + "' and "
                + COLUMN_FINGER$PRINT$OF$PROTOCAL + "='"+escape(fingerPrintOfProtocal)+"'";
		return super.update(getTableName(), initialValues, whereCause);
	}

	/**
	 * 插入一条聊天记录。
	 *
	 * @param selfUniqueId
	 *            本地用户的uid
	 * @param userUid2
	 *            指定群的id
	 * @param senderId
	 *            发起本消息的uid
	 * @param displayName
	 *            发送者的显示名
	 * @param date
	 *            消息时间
	 * @param txt
	 *            消息内容
	 * @param messageType
	 *            消息类型
	 * @param fingerPrintOfProtocal
	 *            消息指纹
	 * @param fingerPrintOfParent
	 *            本消息的关联指纹（比如本条消息是某条消息的撤回回执，则储存
	 *            被撤回消息的指纹）
	 * @return 新行的row ID，失败返回-1
	 */
	private long insertHistory(String selfUniqueId, String userUid2,
                              String senderId, String displayName, long date, String txt
			, String messageType, String fingerPrintOfProtocal, String fingerPrintOfParent) {
		// _id and _update_time are left out so SQLite fills them from AUTOINCREMENT and the column
		// default.
		ContentValues initialValues = new ContentValues();
		// 本地用户uid
		initialValues.put(COLUMN_KEY_ACOUNT$UID, selfUniqueId);
		// 群id
		initialValues.put(COLUMN_KEY_GID, userUid2);
		// 消息发起人uid
		initialValues.put(COLUMN_KEY_UID, senderId);
		// 消息发起人uid对应的用户姓名
		initialValues.put(COLUMN_KEY_SENDER_DISPLAY_NAME, displayName);
		// 消息时间
		initialValues.put(COLUMN_KEY_DATE, date);
		// 消息内容
		initialValues.put(COLUMN_KEY_TEXT, txt);
		// 消息类型
		initialValues.put(COLUMN_KEY_MSG$TYPE, messageType);
		// IM协议消息指纹
		initialValues.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fingerPrintOfProtocal);
		// IM协议消息关联指纹
		initialValues.put(COLUMN_FINGER$PRINT$OF$PARENT, fingerPrintOfParent);

		return super.insert(getTableName(), null, initialValues);
	}

	private Cursor queryHistoryImpl(String selfUniqueId, String whereSubClause) {
		// The column order fixes the indexes findHistory reads, 0 for senderId through 6 for the
		// parent fingerprint. The account condition always comes first, and whereSubClause is
		// appended after " and ", so any ORDER BY inside it must come last.
		return super.query(new String[] { COLUMN_KEY_UID,
				COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT,
				COLUMN_FINGER$PRINT$OF$PROTOCAL
				, COLUMN_KEY_MSG$TYPE // 消息类型
				, COLUMN_FINGER$PRINT$OF$PARENT // 关联消息指纹值（主要用于撤回消息功能哦）
				},
				COLUMN_KEY_ACOUNT$UID + "='" + escape(selfUniqueId) + "'"
						+ (null == whereSubClause ? "" : " and " + whereSubClause));
	}
}
