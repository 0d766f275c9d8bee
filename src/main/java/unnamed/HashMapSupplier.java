package unnamed;

import java.util.HashMap;

public final class HashMapSupplier implements ValueSupplier {
    public static final HashMapSupplier INSTANCE = new HashMapSupplier();

    public static ValueSupplier getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new, empty map; the instance holds no state.
     */
    @Override
    public Object get() {
        return new HashMap();
    }
}
