/*
 * Implements FileDao over a RoomDatabase. c inserts or replaces one FileEntity, a deletes every
 * row of entityFile, and b reads all rows back into new FileEntity objects. Both write statements
 * are built once in the constructor and reused, and each write runs in its own transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FileDao 的 Room 实现 (与 Room 编译器生成的写法相同)
 */
public final class FileDao_Impl implements FileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileEntity> __insertionAdapterOfFileEntity;

  private final SharedSQLiteStatement __preparedStmtOfA;

  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileEntity = new EntityInsertionAdapter<FileEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid. For example, new
        // FileEntity(0) gets a fresh id, while an entity with id 5 replaces the existing row 5
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `entityFile` (`id`,`name`,`url`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FileEntity value) {
        // Indexes follow the column order of the query above: 1 is id, 2 is name and 3 is url; a
        // null string is bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
      }
    };
    this.__preparedStmtOfA = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM entityFile";
      }
    };
  }

  @Override
  public void c(FileEntity entity) {
    // The single insert runs inside a transaction. The id the database picks is not written back
    // to the entity, so a caller sees it only through b.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFileEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void a() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and released only after it ends, so
    // later calls can reuse the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfA.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfA.release(_stmt);
    }
  }

  @Override
  public List<FileEntity> b() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entityFile", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if a column is missing from the table, instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // An empty table gives an empty list, never null.
      final List<FileEntity> _result = new ArrayList<FileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileEntity _item = new FileEntity(_cursor.getInt(_cursorIndexOfId));
        _item.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column is an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
