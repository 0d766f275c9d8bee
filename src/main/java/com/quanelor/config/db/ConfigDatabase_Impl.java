/*
 * Implements the Room database declared by ConfigDatabase. It builds the SQLite open helper, whose
 * callback creates, drops and validates the three entity tables and stamps the schema identity
 * hash. It also wires the invalidation tracker to those same tables and gives Room the
 * auto-migration and type-converter lists it asks for. The callback methods run as the file is
 * created, migrated or opened, and onOpen stores the live database that later operations use. Each
 * DAO getter builds its implementation once and then reuses it, guarded by double-checked locking
 * on this object.
 */
package com.quanelor.config.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BusinessModuleConfigDao;
import unnamed.BusinessModuleConfigDao2;
import unnamed.BusinessModuleConfigDaoImpl;
import unnamed.BusinessModuleConfigDaoImpl2;
import unnamed.ConfigMigration1To3;
import unnamed.ImFileTypeConfigDao;
import unnamed.ImFileTypeConfigDaoImpl;

public final class ConfigDatabase_Impl extends ConfigDatabase {
  /**
   * Cached DAO, null until the first webConfigDao call; volatile so that a thread reading it
   * outside the lock sees a fully constructed object.
   */
  public volatile BusinessModuleConfigDao webConfigDao;

  /**
   * Cached the same way as webConfigDao, for the BusinessModuleConfigDao2 type.
   */
  public volatile BusinessModuleConfigDao2 businessModuleConfigDao;

  public volatile ImFileTypeConfigDao imFileTypeConfigDao;

  /**
   * Room calls this once per database instance; the file is opened only when the helper first
   * hands out a database, and the callback below then decides whether to create, migrate or
   * validate.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Delegate version 3 must equal the @Database version. The first hash passed after the
    // delegate is the expected identity hash, the same string createAllTables writes. The second
    // is an alternate hash that Room also accepts when comparing the stored value.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file is new. The column types and NOT NULL flags here must match the
        // TableInfo columns built in onValidateSchema exactly, or a later validation reports a
        // mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WebConfigBean` (`id` TEXT NOT NULL, `serialNumber` TEXT, `leftMenuState` INTEGER NOT NULL, `titlePosition` INTEGER NOT NULL, `showMoreMenu` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `adaptiveScreen` INTEGER NOT NULL, `toolbarType` INTEGER NOT NULL, `permissions` TEXT, `extras` TEXT, `parameters` TEXT, `domainsRules` TEXT, `apis` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BusinessModuleConfigBean` (`id` TEXT NOT NULL, `type` TEXT, `name` TEXT NOT NULL, `isLauncher` INTEGER, `path` TEXT, `needLogin` INTEGER, `canLaunchFromLauncher` INTEGER, `canLaunchFromShortcuts` INTEGER, `supportShortcutId` TEXT, `canLaunchFromShare` INTEGER, `supportShareMimeTypes` TEXT, `canLaunchFromNotification` INTEGER, `supportNotificationType` TEXT, `canLaunchFromDeepLink` INTEGER, `deepLinkScheme` TEXT, `deepLinkHost` TEXT, `extras` TEXT, `updateTime` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ImFileTypeConfigBean` (`id` TEXT NOT NULL, `blockMode` TEXT, `checkFileHeader` INTEGER NOT NULL, `checkFileExtensionCorrect` INTEGER NOT NULL, `fileExtensionsList` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed primary key makes INSERT OR REPLACE overwrite the existing row, so the table
        // always holds a single identity hash that Room compares on each later open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3d860054643b704bf880cc506fac7e0')");
      }

      // Used when Room rebuilds the schema destructively. The three entity tables are dropped
      // while room_master_table stays, and each registered callback is then told through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `WebConfigBean`");
        db.execSQL("DROP TABLE IF EXISTS `BusinessModuleConfigBean`");
        db.execSQL("DROP TABLE IF EXISTS `ImFileTypeConfigBean`");
        // mCallbacks is null when no callbacks were registered, which is why every notifying
        // method checks it before looping.
        if (ConfigDatabase_Impl.this.mCallbacks!= null) {
          for (int _i = 0, _size = ConfigDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ConfigDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (ConfigDatabase_Impl.this.mCallbacks!= null) {
          for (int _i = 0, _size = ConfigDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ConfigDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker and callbacks run, so they, and later queries, use
        // this opened connection.
        ConfigDatabase_Impl.this.mDatabase = db;
        // Starts change tracking on this connection for the three tables named in
        // createInvalidationTracker, so observers of those tables hear about writes.
        internalInitInvalidationTracker(db);
        if (ConfigDatabase_Impl.this.mCallbacks!= null) {
          for (int _i = 0, _size = ConfigDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ConfigDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops the triggers Room uses to keep FTS tables in sync, before any migration alters the
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Returns false with an Expected/Found message for the first table whose live structure
      // differs, and Room then throws instead of opening. This catches a migration that left a
      // table with the wrong columns.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsWebConfigBean = new HashMap<String, TableInfo.Column>(14);
        // The column arguments are name, type affinity, not-null flag, primary key position and
        // default value. Only id has position 1, so it is the sole primary key column. For
        // example, leftMenuState is INTEGER with not-null true, matching its NOT NULL in
        // createAllTables.
        _columnsWebConfigBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("leftMenuState", new TableInfo.Column("leftMenuState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("titlePosition", new TableInfo.Column("titlePosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("showMoreMenu", new TableInfo.Column("showMoreMenu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("adaptiveScreen", new TableInfo.Column("adaptiveScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("toolbarType", new TableInfo.Column("toolbarType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("extras", new TableInfo.Column("extras", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("domainsRules", new TableInfo.Column("domainsRules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebConfigBean.put("apis", new TableInfo.Column("apis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebConfigBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebConfigBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebConfigBean = new TableInfo("WebConfigBean", _columnsWebConfigBean, _foreignKeysWebConfigBean, _indicesWebConfigBean);
        // TableInfo.read inspects the table as it actually exists in the opened file.
        final TableInfo _existingWebConfigBean = TableInfo.read(db, "WebConfigBean");
        // Equality covers column names, types, not-null flags, primary key positions, foreign keys
        // and indices, so a single differing column fails the whole table.
        if (!_infoWebConfigBean.equals(_existingWebConfigBean)) {
          return new RoomOpenHelper.ValidationResult(false, "WebConfigBean(com.quanelor.cmc.bean.WebConfigBean).\n"
                  + " Expected:\n" + _infoWebConfigBean + "\n"
                  + " Found:\n" + _existingWebConfigBean);
        }
        // Eighteen columns, of which only id and name are NOT NULL; the INTEGER columns here are
        // nullable, unlike those in WebConfigBean.
        final HashMap<String, TableInfo.Column> _columnsBusinessModuleConfigBean = new HashMap<String, TableInfo.Column>(18);
        _columnsBusinessModuleConfigBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("isLauncher", new TableInfo.Column("isLauncher", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("needLogin", new TableInfo.Column("needLogin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("canLaunchFromLauncher", new TableInfo.Column("canLaunchFromLauncher", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("canLaunchFromShortcuts", new TableInfo.Column("canLaunchFromShortcuts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("supportShortcutId", new TableInfo.Column("supportShortcutId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("canLaunchFromShare", new TableInfo.Column("canLaunchFromShare", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("supportShareMimeTypes", new TableInfo.Column("supportShareMimeTypes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("canLaunchFromNotification", new TableInfo.Column("canLaunchFromNotification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("supportNotificationType", new TableInfo.Column("supportNotificationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("canLaunchFromDeepLink", new TableInfo.Column("canLaunchFromDeepLink", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("deepLinkScheme", new TableInfo.Column("deepLinkScheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("deepLinkHost", new TableInfo.Column("deepLinkHost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("extras", new TableInfo.Column("extras", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessModuleConfigBean.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusinessModuleConfigBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusinessModuleConfigBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusinessModuleConfigBean = new TableInfo("BusinessModuleConfigBean", _columnsBusinessModuleConfigBean, _foreignKeysBusinessModuleConfigBean, _indicesBusinessModuleConfigBean);
        final TableInfo _existingBusinessModuleConfigBean = TableInfo.read(db, "BusinessModuleConfigBean");
        if (!_infoBusinessModuleConfigBean.equals(_existingBusinessModuleConfigBean)) {
          return new RoomOpenHelper.ValidationResult(false, "BusinessModuleConfigBean(com.quanelor.cmc.bean.BusinessModuleConfigBean).\n"
                  + " Expected:\n" + _infoBusinessModuleConfigBean + "\n"
                  + " Found:\n" + _existingBusinessModuleConfigBean);
        }
        // Five columns; checkFileHeader and checkFileExtensionCorrect are the only NOT NULL
        // columns besides id.
        final HashMap<String, TableInfo.Column> _columnsImFileTypeConfigBean = new HashMap<String, TableInfo.Column>(5);
        _columnsImFileTypeConfigBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFileTypeConfigBean.put("blockMode", new TableInfo.Column("blockMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFileTypeConfigBean.put("checkFileHeader", new TableInfo.Column("checkFileHeader", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFileTypeConfigBean.put("checkFileExtensionCorrect", new TableInfo.Column("checkFileExtensionCorrect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImFileTypeConfigBean.put("fileExtensionsList", new TableInfo.Column("fileExtensionsList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImFileTypeConfigBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImFileTypeConfigBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImFileTypeConfigBean = new TableInfo("ImFileTypeConfigBean", _columnsImFileTypeConfigBean, _foreignKeysImFileTypeConfigBean, _indicesImFileTypeConfigBean);
        final TableInfo _existingImFileTypeConfigBean = TableInfo.read(db, "ImFileTypeConfigBean");
        if (!_infoImFileTypeConfigBean.equals(_existingImFileTypeConfigBean)) {
          return new RoomOpenHelper.ValidationResult(false, "ImFileTypeConfigBean(com.quanelor.cmc.bean.ImFileTypeConfigBean).\n"
                  + " Expected:\n" + _infoImFileTypeConfigBean + "\n"
                  + " Found:\n" + _existingImFileTypeConfigBean);
        }
        // Reached only after all three tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing has to run after the migrations complete.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, "e3d860054643b704bf880cc506fac7e0", "a3362e7f7f7f0df94de2e123f853dac6");
    // The helper opens the file named by configuration.name and routes create, upgrade and open
    // events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite helper is chosen
    // there and not in this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty. The tracker watches only
    // the three tables named below, and a new entity table must be added to that list to be
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WebConfigBean","BusinessModuleConfigBean","ImFileTypeConfigBean");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All three deletes share one transaction, so either every table is emptied or, if one fails,
    // none are.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WebConfigBean`");
      _db.execSQL("DELETE FROM `BusinessModuleConfigBean`");
      _db.execSQL("DELETE FROM `ImFileTypeConfigBean`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a DELETE throws, closing the transaction before the
      // maintenance steps that follow.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log content into the main file; the cursor is closed
      // at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when a caller's outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check that every required converter was supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ImFileTypeConfigDao.class, ImFileTypeConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BusinessModuleConfigDao.class, BusinessModuleConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BusinessModuleConfigDao2.class, BusinessModuleConfigDaoImpl2.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty because the 1-to-3 auto migration needs no spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // The single auto migration takes a version 1 file straight to version 3. The spec map goes
    // unread because no spec is required.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{new ConfigMigration1To3()});
    return _autoMigrations;
  }

  /**
   * Double-checked locking: the unsynchronized read returns an existing instance cheaply. The
   * second null test inside the lock stops two racing threads from each building one. The result
   * is a BusinessModuleConfigDaoImpl bound to this database.
   */
  @Override
  public BusinessModuleConfigDao webConfigDao() {
    if (webConfigDao != null) {
      return webConfigDao;
    } else {
      synchronized(this) {
        if(webConfigDao == null) {
          webConfigDao = new BusinessModuleConfigDaoImpl(this);
        }
        return webConfigDao;
      }
    }
  }

  /**
   * Same pattern, building BusinessModuleConfigDaoImpl2. It locks on this object like the other
   * getters, so first calls to different DAOs briefly wait for each other.
   */
  @Override
  public BusinessModuleConfigDao2 businessModuleConfigDao() {
    if (businessModuleConfigDao != null) {
      return businessModuleConfigDao;
    } else {
      synchronized(this) {
        if(businessModuleConfigDao == null) {
          businessModuleConfigDao = new BusinessModuleConfigDaoImpl2(this);
        }
        return businessModuleConfigDao;
      }
    }
  }

  /**
   * Same pattern, building ImFileTypeConfigDaoImpl. The field is never reset once set, so every
   * later call returns the same instance.
   */
  @Override
  public ImFileTypeConfigDao imFileTypeConfigDao() {
    if (imFileTypeConfigDao != null) {
      return imFileTypeConfigDao;
    } else {
      synchronized(this) {
        if(imFileTypeConfigDao == null) {
          imFileTypeConfigDao = new ImFileTypeConfigDaoImpl(this);
        }
        return imFileTypeConfigDao;
      }
    }
  }
}
