/*
 * Key-value store contract for ints, strings and booleans, with caller-given defaults for int and
 * boolean reads and a clear-all.
 */
package unnamed;

/**
 * 键值存储
 */
public interface DataStore {
    void putInt(String key, int value);

    void putString(String key, String value);

    String getString(String key);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    void clear();
}
