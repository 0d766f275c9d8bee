package com.quanelor.rc.im.x52im.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.FileSizeFormatter;

/**
 * 帐号专属：提醒消息本地数据库表访问类。
 */
public class AlarmsHistoryTable extends TableRoot {
	private static final String TAG = AlarmsHistoryTable.class.getSimpleName();
	
	/** 表名。 */
	public final static String TABLE_NAME = "alarms_history";
	
	/** _id */
	private final static String COLUMN_KEY_ID = "_id";
	/** 当前归属于（即登陆用户本人）的uid字段。 */
	private final static String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
	/** 提醒类型字段。 */
	public final static String COLUMN_KEY_ALARM$TYPE = "alarmType";
	/** 原始消息dataId字段。 */
	public final static String COLUMN_KEY_DATA$ID = "dataId";
	/** 原始消息标题字段。 */
	public final static String COLUMN_KEY_TITLE = "title";
	/** 要显示的提醒内容字段。 */
	public final static String COLUMN_ALARM$CONTENT = "alarm_content";
	/** 排序date字段。 */
	public final static String COLUMN_DATE = "date";
	/** 本提醒消息的相关未读条数字段。 */
	public final static String COLUMN_FLAG$NUM = "flag_num";
	/** 是否被设置为“置顶”，此处约定null表示：不是置顶 */
	public final static String COLUMN_IS$ALWAYS$TOP = "is_always_top";
	/** 扩展字段1。 */
	public final static String COLUMN_EXTRA$STRING1 = "extra_string1";
	
	/**
	 * 记录本条数据最后一次更新时的时间。
	 * <p>
	 * 当UPDATE记录时刷新此字段的值，如果是INSERT则此字段会使用DB_CREATE中定义的默认值。
	 */
	private final static String COLUMN_KEY_UPDATE$TIME = "_update_time";
	/**
	 * SQLite accepts a function call as a column DEFAULT only when it is in parentheses.
	 * 'localtime' keeps inserted values in the same local "yyyy-MM-dd HH:mm:ss" form that updates
	 * write with SimpleDateFormat.
	 */
	public final static String DEFAULT_UPDATE_TIME_FUNCTION = "(datetime('now', 'localtime'))";
	/** 日期格式。 */
	public final static String UPDATE_TIME_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	/** 创建该表的SQL语句。 */
	public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT  ,"
			+ COLUMN_KEY_ALARM$TYPE + " TEXT,"
			+ COLUMN_KEY_DATA$ID + " TEXT  ,"
			+ COLUMN_KEY_TITLE + " TEXT,"
			+ COLUMN_ALARM$CONTENT + " TEXT,"
			+ COLUMN_DATE + " INTEGER,"
			+ COLUMN_FLAG$NUM + " TEXT,"
			+ COLUMN_EXTRA$STRING1 + " TEXT,"
			+ COLUMN_IS$ALWAYS$TOP + " TEXT,"
			+ COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default " + DEFAULT_UPDATE_TIME_FUNCTION + ")";
	
	private static AlarmsHistoryTable instance = null;
	
	/**
	 * 私有构造方法（因为是采用单例模式实现的）。
	 * 
	 * @param context 应用上下文
	 */
	private AlarmsHistoryTable(Context context)
	{
		super(context);
	}

	/**
	 * 转义单引号并加上引号，作为SQL字符串字面量使用。
	 */
	private static String quote(String value)
	{
		// Doubles single quotes, e.g. it's becomes 'it''s'. A null value becomes the text 'null',
		// which matches no NULL column.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 构造该表相关sql条件（用于update方法中）。
	 * 
	 * @param acountUid 当前用户uid
	 * @param alarmType 本条数据的alarmType
	 * @param dataId 本条数据的dataId
	 * @return
	 */
	private String constructUpdateCondition(String acountUid, String alarmType, String dataId) 
	{
		// Matches on all three keys. If no row exists the update changes 0 rows, which is the
		// failure the update docs warn about.
		return "_acount_uid=" + quote(acountUid) + " and "   // 当前用户uid
				+ "alarmType=" + quote(alarmType) + " and "    // 本条数据的alarmType
				+ "dataId=" + quote(dataId);                //   本条数据的dataId
	}
	
	public static AlarmsHistoryTable getInstance(Context context) {
		// Created on first call; later calls return the same instance and ignore their context.
		if (instance == null) {
			instance = new AlarmsHistoryTable(context);
		}
		return instance;
	}

	/**
	 * 【私有方法】查询指定UID的历史消息记录。
	 * 程序运行过程中本地消息记录的查询都调用了本地方法，以便可以统一筛查条件
	 * （主要是有个筛查是否是当前登陆的帐号的用户uid的条件，只有满足此条件的本地
	 * 消息记录查询才会被允许）
	 *
	 * @param acountUid 当前用户uid
	 * @param whereCondition 额外的筛选条件（必须是SQL中where后的条件），传null将不传递额外的条件。
	 * @return Cursor
	 */
	private Cursor queryHistoryImpl(String acountUid, String whereCondition) {
		// The column order fixes the indexes read in findHistory. whereCondition is appended last,
		// so it may end with an ORDER BY clause.
		Cursor c = query(new String[]
				{
				COLUMN_KEY_ALARM$TYPE
				, COLUMN_KEY_DATA$ID
				, COLUMN_KEY_TITLE
				, COLUMN_ALARM$CONTENT
				, COLUMN_DATE
				, COLUMN_FLAG$NUM
				, COLUMN_EXTRA$STRING1
				, COLUMN_IS$ALWAYS$TOP
				}
				, COLUMN_KEY_ACOUNT$UID+"=" + quote(acountUid) + (whereCondition==null?"":" and "+whereCondition)) ;
		return c;
	}
	
	/**
	 * 查询时的筛选规则。
	 */
	public enum FindHistotyType
	{
		/** 本次查询仅包含“置顶”的记录。*/
		OnlyAlwaysTopRecords,
		/** 本次查询仅包含“非置顶”的记录。*/
		OnlyNotAlwaysTopRecords,
		/** 返回所有记录。 */
		IncludeAll
	}
	
	/**
	 * 删除指定的提醒消息本地记录。
	 *
	 * @param alarmType 本条消息的“类型”，对应{@link AlarmDto#getAlarmType()}
	 * @param dataId 本条消息的dataId，对应{@link AlarmDto#getDataId()}
	 * @return delete()方法的返回值；当前用户未登录时返回0
	 */
	public long deleteHistory(int alarmType, String dataId) {
		// alarmType is compared as the quoted decimal text that inserts store, e.g. 5 matches '5'.
		if(UserInfoData.getUserId() == null) return 0;
		
		return super.delete(TABLE_NAME, 
				COLUMN_KEY_ACOUNT$UID + "=" + quote(UserInfoData.getUserId()) + " and "
				+ COLUMN_KEY_ALARM$TYPE + "='" + alarmType +"'" + " and "
				+ COLUMN_KEY_DATA$ID + "=" + quote(dataId));
	}
	
	/**
	 * 获取当前用户的提醒消息记录。
	 *
	 * @param type {@link FindHistotyType}
	 * @return {@link ArrayList}<{@link AlarmDto}> 按日期升序排列的结果集
	 * @see ArrayList#get(int)
	 * @see ArrayList#size()
	 */
	public ArrayList<AlarmDto> findHistory(FindHistotyType type) {
		ArrayList<AlarmDto> ret = new ArrayList<AlarmDto>();

		if(UserInfoData.getUserId() == null) return ret;
		// 当前用户的uid
		final String _uid = UserInfoData.getUserId();
		
		// 按置顶状态筛选，并按日期升序排序。
		String whereCondition = "";
		// Each condition ends with ORDER BY and relies on being appended last. "1=1" gives the "
		// and " a predicate in front of the ORDER BY. A null type throws NullPointerException.
		switch(type) {
			case OnlyAlwaysTopRecords:
				whereCondition = " "+COLUMN_IS$ALWAYS$TOP+ " is not null"+" order by "+COLUMN_DATE+" asc";
				break;
			case OnlyNotAlwaysTopRecords:
				whereCondition = " "+COLUMN_IS$ALWAYS$TOP+ " is null"+" order by "+COLUMN_DATE+" asc";
				break;
			case IncludeAll:
				whereCondition = " "+"1=1"+" order by "+COLUMN_DATE+" asc";
				break;
		}
		
		Cursor c = queryHistoryImpl(_uid, whereCondition);

		// On an empty cursor moveToFirst fails and isAfterLast is true, so an empty list is
		// returned.
		c.moveToFirst();
		while(!c.isAfterLast()) {
			// A bad row is logged and skipped; the remaining rows are still returned.
			try {
				AlarmDto dto = new AlarmDto();
				// Type is stored as text; a missing or unparseable value becomes 0.
				dto.setAlarmType(FileSizeFormatter.parseIntOrDefault(c.getString(0), 0));
				dto.setDataId(c.getString(1));
				dto.setTitle(c.getString(2));
				dto.setAlarmContent(c.getString(3));
				dto.setDate(c.getLong(4));
				dto.setFlagNum(c.getString(5));
				dto.setExtraString1(c.getString(6));
				// Only the exact value "1" means top; NULL or any other value reads as not top.
				dto.setAlwaysTop("1".equals(c.getString(7)));
				ret.add(dto);
				
				Log.i(TAG, dto.toString());
			}catch(Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			c.moveToNext();
		}
		c.close();
		
		return ret;
	}
	
	/**
	 * 插入一条提醒记录。
	 *
	 * @param dto {@link AlarmDto}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	public long insertHistory(AlarmDto dto) {
		// Not logged in gives -1, the same as a null dto.
		if(UserInfoData.getUserId() == null) return -1;
		// 当前用户的uid
		final String _uid = UserInfoData.getUserId();
		
		long rt = -1;
		if(dto != null) {
			rt = insertHistory(_uid, String.valueOf(dto.getAlarmType()), dto.getDataId()
					, dto.getTitle(), dto.getAlarmContent(), dto.getDate()
					, dto.getFlagNum(), dto.getExtraString1());
		}
		return rt;
	}
	
	/**
	 * 更新指定的提醒消息的“IS_ALWAYS_TOP”字段值.
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行的前提是指定的alarm记录必需存在相关表中，否则会执行失败！
	 *
	 * @param dto {@link AlarmDto}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	public long updateAlwaysTop(AlarmDto dto) {
		if(UserInfoData.getUserId() == null) return -1;
		// 当前用户的uid
		final String _uid = UserInfoData.getUserId();
		
		long rt = -1;
		if(dto != null) {
			rt = updateAlwaysTop(_uid, dto.isAlwaysTop()
					, String.valueOf(dto.getAlarmType()), dto.getDataId());
		}
		return rt;
	}
	
	/**
	 * 更新指定的提醒消息记录（alarmType和dataId用于定位记录，不更新）。
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行的前提是指定的alarm记录必需存在相关表中，否则会执行失败！
	 *
	 * @param dto {@link AlarmDto}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	public long updateHistory(AlarmDto dto) {
		if(UserInfoData.getUserId() == null) return -1;
		// 当前用户的uid
		final String _uid = UserInfoData.getUserId();
		
		long rt = -1;
		if(dto != null) {
			rt = updateHistory(_uid, dto.getTitle(), dto.getAlarmContent(), dto.getDate()
					, dto.getFlagNum(), dto.getExtraString1(), dto.isAlwaysTop()
					, String.valueOf(dto.getAlarmType()), dto.getDataId());
		}
		return rt;
	}
	
	/**
	 * update指定的提醒消息的“IS_ALWAYS_TOP”字段值.
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行的前提是指定的alarm记录必需存在相关表中，否则会执行失败！
	 * 
	 * @param acountUid 当前用户uid
	 * @param isAlwaysTop 设置是否属于“置顶”显示
	 * @param alarmType 本条消息的“类型”，对应{@link AlarmDto#getAlarmType()}
	 * @param dataId 本条消息的dataId，对应{@link AlarmDto#getDataId()}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	private long updateAlwaysTop(String acountUid, boolean isAlwaysTop, String alarmType, String dataId) {
		ContentValues initialValues = new ContentValues();
		// 置顶后设置IS_ALWAYS_TOP将被设置为"1",否则（即如果当前设为“正常”（即取消“置顶”效果）则为null）
		initialValues.put(COLUMN_IS$ALWAYS$TOP, (isAlwaysTop?"1":null));
		// 日期格式化
		SimpleDateFormat sdf = new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN);
		// Set explicitly because the column default only applies on INSERT.
		initialValues.put(COLUMN_KEY_UPDATE$TIME, sdf.format(new Date()));
		
		return super.update(TABLE_NAME, initialValues, constructUpdateCondition(acountUid, alarmType, dataId));
	}
	
	/**
	 * 新插入一条本地的提醒记录.
	 *
	 * @param acountUid 当前用户uid
	 * @param alarmType 本条消息的“类型”，对应{@link AlarmDto#getAlarmType()}
	 * @param dataId 本条消息的dataId，对应{@link AlarmDto#getDataId()}
	 * @param title （原始消息）标题
	 * @param alarmContent 要显示给用户的消息内容
	 * @param date {@link AlarmDto#getDate()}
	 * @param flagNum 未读的条数
	 * @param extraString1 扩展字段1
	 * @return 如果成功则row_id > 0，否则返回负数
	 */
	private long insertHistory(String acountUid, String alarmType, String dataId
			, String title, String alarmContent, long date, String flagNum
			, String extraString1)
	{
		// is_always_top is not set, so new rows are NULL, i.e. not top. _update_time takes the
		// table default.
		ContentValues initialValues = new ContentValues();
		// 当前用户uid
		initialValues.put(COLUMN_KEY_ACOUNT$UID, acountUid);
		// 提醒类型
		initialValues.put(COLUMN_KEY_ALARM$TYPE, alarmType);
		// 消息id
		initialValues.put(COLUMN_KEY_DATA$ID, dataId);
		
		// 标题
		initialValues.put(COLUMN_KEY_TITLE, title);
		// 提醒内容
		initialValues.put(COLUMN_ALARM$CONTENT, alarmContent);
		// 消息日期
		initialValues.put(COLUMN_DATE, date);

		// 未读条数
		initialValues.put(COLUMN_FLAG$NUM, flagNum);
		// 扩展字段1
		initialValues.put(COLUMN_EXTRA$STRING1, extraString1);
	
		return super.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * 更新指定的提醒消息本地记录.
	 * <p>
	 * <b>注意、注意、注意</b>：本方法执行的前提是指定的alarm记录必需存在相关表中，否则会执行失败！
	 *
	 * @param acountUid 当前用户uid
	 * @param title （原始消息）标题
	 * @param alarmContent 要显示给用户的消息内容
	 * @param date {@link AlarmDto#getDate()}
	 * @param flagNum 未读的条数
	 * @param extraString1 扩展字段1
	 * @param isAlwaysTop 设置是否属于“置顶”显示
	 * @param alarmType {@link AlarmDto#getAlarmType()}
	 * @param dataId 本条消息的dataId，对应{@link AlarmDto#getDataId()}
	 * @return 如果成功则 > 0，否则返回负数
	 */
	private long updateHistory(String acountUid, String title, String alarmContent
			, long date, String flagNum, String extraString1, boolean isAlwaysTop
			, String alarmType, String dataId) 
	{
		// alarmType and dataId are not written; they only locate the row. Passing false for
		// isAlwaysTop clears top to NULL.
		ContentValues initValues = new ContentValues();
		// 标题
		initValues.put(COLUMN_KEY_TITLE, title);
		// 提醒内容
		initValues.put(COLUMN_ALARM$CONTENT, alarmContent);
		// 消息日期
		initValues.put(COLUMN_DATE, date);
		// 未读条数
		initValues.put(COLUMN_FLAG$NUM, flagNum);
		// 扩展字段1
		initValues.put(COLUMN_EXTRA$STRING1, extraString1);
		
		// 置顶后设置IS_ALWAYS_TOP将被设置为"1",否则（即如果当前设为“正常”（即取消“置顶”效果）则为null）
		initValues.put(COLUMN_IS$ALWAYS$TOP, (isAlwaysTop?"1":null));
		// 日期格式化
		SimpleDateFormat sdf = new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN);
		initValues.put(COLUMN_KEY_UPDATE$TIME, sdf.format(new Date()));
		
		return super.update(TABLE_NAME, initValues, constructUpdateCondition(acountUid, alarmType, dataId));
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

}
