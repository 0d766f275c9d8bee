/*
 * Typed key-value storage where each StoreKey fixes its value's type; get may yield null,
 * getOrDefault is declared non-null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KeyValueStore {
    <T> void put(@NonNull StoreKey<T> key, @Nullable T value);

    @Nullable
    <T> T get(@NonNull StoreKey<T> key);

    @NonNull
    <T> T getOrDefault(@NonNull StoreKey<T> key, @NonNull T defaultValue);
}
