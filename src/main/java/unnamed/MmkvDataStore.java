/*
 * Key-value DataStore backed by MMKV. The constructor initializes MMKV with the application
 * context, then opens either the default instance or a named one. Each named id is added to an id
 * set, so that clear can later wipe every recorded store, the default store and this instance.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Sets;
import com.tencent.mmkv.MMKV;

import java.util.Set;
import java8.util.stream.StreamSupport;

public class MmkvDataStore implements DataStore {

    public MMKV kv;

    public MmkvDataStore(String dataToolId) {
        MMKV.initialize(AppContext.get());
        Log.d("DataToolMMKV","DataToolMMKV");
        // An empty or null id falls back to the default instance and is not recorded.
        if (TextUtils.isEmpty(dataToolId)) {
            kv = MMKV.defaultMMKV();
        } else {
            kv = MMKV.mmkvWithID(dataToolId);
            recordId(dataToolId);
        }
    }

    @Override
    public void putInt(String key, int value) {
        kv.encode(key, value);
    }

    @Override
    public void putString(String key, String value) {
        kv.encode(key, value);
    }

    @Override
    public String getString(String key) {
        return kv.decodeString(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        kv.encode(key, value);
    }

    @Override
    public void clear() {
        StreamSupport.stream(getStoredIds())
                .forEach(id -> MMKV.mmkvWithID(id).clearAll());
        MMKV.defaultMMKV().clearAll();
        clearDefaultStore();
    }

    public void clearDefaultStore() {
        kv.clearAll();
    }

    // Ids of the named stores, kept in the default store.
    public final Set<String> getStoredIds() {
        // Returns an empty set when no ids have been saved yet.
        return MMKV.defaultMMKV().decodeStringSet("$dataToolMMKVWithId", Sets.newHashSet());
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return kv.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return kv.decodeInt(key, defaultValue);
    }

    public final void recordId(String id) {
        // Reads the id set, adds the id (a duplicate leaves the set unchanged), and writes the set
        // back through this instance.
        Set<String> set = getStoredIds();
        set.add(id);
        kv.encode("$dataToolMMKVWithId", set);
    }


}
