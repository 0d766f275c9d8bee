/*
 * Implements the web config DAO by hand on Room. insert binds every WebConfigBean field into an
 * INSERT OR REPLACE statement inside a transaction. queryById reads the matching row back, column
 * by column, into a new bean. List and map fields pass through the shared TypeConverter on both
 * paths. Booleans are stored as 1 or 0, and byte fields as integers.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.cmc.converters.TypeConverter;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

/**
 * Room DAO for WebConfigBean rows: an upsert and a lookup by id.
 */
public final class BusinessModuleConfigDaoImpl2 implements BusinessModuleConfigDao2 {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WebConfigBean> __insertionAdapterOfWebConfigBean;

  /**
   * One converter instance serves both writing and reading, so list and map columns are encoded
   * and decoded the same way.
   */
  public final TypeConverter __typeConverter = new TypeConverter();

  public BusinessModuleConfigDaoImpl2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebConfigBean = new EntityInsertionAdapter<WebConfigBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with the same id overwrite the stored row instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `WebConfigBean` (`id`,`serialNumber`,`leftMenuState`,`titlePosition`,`showMoreMenu`,`title`,`url`,`adaptiveScreen`,`toolbarType`,`permissions`,`extras`,`parameters`,`domainsRules`,`apis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final WebConfigBean entity) {
        // Indexes 1 to 14 must follow the column order in createQuery. Reordering one side alone
        // writes values into the wrong columns.
        bindString(statement, 1, entity.getId());
        bindString(statement, 2, entity.getSerialNumber());
        statement.bindLong(3, entity.getLeftMenuState());
        statement.bindLong(4, entity.getTitlePosition());
        statement.bindLong(5, entity.isShowMoreMenu() ? 1 : 0);
        bindString(statement, 6, entity.getTitle());
        bindString(statement, 7, entity.getUrl());
        statement.bindLong(8, entity.isAdaptiveScreen() ? 1 : 0);
        statement.bindLong(9, entity.getToolbarType());
        bindString(statement, 10, __typeConverter.list2String(entity.getPermissions()));
        bindString(statement, 11, __typeConverter.map2String(entity.getExtras()));
        bindString(statement, 12, __typeConverter.list2String(entity.getParameters()));
        bindString(statement, 13, entity.getDomainsRules());
        bindString(statement, 14, __typeConverter.list2String(entity.getApis()));
      }
    };
  }

  /**
   * Binds SQL NULL for a null string, so nullable text columns stay NULL instead of null being
   * passed to bindString.
   */
  private static void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * No external type converters are needed beyond the one this class creates itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final WebConfigBean webConfig) {
    // Room rejects this blocking call inside a suspending transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWebConfigBean.insert(webConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<WebConfigBean> queryById(final String id) {
    return Maybe.fromCallable(() -> {
      // The query is built inside the callable, so it runs once per subscription, on whatever
      // thread subscribes.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WebConfigBean WHERE id = ?", 1);
      _statement.bindString(1, id);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // When no row matches, the callable returns null. The Maybe then completes empty, and the
        // Observable completes without an item.
        if (!_cursor.moveToFirst()) {
          return null;
        }
        final WebConfigBean _result = new WebConfigBean();
        _result.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _result.setSerialNumber(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber")));
        // Byte fields are read as shorts and narrowed to byte, matching how they were written with
        // bindLong.
        _result.setLeftMenuState((byte) _cursor.getShort(CursorUtil.getColumnIndexOrThrow(_cursor, "leftMenuState")));
        _result.setTitlePosition((byte) _cursor.getShort(CursorUtil.getColumnIndexOrThrow(_cursor, "titlePosition")));
        _result.setShowMoreMenu(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "showMoreMenu")) != 0);
        _result.setTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
        _result.setUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")));
        _result.setAdaptiveScreen(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "adaptiveScreen")) != 0);
        _result.setToolbarType((byte) _cursor.getShort(CursorUtil.getColumnIndexOrThrow(_cursor, "toolbarType")));
        _result.setPermissions(__typeConverter.string2List(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "permissions"))));
        _result.setExtras(__typeConverter.string2Map(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "extras"))));
        _result.setParameters(__typeConverter.string2List(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "parameters"))));
        _result.setDomainsRules(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "domainsRules")));
        _result.setApis(__typeConverter.string2List(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "apis"))));
        return _result;
      } finally {
        // The cursor is closed and the pooled statement is released even when mapping throws, for
        // example when getColumnIndexOrThrow finds no such column.
        _cursor.close();
        _statement.release();
      }
    }).toObservable();
  }
}
