/*
 * Copies an object into another type through a Gson JSON round trip, so only fields with matching
 * JSON names carry over.
 */
package unnamed;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 把一个对象按字段名复制成另一个类型（JSON 往返）
 */
public final class BeanTypeConverter {
    private BeanTypeConverter() {
    }

    public static <T> T convert(Object source, Class<T> type) {
        return GsonUtils.fromJson(GsonUtils.toJson(source), type);
    }
}
