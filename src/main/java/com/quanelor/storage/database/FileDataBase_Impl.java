/*
 * Concrete Room database that creates, checks and opens the entityFile table. createOpenHelper
 * passes a RoomOpenHelper delegate to the configured SQLite helper factory. On first open that
 * delegate creates the tables. It validates the schema on disk against the expected column set. On
 * each open it stores the connection and starts the invalidation tracker on entityFile. entityDao
 * lazily builds one FileDao_Impl bound to this database, and clearAllTables empties the table and
 * then compacts the file.
 */
package com.quanelor.storage.database;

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

import unnamed.FileDao;
import unnamed.FileDao_Impl;

@SuppressWarnings("unused")
public final class FileDataBase_Impl extends FileDataBase {
    /**
     * volatile, so a DAO published inside the synchronized block of entityDao is seen fully built
     * by threads that read it without the lock.
     */
    public volatile FileDao entityDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback =
            new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                @Override
                public void createAllTables(SupportSQLiteDatabase _db) {
                    // id is the autoincrement primary key; name and url are nullable TEXT, which
                    // is exactly what onValidateSchema expects.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `entityFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `url` TEXT)");
                    // Room's bookkeeping table; row 42 stores the identity hash that is checked on
                    // later opens.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a5f7ad713c0174a0cd55a526db4294f')");
                }

                @Override
                public void dropAllTables(SupportSQLiteDatabase _db) {
                    // Only entityFile is dropped, and each registered callback is then told that a
                    // destructive migration happened.
                    _db.execSQL("DROP TABLE IF EXISTS `entityFile`");
                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i).onDestructiveMigration(_db);
                        }
                    }
                }

                @Override
                public void onCreate(SupportSQLiteDatabase _db) {
                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i).onCreate(_db);
                        }
                    }
                }

                @Override
                public void onOpen(SupportSQLiteDatabase _db) {
                    // mDatabase is set and the tracker is initialised on this connection before
                    // any user callback runs, so callbacks see a ready database.
                    mDatabase = _db;
                    internalInitInvalidationTracker(_db);
                    if (mCallbacks != null) {
                        for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                            mCallbacks.get(_i).onOpen(_db);
                        }
                    }
                }

                @Override
                public void onPreMigrate(SupportSQLiteDatabase _db) {
                    // Removes full-text-search sync triggers before any migration step runs.
                    DBUtil.dropFtsSyncTriggers(_db);
                }

                @Override
                public void onPostMigrate(SupportSQLiteDatabase _db) {
                }

                @Override
                public RoomOpenHelper.ValidationResult onValidateSchema(
                        SupportSQLiteDatabase _db) {
                    // Each Column records its name, SQL type, whether it is NOT NULL, its
                    // primary-key position (1 for id, 0 otherwise), its default value (none) and
                    // that it came from the entity.
                    final HashMap<String, TableInfo.Column> _columnsEntityFile = new HashMap<String, TableInfo.Column>(3);
                    _columnsEntityFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsEntityFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    _columnsEntityFile.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    // No foreign keys or indices are expected, so an extra index found on disk
                    // makes the comparison fail.
                    final HashSet<TableInfo.ForeignKey> _foreignKeysEntityFile = new HashSet<TableInfo.ForeignKey>(0);
                    final HashSet<TableInfo.Index> _indicesEntityFile = new HashSet<TableInfo.Index>(0);
                    final TableInfo _infoEntityFile = new TableInfo("entityFile", _columnsEntityFile, _foreignKeysEntityFile, _indicesEntityFile);
                    // Reads the real schema from the open database. Any difference in columns,
                    // keys or indices returns a failed result carrying both descriptions, which
                    // Room reports as an error instead of opening.
                    final TableInfo _existingEntityFile = TableInfo.read(_db, "entityFile");
                    if (! _infoEntityFile.equals(_existingEntityFile)) {
                        return new RoomOpenHelper.ValidationResult(false, "entityFile(com.quanelor.storage.entity.EntityFile).\n"
                                + " Expected:\n" + _infoEntityFile + "\n"
                                + " Found:\n" + _existingEntityFile);
                    }
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }, "5a5f7ad713c0174a0cd55a526db4294f", "cf2f5f0da9a6f74edf5e3571b3dc2380");
        // The SQLite helper takes the file name from the Room configuration plus this callback, so
        // every create, upgrade and open passes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // entityFile is the only observed table; no FTS shadow tables or views are mapped.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "entityFile");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread, because the delete, checkpoint and VACUUM below all do disk
        // work.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction; if it throws, endTransaction in finally rolls it
            // back.
            beginTransaction();
            _db.execSQL("DELETE FROM `entityFile`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // A full WAL checkpoint writes logged pages back into the main file, then VACUUM
            // shrinks it. VACUUM is skipped while an outer transaction is still open, since SQLite
            // refuses to run it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO class to the converters FileDao_Impl reports needing, so Room can check
        // that they were supplied to the builder.
        _typeConvertersMap.put(FileDao.class, FileDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so both the spec set and the migration list below are
        // empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public FileDao entityDao() {
        // Double-checked locking: the unlocked read serves the common case, and the second null
        // check inside the lock keeps two threads from each building a DAO.
        if (entityDao != null) {
            return entityDao;
        } else {
            synchronized(this) {
                if(entityDao == null) {
                    entityDao = new FileDao_Impl(this);
                }
                return entityDao;
            }
        }
    }
}
