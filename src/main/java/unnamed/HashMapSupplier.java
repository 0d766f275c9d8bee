/*
 * Shared single Supplier whose get builds a new, empty raw HashMap on every call, so no two
 * callers receive the same map.
 */
package unnamed;

import java.util.HashMap;
import java.util.function.Supplier;

public final class HashMapSupplier implements Supplier {
    public static final HashMapSupplier INSTANCE = new HashMapSupplier();

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return new HashMap();
    }
}
