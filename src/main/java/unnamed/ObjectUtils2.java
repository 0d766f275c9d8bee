/*
 * Checks a Bundle first and treats it as empty when it has no keys. Every other value goes to
 * utilcode ObjectUtils.isEmpty.
 */
package unnamed;

import android.os.Bundle;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * 判空: null、空字符串、空集合/数组/Map, 以及没有任何键的 Bundle
 */
public final class ObjectUtils2 {
    private ObjectUtils2() {
    }

    public static boolean isEmpty2(Object obj) {
        if (obj instanceof Bundle) {
            return ((Bundle) obj).isEmpty();
        }
        return ObjectUtils.isEmpty(obj);
    }
}
