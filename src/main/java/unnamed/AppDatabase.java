/*
 * Lazily created, process-wide holder for two Room databases. config.db is built together with the
 * holder, while person.db is built only when userInfoDao is first called.
 */
package unnamed;

import androidx.room.Room;

import com.quanelor.config.db.ConfigDatabase;

/**
 * 应用本地数据库
 */
public final class AppDatabase {
    private static volatile AppDatabase instance;

    private final ConfigDatabase configDatabase;
    private volatile PersonDatabase personDatabase;

    private AppDatabase() {
        configDatabase = Room.databaseBuilder(AppContext.get(), ConfigDatabase.class, "config.db").build();
    }

    public static AppDatabase getInstance() {
        // Double-checked locking. instance must stay volatile so that another thread never sees a
        // reference to a partly constructed object.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    public static AppDatabase get() {
        return getInstance();
    }

    public BusinessModuleConfigDao2 webConfigDao() {
        return configDatabase.businessModuleConfigDao();
    }

    public BusinessModuleConfigDao businessModuleDao() {
        return configDatabase.webConfigDao();
    }

    /**
     * 人员信息表 (库在第一次使用时打开)
     */
    public PersonDao userInfoDao() {
        // Uses the same double-checked pattern on this instance, so concurrent first calls build
        // the person database only once.
        if (personDatabase == null) {
            synchronized (this) {
                if (personDatabase == null) {
                    personDatabase = Room.databaseBuilder(AppContext.get(), PersonDatabase.class, "person.db").build();
                }
            }
        }
        return personDatabase.personDao();
    }
}
