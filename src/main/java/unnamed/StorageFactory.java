/*
 * Maps a store type name to a DataStore: "mmkv" gives an MmkvDataStore for the id, and any other
 * type, including null, throws.
 */
package unnamed;

/**
 * 按类型创建键值存储, 目前只有 "mmkv"
 */
public final class StorageFactory {
    private StorageFactory() {
    }

    public static DataStore create(String type, String id) {
        if ("mmkv".equals(type)) {
            return new MmkvDataStore(id);
        }
        throw new IllegalArgumentException("unknown store type: " + type);
    }
}
