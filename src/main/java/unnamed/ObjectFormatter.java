/*
 * Turns any object into JSON text with utilcode GsonUtils, for logging.
 */
package unnamed;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 对象转成可读的文本, 用于日志
 */
public final class ObjectFormatter {
    private ObjectFormatter() {
    }

    public static String format(Object object) {
        return GsonUtils.toJson(object);
    }
}
