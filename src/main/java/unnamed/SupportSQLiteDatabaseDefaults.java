/*
 * Static fallbacks for two SupportSQLiteDatabase methods: per-connection SQL is always reported
 * unsupported, and running it always throws UnsupportedOperationException.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SupportSQLiteDatabaseDefaults {
    public static boolean $default$isExecPerConnectionSQLSupported(SupportSQLiteDatabase database) {
        return false;
    }

    public static void $default$execPerConnectionSQL(SupportSQLiteDatabase database,String sql, Object[] bindArgs) {
        throw new UnsupportedOperationException();
    }
}
