/*
 * Stores and reads BusinessModuleConfigBean rows in a Room database through one insertion adapter
 * and two query methods that return RxJava Singles. The constructor builds the insertion adapter,
 * whose bind step maps each bean field to a numbered SQL parameter. Boolean fields become 1, 0 or
 * NULL, and list, map and date fields pass through the shared TypeConverter. insert runs that
 * adapter for all given beans inside one transaction. getAll and findById bind their SQL up front
 * but run it only when the returned Single is subscribed, then rebuild beans column by column with
 * the inverse conversions. Each pooled query object goes back to the pool in finalize, not after
 * each run.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanelor.cmc.bean.BusinessModuleConfigBean;
import com.quanelor.cmc.converters.TypeConverter;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusinessModuleConfigDaoImpl implements BusinessModuleConfigDao {
  // The database every statement here runs against. insert wraps its work in this database's
  // transaction, and both readers query it through DBUtil.
  public final RoomDatabase __db;

  // Writer created once in the constructor and reused by every insert call. It holds the SQL from
  // createQuery and fills the parameters through bind.
  public final EntityInsertionAdapter<BusinessModuleConfigBean> __insertionAdapterOfBusinessModuleConfigBean;

  // One converter instance shared by the writer's bind and by both readers. A list, map or date
  // stored by insert is therefore read back through the matching string2List, string2Map or
  // long2Date of the same class.
  public final TypeConverter __typeConverter = new TypeConverter();

  // Needs the RoomDatabase before any DAO method is called; the insertion adapter is bound to it
  // here and is not replaced later.
  public BusinessModuleConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the SQL text and a bind routine. Room compiles the statement
    // from createQuery and calls bind for each entity.
    this.__insertionAdapterOfBusinessModuleConfigBean = new EntityInsertionAdapter<BusinessModuleConfigBean>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 18 placeholders must stay in the same order as bind indices 1 to
        // 18 below; adding a column means extending both, or values land in the wrong columns.
        // With OR REPLACE, SQLite deletes any existing row that conflicts on a unique or primary
        // key and then inserts the new one, so writing a bean again overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `BusinessModuleConfigBean` (`id`,`type`,`name`,`isLauncher`,`path`,`needLogin`,`canLaunchFromLauncher`,`canLaunchFromShortcuts`,`supportShortcutId`,`canLaunchFromShare`,`supportShareMimeTypes`,`canLaunchFromNotification`,`supportNotificationType`,`canLaunchFromDeepLink`,`deepLinkScheme`,`deepLinkHost`,`extras`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per bean before the statement executes. Each of the 18 parameters is bound on
      // every call, with NULL for missing values, so no value carries over from the previous bean.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final BusinessModuleConfigBean entity) {
        // Strings are bound as text, and a null field becomes SQL NULL rather than an empty string
        // or an exception. The same pattern repeats for every String column below.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        // Boolean fields are stored as integers so that three states survive: TRUE becomes 1,
        // FALSE becomes 0, and null stays NULL. The readers turn any non-zero value back into
        // true.
        final Integer _tmp;
        if (entity.getIsLauncher() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getIsLauncher() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPath());
        }
        final Integer _tmp_1;
        if (entity.getNeedLogin() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getNeedLogin() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getCanLaunchFromLauncher() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getCanLaunchFromLauncher() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final Integer _tmp_3;
        if (entity.getCanLaunchFromShortcuts() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getCanLaunchFromShortcuts() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        if (entity.getSupportShortcutId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSupportShortcutId());
        }
        final Integer _tmp_4;
        if (entity.getCanLaunchFromShare() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getCanLaunchFromShare() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        // The MIME type list is turned into one string by the shared converter, and a null result
        // makes the column NULL. The readers must use string2List to undo this exact encoding.
        final String _tmp_5 = __typeConverter.list2String(entity.getSupportShareMimeTypes());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final Integer _tmp_6;
        if (entity.getCanLaunchFromNotification() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.getCanLaunchFromNotification() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_6);
        }
        if (entity.getSupportNotificationType() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSupportNotificationType());
        }
        final Integer _tmp_7;
        if (entity.getCanLaunchFromDeepLink() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = entity.getCanLaunchFromDeepLink() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_7);
        }
        if (entity.getDeepLinkScheme() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDeepLinkScheme());
        }
        if (entity.getDeepLinkHost() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDeepLinkHost());
        }
        // The extras map takes the same path through map2String and is read back with string2Map.
        final String _tmp_8 = __typeConverter.map2String(entity.getExtras());
        if (_tmp_8 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_8);
        }
        // updateTime is bound as the long returned by date2Long. getAll orders by this column, so
        // this encoding decides list order.
        statement.bindLong(18, __typeConverter.date2Long(entity.getUpdateTime()));
      }
    };
    new EntityDeletionOrUpdateAdapter<BusinessModuleConfigBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BusinessModuleConfigBean` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final BusinessModuleConfigBean entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<BusinessModuleConfigBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `BusinessModuleConfigBean` SET `id` = ?,`type` = ?,`name` = ?,`isLauncher` = ?,`path` = ?,`needLogin` = ?,`canLaunchFromLauncher` = ?,`canLaunchFromShortcuts` = ?,`supportShortcutId` = ?,`canLaunchFromShare` = ?,`supportShareMimeTypes` = ?,`canLaunchFromNotification` = ?,`supportNotificationType` = ?,`canLaunchFromDeepLink` = ?,`deepLinkScheme` = ?,`deepLinkHost` = ?,`extras` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final BusinessModuleConfigBean entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        final Integer _tmp;
        if (entity.getIsLauncher() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getIsLauncher() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPath());
        }
        final Integer _tmp_1;
        if (entity.getNeedLogin() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getNeedLogin() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getCanLaunchFromLauncher() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getCanLaunchFromLauncher() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final Integer _tmp_3;
        if (entity.getCanLaunchFromShortcuts() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getCanLaunchFromShortcuts() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        if (entity.getSupportShortcutId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSupportShortcutId());
        }
        final Integer _tmp_4;
        if (entity.getCanLaunchFromShare() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getCanLaunchFromShare() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        final String _tmp_5 = __typeConverter.list2String(entity.getSupportShareMimeTypes());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final Integer _tmp_6;
        if (entity.getCanLaunchFromNotification() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.getCanLaunchFromNotification() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_6);
        }
        if (entity.getSupportNotificationType() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSupportNotificationType());
        }
        final Integer _tmp_7;
        if (entity.getCanLaunchFromDeepLink() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = entity.getCanLaunchFromDeepLink() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_7);
        }
        if (entity.getDeepLinkScheme() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDeepLinkScheme());
        }
        if (entity.getDeepLinkHost() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDeepLinkHost());
        }
        final String _tmp_8 = __typeConverter.map2String(entity.getExtras());
        if (_tmp_8 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_8);
        }
        statement.bindLong(18, __typeConverter.date2Long(entity.getUpdateTime()));
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getId());
        }
      }
    };
  }

  // Returns an empty list; the TypeConverter used by this DAO is instantiated directly by the
  // field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes all given beans in one transaction, so either every row is written or, if any bind or
  // insert throws, none are. An empty argument array inserts nothing and commits an empty
  // transaction.
  @Override
  public void insert(final BusinessModuleConfigBean... business) {
    // Fails fast when called from inside a suspending transaction, where this blocking call must
    // not run. All the work runs synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per bean, in array order. A later bean
      // with a repeated id therefore replaces an earlier one through OR REPLACE.
      __insertionAdapterOfBusinessModuleConfigBean.insert(business);
      // Marking success before endTransaction is what makes the transaction commit. If insert
      // throws, this line is skipped and endTransaction in finally rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Reached on success and failure alike, so the transaction is always closed and never left
      // open.
      __db.endTransaction();
    }
  }

  // Returns a lazy Single: the query runs each time it is subscribed, on the thread that
  // subscribes, and emits every row. An empty table yields an empty list, not an error.
  @Override
  public Single<List<BusinessModuleConfigBean>> getAll() {
    // Sorting is on the long produced by date2Long. For example, rows stored with 300, 100 and 200
    // come back as 100, 200, 300.
    final String _sql = "SELECT * FROM BusinessModuleConfigBean ORDER BY updateTime ASC";
    // Taken from Room's shared statement pool with zero arguments. It stays held until finalize
    // below releases it, so repeated subscriptions reuse the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<BusinessModuleConfigBean>>() {
      @Override
      public List<BusinessModuleConfigBean> call() throws Exception {
        // Queried without copying the cursor and without a cancellation signal. The cursor is
        // closed in finally even when a conversion throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name because SELECT * returns columns in table order.
          // A missing column throws here rather than reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsLauncher = CursorUtil.getColumnIndexOrThrow(_cursor, "isLauncher");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "needLogin");
          final int _cursorIndexOfCanLaunchFromLauncher = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromLauncher");
          final int _cursorIndexOfCanLaunchFromShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromShortcuts");
          final int _cursorIndexOfSupportShortcutId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportShortcutId");
          final int _cursorIndexOfCanLaunchFromShare = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromShare");
          final int _cursorIndexOfSupportShareMimeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportShareMimeTypes");
          final int _cursorIndexOfCanLaunchFromNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromNotification");
          final int _cursorIndexOfSupportNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportNotificationType");
          final int _cursorIndexOfCanLaunchFromDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromDeepLink");
          final int _cursorIndexOfDeepLinkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkScheme");
          final int _cursorIndexOfDeepLinkHost = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkHost");
          final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          // Presized to the row count, so adding one bean per row needs no regrowth.
          final List<BusinessModuleConfigBean> _result = new ArrayList<BusinessModuleConfigBean>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits every row once and does
          // nothing on an empty cursor.
          while(_cursor.moveToNext()) {
            final BusinessModuleConfigBean _item;
            // A fresh bean is built for each row and filled through setters. Each column gets its
            // own null check in a temporary before its setter is called.
            _item = new BusinessModuleConfigBean();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final Boolean _tmpIsLauncher;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsLauncher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsLauncher);
            }
            // Any non-zero integer reads as true: a stored 1 gives true, 0 gives false, 2 would
            // also give true, and NULL gives null.
            _tmpIsLauncher = _tmp == null ? null : _tmp != 0;
            _item.setIsLauncher(_tmpIsLauncher);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _item.setPath(_tmpPath);
            final Boolean _tmpNeedLogin;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNeedLogin)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfNeedLogin);
            }
            _tmpNeedLogin = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setNeedLogin(_tmpNeedLogin);
            final Boolean _tmpCanLaunchFromLauncher;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromLauncher)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfCanLaunchFromLauncher);
            }
            _tmpCanLaunchFromLauncher = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setCanLaunchFromLauncher(_tmpCanLaunchFromLauncher);
            final Boolean _tmpCanLaunchFromShortcuts;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromShortcuts)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCanLaunchFromShortcuts);
            }
            _tmpCanLaunchFromShortcuts = _tmp_3 == null ? null : _tmp_3 != 0;
            _item.setCanLaunchFromShortcuts(_tmpCanLaunchFromShortcuts);
            final String _tmpSupportShortcutId;
            if (_cursor.isNull(_cursorIndexOfSupportShortcutId)) {
              _tmpSupportShortcutId = null;
            } else {
              _tmpSupportShortcutId = _cursor.getString(_cursorIndexOfSupportShortcutId);
            }
            _item.setSupportShortcutId(_tmpSupportShortcutId);
            final Boolean _tmpCanLaunchFromShare;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromShare)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfCanLaunchFromShare);
            }
            _tmpCanLaunchFromShare = _tmp_4 == null ? null : _tmp_4 != 0;
            _item.setCanLaunchFromShare(_tmpCanLaunchFromShare);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSupportShareMimeTypes)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSupportShareMimeTypes);
            }
            // The column string, or null, goes straight to string2List, so TypeConverter decides
            // how a NULL column becomes a list.
            _item.setSupportShareMimeTypes(__typeConverter.string2List(_tmp_5));
            final Boolean _tmpCanLaunchFromNotification;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromNotification)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCanLaunchFromNotification);
            }
            _tmpCanLaunchFromNotification = _tmp_6 == null ? null : _tmp_6 != 0;
            _item.setCanLaunchFromNotification(_tmpCanLaunchFromNotification);
            final String _tmpSupportNotificationType;
            if (_cursor.isNull(_cursorIndexOfSupportNotificationType)) {
              _tmpSupportNotificationType = null;
            } else {
              _tmpSupportNotificationType = _cursor.getString(_cursorIndexOfSupportNotificationType);
            }
            _item.setSupportNotificationType(_tmpSupportNotificationType);
            final Boolean _tmpCanLaunchFromDeepLink;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromDeepLink)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfCanLaunchFromDeepLink);
            }
            _tmpCanLaunchFromDeepLink = _tmp_7 == null ? null : _tmp_7 != 0;
            _item.setCanLaunchFromDeepLink(_tmpCanLaunchFromDeepLink);
            final String _tmpDeepLinkScheme;
            if (_cursor.isNull(_cursorIndexOfDeepLinkScheme)) {
              _tmpDeepLinkScheme = null;
            } else {
              _tmpDeepLinkScheme = _cursor.getString(_cursorIndexOfDeepLinkScheme);
            }
            _item.setDeepLinkScheme(_tmpDeepLinkScheme);
            final String _tmpDeepLinkHost;
            if (_cursor.isNull(_cursorIndexOfDeepLinkHost)) {
              _tmpDeepLinkHost = null;
            } else {
              _tmpDeepLinkHost = _cursor.getString(_cursorIndexOfDeepLinkHost);
            }
            _item.setDeepLinkHost(_tmpDeepLinkHost);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfExtras)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfExtras);
            }
            // Extras are rebuilt the same way through string2Map, the inverse of map2String in the
            // writer.
            _item.setExtras(__typeConverter.string2Map(_tmp_8));
            final long _tmp_9;
            // updateTime is read as a raw long and turned back into the bean's date type by
            // long2Date.
            _tmp_9 = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(__typeConverter.long2Date(_tmp_9));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the Callable is garbage collected, not after each call, because the Single may
      // be subscribed again and must still find the statement usable. release returns it to Room's
      // pool.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Binds the id now but queries only on subscription. It emits the first matching row, or signals
  // EmptyResultSetException when no row matches.
  @Override
  public Single<BusinessModuleConfigBean> findById(final String id) {
    final String _sql = "SELECT * FROM BusinessModuleConfigBean WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. Since id = NULL is never true in SQL, such a lookup always ends in
    // EmptyResultSetException.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // As in getAll, the Callable reruns the bound query on every subscription.
    return RxRoom.createSingle(new Callable<BusinessModuleConfigBean>() {
      @Override
      public BusinessModuleConfigBean call() throws Exception {
        // The statement already holds the id bound above, so every subscription looks up the id
        // captured when findById was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsLauncher = CursorUtil.getColumnIndexOrThrow(_cursor, "isLauncher");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "needLogin");
          final int _cursorIndexOfCanLaunchFromLauncher = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromLauncher");
          final int _cursorIndexOfCanLaunchFromShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromShortcuts");
          final int _cursorIndexOfSupportShortcutId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportShortcutId");
          final int _cursorIndexOfCanLaunchFromShare = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromShare");
          final int _cursorIndexOfSupportShareMimeTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportShareMimeTypes");
          final int _cursorIndexOfCanLaunchFromNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromNotification");
          final int _cursorIndexOfSupportNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportNotificationType");
          final int _cursorIndexOfCanLaunchFromDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchFromDeepLink");
          final int _cursorIndexOfDeepLinkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkScheme");
          final int _cursorIndexOfDeepLinkHost = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkHost");
          final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final BusinessModuleConfigBean _result;
          // Only the first row is mapped; any further rows with the same id would be ignored. With
          // no row, _result stays null for the check below.
          if(_cursor.moveToFirst()) {
            _result = new BusinessModuleConfigBean();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final Boolean _tmpIsLauncher;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsLauncher)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsLauncher);
            }
            _tmpIsLauncher = _tmp == null ? null : _tmp != 0;
            _result.setIsLauncher(_tmpIsLauncher);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _result.setPath(_tmpPath);
            final Boolean _tmpNeedLogin;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNeedLogin)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfNeedLogin);
            }
            _tmpNeedLogin = _tmp_1 == null ? null : _tmp_1 != 0;
            _result.setNeedLogin(_tmpNeedLogin);
            final Boolean _tmpCanLaunchFromLauncher;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromLauncher)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfCanLaunchFromLauncher);
            }
            _tmpCanLaunchFromLauncher = _tmp_2 == null ? null : _tmp_2 != 0;
            _result.setCanLaunchFromLauncher(_tmpCanLaunchFromLauncher);
            final Boolean _tmpCanLaunchFromShortcuts;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromShortcuts)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCanLaunchFromShortcuts);
            }
            _tmpCanLaunchFromShortcuts = _tmp_3 == null ? null : _tmp_3 != 0;
            _result.setCanLaunchFromShortcuts(_tmpCanLaunchFromShortcuts);
            final String _tmpSupportShortcutId;
            if (_cursor.isNull(_cursorIndexOfSupportShortcutId)) {
              _tmpSupportShortcutId = null;
            } else {
              _tmpSupportShortcutId = _cursor.getString(_cursorIndexOfSupportShortcutId);
            }
            _result.setSupportShortcutId(_tmpSupportShortcutId);
            final Boolean _tmpCanLaunchFromShare;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromShare)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfCanLaunchFromShare);
            }
            _tmpCanLaunchFromShare = _tmp_4 == null ? null : _tmp_4 != 0;
            _result.setCanLaunchFromShare(_tmpCanLaunchFromShare);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSupportShareMimeTypes)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSupportShareMimeTypes);
            }
            _result.setSupportShareMimeTypes(__typeConverter.string2List(_tmp_5));
            final Boolean _tmpCanLaunchFromNotification;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromNotification)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfCanLaunchFromNotification);
            }
            _tmpCanLaunchFromNotification = _tmp_6 == null ? null : _tmp_6 != 0;
            _result.setCanLaunchFromNotification(_tmpCanLaunchFromNotification);
            final String _tmpSupportNotificationType;
            if (_cursor.isNull(_cursorIndexOfSupportNotificationType)) {
              _tmpSupportNotificationType = null;
            } else {
              _tmpSupportNotificationType = _cursor.getString(_cursorIndexOfSupportNotificationType);
            }
            _result.setSupportNotificationType(_tmpSupportNotificationType);
            final Boolean _tmpCanLaunchFromDeepLink;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCanLaunchFromDeepLink)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfCanLaunchFromDeepLink);
            }
            _tmpCanLaunchFromDeepLink = _tmp_7 == null ? null : _tmp_7 != 0;
            _result.setCanLaunchFromDeepLink(_tmpCanLaunchFromDeepLink);
            final String _tmpDeepLinkScheme;
            if (_cursor.isNull(_cursorIndexOfDeepLinkScheme)) {
              _tmpDeepLinkScheme = null;
            } else {
              _tmpDeepLinkScheme = _cursor.getString(_cursorIndexOfDeepLinkScheme);
            }
            _result.setDeepLinkScheme(_tmpDeepLinkScheme);
            final String _tmpDeepLinkHost;
            if (_cursor.isNull(_cursorIndexOfDeepLinkHost)) {
              _tmpDeepLinkHost = null;
            } else {
              _tmpDeepLinkHost = _cursor.getString(_cursorIndexOfDeepLinkHost);
            }
            _result.setDeepLinkHost(_tmpDeepLinkHost);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfExtras)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfExtras);
            }
            _result.setExtras(__typeConverter.string2Map(_tmp_8));
            final long _tmp_9;
            _tmp_9 = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.setUpdateTime(__typeConverter.long2Date(_tmp_9));
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an error that carries the SQL
          // text. Subscribers must handle EmptyResultSetException for a missing id.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same pooled-statement lifetime as in getAll: the bound id stays in place for later
      // subscriptions until the Callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
