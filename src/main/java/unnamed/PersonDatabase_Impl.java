/*
 * Concrete Room database behind PersonDatabase. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates the PersonBean table and Room's master table, then records the open database
 * and starts invalidation tracking. The invalidation tracker watches only PersonBean,
 * clearAllTables empties that table inside a transaction, and personDao() lazily builds one
 * PersonDaoImpl that all callers share. The columns created here must match what PersonDaoImpl
 * binds and reads.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of PersonDatabase (written by hand, as no Room compiler runs in this
 * build): one table PersonBean with the columns PersonDaoImpl writes and reads.
 */
public final class PersonDatabase_Impl extends PersonDatabase {
  private volatile PersonDao personDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The version 1 given to the delegate must equal the @Database version. The identity hash
    // arguments must stay the same string that createAllTables writes into room_master_table,
    // because the open helper compares them with the stored value.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is the primary key and must not be null. The INTEGER NOT NULL columns (official,
        // maritalStatus, version, disabled, deleted) need a value on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PersonBean` (`id` TEXT NOT NULL, `bureauName` TEXT, `orgType` TEXT, `name` TEXT, `tabIndex` TEXT, `properties` TEXT, `createTime` TEXT, `description` TEXT, `customID` TEXT, `parentID` TEXT, `guidPath` TEXT, `systemName` TEXT, `loginName` TEXT, `password` TEXT, `birthday` TEXT, `country` TEXT, `avator` TEXT, `city` TEXT, `official` INTEGER NOT NULL, `officialType` TEXT, `duty` TEXT, `dutyLevel` TEXT, `dutyLevelName` TEXT, `email` TEXT, `sex` TEXT, `province` TEXT, `officeAddress` TEXT, `officePhone` TEXT, `officeFax` TEXT, `homeAddress` TEXT, `homePhone` TEXT, `mobile` TEXT, `policitalStatus` TEXT, `education` TEXT, `maritalStatus` INTEGER NOT NULL, `professional` TEXT, `version` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `worktime` TEXT, `photo` TEXT, `sign` TEXT, `tenantID` TEXT, `tenantName` TEXT, `plainText` TEXT, `innerRole` TEXT, `bureauId` TEXT, `roles` TEXT, `personType` TEXT, `weixinId` TEXT, `updateTime` TEXT, `idnum` TEXT, `idtype` TEXT, `caid` TEXT, `dn` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so running this again does not add
        // duplicates.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'person-1')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the person table is dropped; the master table stays.
        db.execSQL("DROP TABLE IF EXISTS `PersonBean`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Hands the opened database to the RoomDatabase base class first, then lets the
        // invalidation tracker set up its tracking on it.
        PersonDatabase_Impl.this.mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Always reports the schema as valid, so opening never fails on a mismatch; the CREATE
        // statement and PersonDaoImpl have to be kept in step.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "person-1", "person-1");
    return configuration.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name).callback(_openCallback).build());
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views; PersonBean is the only observed table, so observable queries
    // re-run only when it changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "PersonBean");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // endTransaction in finally commits only if setTransactionSuccessful was reached; an exception
    // rolls the delete back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PersonBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The type converters PersonDao needs come from PersonDaoImpl's static list.
    _typeConvertersMap.put(PersonDao.class, PersonDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Collections.emptyList();
  }

  @Override
  public PersonDao personDao() {
    // Double-checked locking on the volatile field: the lock is taken only until the first
    // PersonDaoImpl exists, and exactly one is ever built per database.
    if (personDao == null) {
      synchronized (this) {
        if (personDao == null) {
          personDao = new PersonDaoImpl(this);
        }
      }
    }
    return personDao;
  }
}
