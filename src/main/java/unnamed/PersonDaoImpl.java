/*
 * Stores person records in one SQLite table and reads them back by id through Room, working on the
 * database handle kept in __db. The constructor builds an insertion adapter that writes 55 columns
 * per bean with INSERT OR REPLACE. insertAll runs that adapter inside a single transaction.
 * findById binds the id into a pooled query and returns an RxJava Single that runs the query only
 * when subscribed, maps the first row back into a bean, and signals an error when no row matches.
 * The column list in the insert SQL and the bind positions must stay in the same order.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanelor.cmc.bean.UserInfoBean;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PersonDao. Every read and write goes through the one RoomDatabase passed to the
 * constructor, and only one insertion adapter is created per instance.
 */
public final class PersonDaoImpl implements PersonDao {
  /**
   * Database handle shared by the insertion adapter, insertAll's transaction and findById's query.
   * It is public and also returned by getDatabase.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused on every insertAll call, so the insert SQL is
   * prepared against __db rather than rebuilt for each batch.
   */
  public final EntityInsertionAdapter<UserInfoBean.PersonBean> __insertionAdapterOfPersonBean;

  /**
   * Needs a non-null database. The adapter is created here with the same handle, so writes and the
   * reads in findById always hit the same database.
   */
  public PersonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the insert SQL and the rule for copying one bean's getters
    // into the statement's placeholders.
    this.__insertionAdapterOfPersonBean = new EntityInsertionAdapter<UserInfoBean.PersonBean>(__db) {
      @Override
      public String createQuery() {
        // Lists 55 columns and 55 placeholders in the same order; placeholder n takes column n. OR
        // REPLACE means a row that breaks a uniqueness constraint on the table deletes the
        // existing row before the new one is written, so inserting two beans that clash leaves
        // only the later one.
        return "INSERT OR REPLACE INTO `PersonBean` (`id`,`bureauName`,`orgType`,`name`,`tabIndex`,`properties`,`createTime`,`description`,`customID`,`parentID`,`guidPath`,`systemName`,`loginName`,`password`,`birthday`,`country`,`avator`,`city`,`official`,`officialType`,`duty`,`dutyLevel`,`dutyLevelName`,`email`,`sex`,`province`,`officeAddress`,`officePhone`,`officeFax`,`homeAddress`,`homePhone`,`mobile`,`policitalStatus`,`education`,`maritalStatus`,`professional`,`version`,`disabled`,`deleted`,`worktime`,`photo`,`sign`,`tenantID`,`tenantName`,`plainText`,`innerRole`,`bureauId`,`roles`,`personType`,`weixinId`,`updateTime`,`idnum`,`idtype`,`caid`,`dn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoBean.PersonBean value) {
        // Position 1 is id. findById matches on this column, so a bean stored with a null id can
        // never be found again by findById.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBureauName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBureauName());
        }
        if (value.getOrgType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrgType());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // tabIndex is stored as text, not as a number, so SQLite orders it as text if it is ever
        // sorted, for example "10" before "9".
        if (value.getTabIndex() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTabIndex());
        }
        if (value.getProperties() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProperties());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getCustomID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCustomID());
        }
        if (value.getParentID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getParentID());
        }
        if (value.getGuidPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGuidPath());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSystemName());
        }
        if (value.getLoginName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLoginName());
        }
        // Position 14 holds the password string exactly as the bean returns it; nothing in this
        // method changes the value before it is bound.
        if (value.getPassword() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPassword());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBirthday());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCountry());
        }
        if (value.getAvator() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAvator());
        }
        if (value.getCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCity());
        }
        // Position 19 takes the official value through bindLong with no null branch, so this path
        // never writes NULL to that column. The read side in findById uses getInt, so values
        // outside the int range would not survive the round trip.
        stmt.bindLong(19, value.getOfficial());
        if (value.getOfficialType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOfficialType());
        }
        if (value.getDuty() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDuty());
        }
        if (value.getDutyLevel() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDutyLevel());
        }
        if (value.getDutyLevelName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDutyLevelName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getEmail());
        }
        // Position 25 holds sex as text; findById reads it back as a String with the same null
        // handling.
        if (value.getSex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSex());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getProvince());
        }
        if (value.getOfficeAddress() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getOfficeAddress());
        }
        if (value.getOfficePhone() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOfficePhone());
        }
        if (value.getOfficeFax() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOfficeFax());
        }
        if (value.getHomeAddress() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getHomeAddress());
        }
        if (value.getHomePhone() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHomePhone());
        }
        // Position 32 is mobile. Like the other contact fields around it, it is stored as nullable
        // text.
        if (value.getMobile() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMobile());
        }
        if (value.getPolicitalStatus() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPolicitalStatus());
        }
        if (value.getEducation() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getEducation());
        }
        // Position 35, maritalStatus, is numeric like official and is bound directly without a
        // null check.
        stmt.bindLong(35, value.getMaritalStatus());
        if (value.getProfessional() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getProfessional());
        }
        // Position 37 holds version as a number. It is written as given and not incremented here,
        // so an INSERT OR REPLACE stores whatever version the caller set.
        stmt.bindLong(37, value.getVersion());
        final int _tmp;
        // SQLite has no boolean type, so disabled is stored as 1 for true and 0 for false.
        // findById turns it back with != 0, so any non-zero stored value, such as 2, also reads
        // back as true.
        _tmp = value.isDisabled() ? 1 : 0;
        stmt.bindLong(38, _tmp);
        final int _tmp_1;
        // deleted is stored the same way at position 39. A row with deleted set to 1 is still
        // returned by findById, because that query does not filter on it.
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(39, _tmp_1);
        // Position 40 starts the last run of nullable text fields, worktime through dn, which
        // continues to position 55 with the same null-or-string pattern.
        if (value.getWorktime() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getWorktime());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getPhoto());
        }
        if (value.getSign() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getSign());
        }
        // Position 43 is tenantID, bound as plain text. No tenant rule is applied when writing the
        // row.
        if (value.getTenantID() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getTenantID());
        }
        if (value.getTenantName() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getTenantName());
        }
        if (value.getPlainText() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getPlainText());
        }
        if (value.getInnerRole() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getInnerRole());
        }
        if (value.getBureauId() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getBureauId());
        }
        // Position 48 stores roles as one string value, not as a separate table.
        if (value.getRoles() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getRoles());
        }
        if (value.getPersonType() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getPersonType());
        }
        if (value.getWeixinId() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getWeixinId());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getUpdateTime());
        }
        // Positions 52 and 53 hold idnum and idtype as independent nullable strings. Either can be
        // NULL without the other.
        if (value.getIdnum() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getIdnum());
        }
        if (value.getIdtype() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getIdtype());
        }
        if (value.getCaid() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getCaid());
        }
        // Position 55, dn, is the last placeholder. A new column must be added in three places, in
        // the same relative order in the first two: the INSERT column list, a bind call here with
        // the next index, and the column lookup and setter in findById.
        if (value.getDn() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getDn());
        }
      }
    };
  }

  /**
   * Static accessor that returns the database handle a given instance was built with. It reads the
   * field directly, so a null dao throws a NullPointerException.
   */
  public static RoomDatabase getDatabase(PersonDaoImpl dao) {
    return dao.__db;
  }

  /**
   * Returns an empty list because every column maps to String, int or boolean, and booleans are
   * written as 0/1 in bind, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes all given beans in one transaction, so either every row is written or, if any bind or
   * insert throws, none is. An empty argument list opens and commits a transaction that writes
   * nothing.
   */
  @Override
  public void insertAll(final UserInfoBean.PersonBean... personBeans) {
    // Fails fast if called inside a suspending transaction, which blocking calls like this one
    // must not join.
    __db.assertNotSuspendingTransaction();
    // The transaction must begin before any insert so that the whole batch commits or rolls back
    // as a unit.
    __db.beginTransaction();
    try {
      // Inserts each bean in array order through the shared adapter. With OR REPLACE, when two
      // beans in the same call clash on a unique key, the later one wins.
      __insertionAdapterOfPersonBean.insert(personBeans);
      // Reached only when every insert succeeded. Without this call, endTransaction rolls the
      // batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether the inserts succeeded or threw, so the transaction is always closed. It
      // commits only if setTransactionSuccessful ran and otherwise discards the whole batch.
      __db.endTransaction();
    }
  }

  /**
   * Builds the lookup query now but runs it only when the returned Single is subscribed. The
   * Single emits the mapped bean or fails with EmptyResultSetException when no row has the given
   * id.
   */
  @Override
  public Single<UserInfoBean.PersonBean> findById(final String id) {
    // The table is written as personbean here and as `PersonBean` in the insert. SQLite matches
    // table names without regard to case, so both refer to the same table.
    final String _sql = "SELECT * FROM personbean WHERE id = ?";
    // Takes a query object from Room's pool, sized for one argument. It is held by the callable
    // below and goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, id = NULL is never true, so findById(null) always ends
    // in EmptyResultSetException, even if rows with a NULL id exist.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The callable runs on each subscription rather than once, so subscribing twice queries twice
    // and can return different data if rows changed in between. The id binding set above is reused
    // each time.
    return RxRoom.createSingle(new Callable<UserInfoBean.PersonBean>() {
      @Override
      public UserInfoBean.PersonBean call() throws Exception {
        // Runs the query on the subscribing thread. false returns the cursor as opened rather than
        // copied into memory, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up each column index by name once before reading. A column missing from the
          // table makes this throw, and the Single then fails with that exception. Because the
          // lookup is by name, the order of columns in the table does not matter here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBureauName = CursorUtil.getColumnIndexOrThrow(_cursor, "bureauName");
          final int _cursorIndexOfOrgType = CursorUtil.getColumnIndexOrThrow(_cursor, "orgType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTabIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIndex");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "customID");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfGuidPath = CursorUtil.getColumnIndexOrThrow(_cursor, "guidPath");
          final int _cursorIndexOfSystemName = CursorUtil.getColumnIndexOrThrow(_cursor, "systemName");
          final int _cursorIndexOfLoginName = CursorUtil.getColumnIndexOrThrow(_cursor, "loginName");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfAvator = CursorUtil.getColumnIndexOrThrow(_cursor, "avator");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfOfficial = CursorUtil.getColumnIndexOrThrow(_cursor, "official");
          final int _cursorIndexOfOfficialType = CursorUtil.getColumnIndexOrThrow(_cursor, "officialType");
          final int _cursorIndexOfDuty = CursorUtil.getColumnIndexOrThrow(_cursor, "duty");
          final int _cursorIndexOfDutyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "dutyLevel");
          final int _cursorIndexOfDutyLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "dutyLevelName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfOfficeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "officeAddress");
          final int _cursorIndexOfOfficePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "officePhone");
          final int _cursorIndexOfOfficeFax = CursorUtil.getColumnIndexOrThrow(_cursor, "officeFax");
          final int _cursorIndexOfHomeAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "homeAddress");
          final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfPolicitalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "policitalStatus");
          final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(_cursor, "education");
          // maritalStatus, version, disabled and deleted are the only columns read with getInt.
          // All other columns are read as strings.
          final int _cursorIndexOfMaritalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "maritalStatus");
          final int _cursorIndexOfProfessional = CursorUtil.getColumnIndexOrThrow(_cursor, "professional");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfWorktime = CursorUtil.getColumnIndexOrThrow(_cursor, "worktime");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
          final int _cursorIndexOfTenantID = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantID");
          final int _cursorIndexOfTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantName");
          final int _cursorIndexOfPlainText = CursorUtil.getColumnIndexOrThrow(_cursor, "plainText");
          final int _cursorIndexOfInnerRole = CursorUtil.getColumnIndexOrThrow(_cursor, "innerRole");
          final int _cursorIndexOfBureauId = CursorUtil.getColumnIndexOrThrow(_cursor, "bureauId");
          final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
          final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "personType");
          final int _cursorIndexOfWeixinId = CursorUtil.getColumnIndexOrThrow(_cursor, "weixinId");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfIdnum = CursorUtil.getColumnIndexOrThrow(_cursor, "idnum");
          final int _cursorIndexOfIdtype = CursorUtil.getColumnIndexOrThrow(_cursor, "idtype");
          final int _cursorIndexOfCaid = CursorUtil.getColumnIndexOrThrow(_cursor, "caid");
          final int _cursorIndexOfDn = CursorUtil.getColumnIndexOrThrow(_cursor, "dn");
          final UserInfoBean.PersonBean _result;
          // Only the first row is used. If more than one row shares the id, the rest are ignored.
          // A false result means no row matched, which leads to the empty-result error below.
          if(_cursor.moveToFirst()) {
            _result = new UserInfoBean.PersonBean();
            final String _tmpId;
            // A NULL column gives a null field, and any other value is read as a String. Every
            // text column below follows this pattern.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // Each value goes through the bean's setter right after it is read. Only the
            // constructor call above creates the object, and every field is then set from this
            // row.
            _result.setId(_tmpId);
            final String _tmpBureauName;
            if (_cursor.isNull(_cursorIndexOfBureauName)) {
              _tmpBureauName = null;
            } else {
              _tmpBureauName = _cursor.getString(_cursorIndexOfBureauName);
            }
            _result.setBureauName(_tmpBureauName);
            final String _tmpOrgType;
            if (_cursor.isNull(_cursorIndexOfOrgType)) {
              _tmpOrgType = null;
            } else {
              _tmpOrgType = _cursor.getString(_cursorIndexOfOrgType);
            }
            _result.setOrgType(_tmpOrgType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpTabIndex;
            if (_cursor.isNull(_cursorIndexOfTabIndex)) {
              _tmpTabIndex = null;
            } else {
              _tmpTabIndex = _cursor.getString(_cursorIndexOfTabIndex);
            }
            _result.setTabIndex(_tmpTabIndex);
            final String _tmpProperties;
            if (_cursor.isNull(_cursorIndexOfProperties)) {
              _tmpProperties = null;
            } else {
              _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
            }
            _result.setProperties(_tmpProperties);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmpCreateTime);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final String _tmpCustomID;
            if (_cursor.isNull(_cursorIndexOfCustomID)) {
              _tmpCustomID = null;
            } else {
              _tmpCustomID = _cursor.getString(_cursorIndexOfCustomID);
            }
            _result.setCustomID(_tmpCustomID);
            final String _tmpParentID;
            if (_cursor.isNull(_cursorIndexOfParentID)) {
              _tmpParentID = null;
            } else {
              _tmpParentID = _cursor.getString(_cursorIndexOfParentID);
            }
            _result.setParentID(_tmpParentID);
            final String _tmpGuidPath;
            if (_cursor.isNull(_cursorIndexOfGuidPath)) {
              _tmpGuidPath = null;
            } else {
              _tmpGuidPath = _cursor.getString(_cursorIndexOfGuidPath);
            }
            _result.setGuidPath(_tmpGuidPath);
            final String _tmpSystemName;
            if (_cursor.isNull(_cursorIndexOfSystemName)) {
              _tmpSystemName = null;
            } else {
              _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
            }
            _result.setSystemName(_tmpSystemName);
            final String _tmpLoginName;
            if (_cursor.isNull(_cursorIndexOfLoginName)) {
              _tmpLoginName = null;
            } else {
              _tmpLoginName = _cursor.getString(_cursorIndexOfLoginName);
            }
            _result.setLoginName(_tmpLoginName);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            // The password column is copied into the bean as stored, with no transformation on the
            // way out.
            _result.setPassword(_tmpPassword);
            final String _tmpBirthday;
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null;
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            }
            _result.setBirthday(_tmpBirthday);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _result.setCountry(_tmpCountry);
            final String _tmpAvator;
            if (_cursor.isNull(_cursorIndexOfAvator)) {
              _tmpAvator = null;
            } else {
              _tmpAvator = _cursor.getString(_cursorIndexOfAvator);
            }
            _result.setAvator(_tmpAvator);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _result.setCity(_tmpCity);
            final int _tmpOfficial;
            // Read with getInt and no isNull check. If the stored value is NULL, it comes back as
            // whatever getInt returns for NULL, not as a null field.
            _tmpOfficial = _cursor.getInt(_cursorIndexOfOfficial);
            _result.setOfficial(_tmpOfficial);
            final String _tmpOfficialType;
            if (_cursor.isNull(_cursorIndexOfOfficialType)) {
              _tmpOfficialType = null;
            } else {
              _tmpOfficialType = _cursor.getString(_cursorIndexOfOfficialType);
            }
            _result.setOfficialType(_tmpOfficialType);
            final String _tmpDuty;
            if (_cursor.isNull(_cursorIndexOfDuty)) {
              _tmpDuty = null;
            } else {
              _tmpDuty = _cursor.getString(_cursorIndexOfDuty);
            }
            _result.setDuty(_tmpDuty);
            final String _tmpDutyLevel;
            if (_cursor.isNull(_cursorIndexOfDutyLevel)) {
              _tmpDutyLevel = null;
            } else {
              _tmpDutyLevel = _cursor.getString(_cursorIndexOfDutyLevel);
            }
            _result.setDutyLevel(_tmpDutyLevel);
            final String _tmpDutyLevelName;
            if (_cursor.isNull(_cursorIndexOfDutyLevelName)) {
              _tmpDutyLevelName = null;
            } else {
              _tmpDutyLevelName = _cursor.getString(_cursorIndexOfDutyLevelName);
            }
            _result.setDutyLevelName(_tmpDutyLevelName);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _result.setEmail(_tmpEmail);
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            _result.setSex(_tmpSex);
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            _result.setProvince(_tmpProvince);
            final String _tmpOfficeAddress;
            if (_cursor.isNull(_cursorIndexOfOfficeAddress)) {
              _tmpOfficeAddress = null;
            } else {
              _tmpOfficeAddress = _cursor.getString(_cursorIndexOfOfficeAddress);
            }
            _result.setOfficeAddress(_tmpOfficeAddress);
            final String _tmpOfficePhone;
            if (_cursor.isNull(_cursorIndexOfOfficePhone)) {
              _tmpOfficePhone = null;
            } else {
              _tmpOfficePhone = _cursor.getString(_cursorIndexOfOfficePhone);
            }
            _result.setOfficePhone(_tmpOfficePhone);
            final String _tmpOfficeFax;
            if (_cursor.isNull(_cursorIndexOfOfficeFax)) {
              _tmpOfficeFax = null;
            } else {
              _tmpOfficeFax = _cursor.getString(_cursorIndexOfOfficeFax);
            }
            _result.setOfficeFax(_tmpOfficeFax);
            final String _tmpHomeAddress;
            if (_cursor.isNull(_cursorIndexOfHomeAddress)) {
              _tmpHomeAddress = null;
            } else {
              _tmpHomeAddress = _cursor.getString(_cursorIndexOfHomeAddress);
            }
            _result.setHomeAddress(_tmpHomeAddress);
            final String _tmpHomePhone;
            if (_cursor.isNull(_cursorIndexOfHomePhone)) {
              _tmpHomePhone = null;
            } else {
              _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
            }
            _result.setHomePhone(_tmpHomePhone);
            final String _tmpMobile;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmpMobile = null;
            } else {
              _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            }
            _result.setMobile(_tmpMobile);
            final String _tmpPolicitalStatus;
            if (_cursor.isNull(_cursorIndexOfPolicitalStatus)) {
              _tmpPolicitalStatus = null;
            } else {
              _tmpPolicitalStatus = _cursor.getString(_cursorIndexOfPolicitalStatus);
            }
            _result.setPolicitalStatus(_tmpPolicitalStatus);
            final String _tmpEducation;
            if (_cursor.isNull(_cursorIndexOfEducation)) {
              _tmpEducation = null;
            } else {
              _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
            }
            _result.setEducation(_tmpEducation);
            final int _tmpMaritalStatus;
            // maritalStatus follows the same getInt rule as official, so an absent value cannot be
            // told apart from a stored number once it is in the bean.
            _tmpMaritalStatus = _cursor.getInt(_cursorIndexOfMaritalStatus);
            _result.setMaritalStatus(_tmpMaritalStatus);
            final String _tmpProfessional;
            if (_cursor.isNull(_cursorIndexOfProfessional)) {
              _tmpProfessional = null;
            } else {
              _tmpProfessional = _cursor.getString(_cursorIndexOfProfessional);
            }
            _result.setProfessional(_tmpProfessional);
            final int _tmpVersion;
            // version is read back as an int, matching the bindLong write in the adapter.
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final boolean _tmpDisabled;
            final int _tmp;
            // Undoes the 1/0 encoding from bind. For example, a stored 0 sets disabled to false,
            // and a stored 1 or any other non-zero value sets it to true.
            _tmp = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpDisabled = _tmp != 0;
            _result.setDisabled(_tmpDisabled);
            final boolean _tmpDeleted;
            final int _tmp_1;
            // deleted is decoded the same way: a stored 0 gives false, and any other integer gives
            // true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            _result.setDeleted(_tmpDeleted);
            final String _tmpWorktime;
            if (_cursor.isNull(_cursorIndexOfWorktime)) {
              _tmpWorktime = null;
            } else {
              _tmpWorktime = _cursor.getString(_cursorIndexOfWorktime);
            }
            _result.setWorktime(_tmpWorktime);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            _result.setPhoto(_tmpPhoto);
            final String _tmpSign;
            if (_cursor.isNull(_cursorIndexOfSign)) {
              _tmpSign = null;
            } else {
              _tmpSign = _cursor.getString(_cursorIndexOfSign);
            }
            _result.setSign(_tmpSign);
            final String _tmpTenantID;
            if (_cursor.isNull(_cursorIndexOfTenantID)) {
              _tmpTenantID = null;
            } else {
              _tmpTenantID = _cursor.getString(_cursorIndexOfTenantID);
            }
            // tenantID is copied as stored. The query matches only on id, so a row from any tenant
            // can be returned.
            _result.setTenantID(_tmpTenantID);
            final String _tmpTenantName;
            if (_cursor.isNull(_cursorIndexOfTenantName)) {
              _tmpTenantName = null;
            } else {
              _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
            }
            _result.setTenantName(_tmpTenantName);
            final String _tmpPlainText;
            if (_cursor.isNull(_cursorIndexOfPlainText)) {
              _tmpPlainText = null;
            } else {
              _tmpPlainText = _cursor.getString(_cursorIndexOfPlainText);
            }
            _result.setPlainText(_tmpPlainText);
            final String _tmpInnerRole;
            if (_cursor.isNull(_cursorIndexOfInnerRole)) {
              _tmpInnerRole = null;
            } else {
              _tmpInnerRole = _cursor.getString(_cursorIndexOfInnerRole);
            }
            _result.setInnerRole(_tmpInnerRole);
            final String _tmpBureauId;
            if (_cursor.isNull(_cursorIndexOfBureauId)) {
              _tmpBureauId = null;
            } else {
              _tmpBureauId = _cursor.getString(_cursorIndexOfBureauId);
            }
            _result.setBureauId(_tmpBureauId);
            final String _tmpRoles;
            if (_cursor.isNull(_cursorIndexOfRoles)) {
              _tmpRoles = null;
            } else {
              _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
            }
            _result.setRoles(_tmpRoles);
            final String _tmpPersonType;
            if (_cursor.isNull(_cursorIndexOfPersonType)) {
              _tmpPersonType = null;
            } else {
              _tmpPersonType = _cursor.getString(_cursorIndexOfPersonType);
            }
            _result.setPersonType(_tmpPersonType);
            final String _tmpWeixinId;
            if (_cursor.isNull(_cursorIndexOfWeixinId)) {
              _tmpWeixinId = null;
            } else {
              _tmpWeixinId = _cursor.getString(_cursorIndexOfWeixinId);
            }
            _result.setWeixinId(_tmpWeixinId);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmpUpdateTime);
            final String _tmpIdnum;
            if (_cursor.isNull(_cursorIndexOfIdnum)) {
              _tmpIdnum = null;
            } else {
              _tmpIdnum = _cursor.getString(_cursorIndexOfIdnum);
            }
            _result.setIdnum(_tmpIdnum);
            final String _tmpIdtype;
            if (_cursor.isNull(_cursorIndexOfIdtype)) {
              _tmpIdtype = null;
            } else {
              _tmpIdtype = _cursor.getString(_cursorIndexOfIdtype);
            }
            _result.setIdtype(_tmpIdtype);
            final String _tmpCaid;
            if (_cursor.isNull(_cursorIndexOfCaid)) {
              _tmpCaid = null;
            } else {
              _tmpCaid = _cursor.getString(_cursorIndexOfCaid);
            }
            _result.setCaid(_tmpCaid);
            final String _tmpDn;
            if (_cursor.isNull(_cursorIndexOfDn)) {
              _tmpDn = null;
            } else {
              _tmpDn = _cursor.getString(_cursorIndexOfDn);
            }
            // dn is the last of the 55 columns set, so the bean is fully filled before the null
            // check that follows.
            _result.setDn(_tmpDn);
          } else {
            // No row matched, so the result is left null and turned into an error just below.
            _result = null;
          }
          // An RxJava Single cannot emit null, so an empty result becomes an error instead. The
          // message carries the SQL text, not the id that was searched for.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // Returned only when a row was mapped. The cursor is still closed by the finally block
          // after this return.
          return _result;
        } finally {
          // Closes the cursor whether mapping succeeded, a column lookup threw, or the
          // empty-result error was raised, so a failed lookup does not leave it open.
          _cursor.close();
        }
      }

      // The pooled query is not released after each run, because the Single may be subscribed
      // again and each run needs the same bound statement. It goes back to the pool only when this
      // callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
