/*
 * Implements ImFileTypeConfigDao by only keeping the RoomDatabase it is given. It runs no queries
 * and needs no type converters.
 */
package unnamed;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class ImFileTypeConfigDaoImpl implements ImFileTypeConfigDao {
  public final RoomDatabase __db;

  public ImFileTypeConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
