/*
 * Owns one SQLiteOpenHelper for rainbowchat_pro.db and shares it through a reference-counted
 * singleton. open creates the instance on first use and bumps the count; close lowers the count
 * and closes the helper once it reaches zero. The nested helper builds the three tables in
 * onCreate. In onUpgrade it replays Upgrade.UPGRADE_MAP one version step at a time.
 */
package com.quanelor.rc.im.x52im.rainbowchat.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import unnamed.Logger2;
import java8.util.stream.StreamSupport;

/**
 * 中央数据库基础支撑类
 * <p>
 * 本类为单例，通过引用计数管理打开与关闭。
 */
public class MyDataBase {
    /**
     * 数据库名称.
     */
    private static final String DB_NAME = "rainbowchat_pro.db";
    public final static String TAG = MyDataBase.class.getSimpleName();

    /**
     * 本地持久操作类实例.
     */
    private DatabaseHelper mOpenHelper = null;

    /** 单例对象 */
    private static MyDataBase sInstance = null;

    /** 引用计数 */
    private static int current;

    /**
     * 创建一个本数据的实例.
     *
     * @param context
     *            {@link Context}
     */
    private MyDataBase(Context context) {
        // Building the helper does not open the file; SQLiteOpenHelper opens, creates or upgrades
        // it on the first getDb call.
        mOpenHelper = new DatabaseHelper(context);
    }

    /**
     * 创建所有表结构.
     *
     * @param db
     *            SQLiteDatabase
     */
    public static void createAllTables(SQLiteDatabase db) {
        Log.d(TAG, "新建数据库表结构.");
        // onCreate builds the schema at the current version directly, so a fresh install gets
        // every column in DB_CREATE and runs none of the Upgrade statements.
        db.execSQL("CREATE TABLE chat_msg ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,_uid TEXT  ,senderId TEXT,senderDisplayName TEXT,date INTEGER,msgType TEXT,finger_print_of_protocal TEXT,text TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
        db.execSQL("CREATE TABLE alarms_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,alarmType TEXT,dataId TEXT  ,title TEXT,alarm_content TEXT,date INTEGER,flag_num TEXT,extra_string1 TEXT,is_always_top TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
        db.execSQL(GroupChatHistoryTable.DB_CREATE);
    }

    /**
     * 删除所有表.
     *
     * @param db
     *            SQLiteDatabase
     */
    public static void dropAllTables(SQLiteDatabase db, int oldVersion,
                                     int newVersion) {
        Log.d(TAG, "开始删除之前的数据库表结构.");
        // IF EXISTS lets this run even when some of the tables were never created.
        db.execSQL("DROP TABLE IF EXISTS " + "chat_msg");
        db.execSQL("DROP TABLE IF EXISTS " + "alarms_history");
        db.execSQL("DROP TABLE IF EXISTS " + GroupChatHistoryTable.TABLE_NAME);
    }

    /**
     * 打开本操作数据实例.
     *
     * @param context
     *            {@link Context}
     * @return {@link MyDataBase}
     */
    public synchronized static MyDataBase open(Context context) {
        // As a static synchronized method it holds the same class lock as close. The context from
        // the first call is kept until close clears the instance.
        if (sInstance == null) {
            sInstance = new MyDataBase(context);
        }
        // Each open must be balanced by one close, or the count never falls to zero and the helper
        // stays open.
        current++;
        return sInstance;
    }

    /**
     * 升级所有数据表结构.
     *
     * @param db
     *            SQLiteDatabase
     * @param oldVersion
     *            {@link Integer}
     * @param newVersion
     *            {@link Integer}
     */
    public static void upgradeAllTables(final SQLiteDatabase db, int oldVersion,
                                        final int newVersion) {
        try {
            Log.d(TAG, "更新数据库表结构");
            Map<Integer, Set<String>> execute = Upgrade.UPGRADE_MAP;
            // Keys are target versions. With oldVersion 10 and newVersion 11, the pre-increment
            // makes 11, the set under key 11 runs, and 12 ends the loop. Within one version the
            // set has no fixed order, so statements that depend on each other must share one
            // string; that string is split here at each ';' and run in written order.
            while (++oldVersion <= newVersion) {
                Log.d(TAG, "更新版本从" + (oldVersion - 1) + "到" + oldVersion + "中....");
                Set<String> set = execute.get(oldVersion);
                if(set != null && !set.isEmpty())
                StreamSupport.stream(set)
                        .forEach(input ->
                        {
                            // 每条升级语句可包含以分号分隔的多条SQL
                            if(!TextUtils.isEmpty(input))
                            StreamSupport
                                    .stream(Arrays.asList(input.split(";"))).forEach(db::execSQL);
                        });
                Log.d(TAG, "更新版本从" + (oldVersion - 1) + "到" + oldVersion + "结束");
            }


        } catch (Exception e) {
   // The first failing statement ends the whole loop. The error is logged and rethrown, so
   // onUpgrade fails and the upgrade transaction is rolled back.
   Logger2.log(TAG,e.toString());
   throw new RuntimeException(e);
        }
    }

    /**
     * 关闭本数据库.
     */
    public void close() {
        synchronized (MyDataBase.class) {
        // A count of zero or below closes the helper and drops the instance, so the next open
        // builds a new one. Resetting current in finally stops extra close calls from driving it
        // negative.
        if (--current <= 0) {
            try {
                if (sInstance != null) {
                    mOpenHelper.close();
                    sInstance = null;
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            } finally {
                current = 0;
            }
        }
        }
    }

    /**
     * 获取可读或可写的数据库实例对象.
     *
     * @param isReadOnly
     *            true表示获取的是可写对象
     * @return {@link SQLiteDatabase}
     */
    public SQLiteDatabase getDb(boolean isReadOnly) {
        // true yields the writable database and false the readable one; TableRoot passes true for
        // delete, insert and update, and false for query.
        return isReadOnly ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    /**
     * 用于数据库表更新管理的 {@link SQLiteOpenHelper} 实例类.
     *
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Construct an instance
         *
         * @param context
         *            {@link Context}
         */
        public DatabaseHelper(Context context) {
            // When the stored version is below Upgrade.DB_VERSION, SQLiteOpenHelper calls
            // onUpgrade. For example, a stored 10 with DB_VERSION 11 runs the statements under key
            // 11.
            super(context, DB_NAME, null, Upgrade.DB_VERSION);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.
         * sqlite.SQLiteDatabase )
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create Database.");
            createAllTables(db);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
         * .sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrade Database.");
            upgradeAllTables(db, oldVersion, newVersion);
        }
    }
}
