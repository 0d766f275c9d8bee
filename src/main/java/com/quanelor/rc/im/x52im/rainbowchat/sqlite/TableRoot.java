package com.quanelor.rc.im.x52im.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

/**
 * 根表.
 * <p>
 * 对本地持久化操作的封装，各数据表操作类的父类。
 */
public abstract class TableRoot {
    /** 上下文对象 */
    public Context context;

    /** SQLite辅助类 */
    public MyDataBase db;

    /**
     * 创建一个 {@link TableRoot} 实例.
     *
     * @param context
     *            {@link Context}
     */
    public TableRoot(Context context) {
        // db stays null until open() is called, and every data method below dereferences it, so
        // open() must come first.
        this.context = context;
    }

    /**
     * 子类来为其指定表名.
     *
     * @return 表名
     */
    public abstract String getTableName();

    /**
     * 关闭数据库工具类实例.
     */
    public void close() {
        // Releases one reference on the shared MyDataBase. The connection closes only after every
        // opener has closed.
        if (db != null) {
            db.close();
        }
    }

    /**
     * 删除数据.
     *
     * @param tableName
     *            表名
     * @param whereClause
     *            where子句
     * @return the number of rows affected if a whereClause is passed in, 0
     *         otherwise.
     */
    public long delete(String tableName, String whereClause) {
        return db.getDb(true).delete(tableName,
                whereClause, null);
    }

    /**
     * 删除无where子句的数据.
     *
     * @return boolean
     */
    public boolean deleteDatas() {
        return db.getDb(true).delete(getTableName(), null,
                null) > 0;
    }

    /**
     * 把一条数据插入数据库.
     *
     * @param tableName 表名
     * @param nullColumnHack nullColumnHack
     * @param initialValues 数据
     * @return 成功返回新行的row ID，否则返回-1
     */
    public long insert(String tableName, String nullColumnHack, ContentValues initialValues) {
        return db.getDb(true).insert(tableName,
                nullColumnHack,
                initialValues);
    }

    /**
     * 插入数据行.
     *
     * @param dataRow dataRow
     * @return row ID if successful
     */
    public long insertRow(Vector dataRow) {
        // The base version writes nothing and returns -1; subclasses using insertRows must
        // override it.
        return -1;
    }

    /**
     * 插入数据集.
     *
     * @param data
     *            data
     */
    public void insertRows(Vector<Vector> data) {
        SQLiteDatabase db = this.db.getDb(true);
        // All rows go in one transaction, committed only by setTransactionSuccessful before
        // endTransaction. insertRow's return value is ignored, so a -1 does not roll the batch
        // back.
        db.beginTransaction();
        try {
            Vector dataRow = null;
            for (int i = 0; i < data.size(); i++) {
                dataRow = data.get(i);
                insertRow(dataRow);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 打开默认的数据库连接.
     *
     * @throws SQLException
     *             if the database could be neither opened or created
     */
    public void open() throws SQLException {
        db = MyDataBase.open(context);
    }

    /**
     * 查询数据库.
     *
     * @param tableColumns
     *            查询字段
     * @param selection
     *            selection
     * @return {@link Cursor}
     */
    public Cursor query(String[] tableColumns, String selection) {
        // The table is always getTableName() here, while delete, insert and update take the table
        // name as an argument.
        return db.getDb(false).query(getTableName(), tableColumns,
                selection, null, null, null, null);
    }

    /**
     * 更新数据库.
     *
     * @param tableName 表名
     * @param initialValues 待更新的字段
     * @param whereClause 更新的条件
     * @return the number of rows affected
     */
    public long update(String tableName, ContentValues initialValues, String whereClause) {
        // whereClause is used as given, with no bind arguments, so any values inside it must
        // already be quoted and escaped.
        return db.getDb(true).update(tableName, initialValues,
                whereClause, null);
    }

}
