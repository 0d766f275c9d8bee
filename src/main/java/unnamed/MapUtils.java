/*
 * Adapts a java.util.function.BiConsumer to utilcode's forAllDo through a method reference, so
 * each entry reaches action as a key and a value.
 */
package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Map 遍历, 交给 utilcode 的 MapUtils
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> void forEach(Map<K, V> map, BiConsumer<K, V> action) {
        com.blankj.utilcode.util.MapUtils.forAllDo(map, action::accept);
    }
}
