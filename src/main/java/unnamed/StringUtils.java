/*
 * Null-safe emptiness checks: isNotEmpty is false only for null or zero length, while hasText also
 * treats whitespace-only text such as "  " as empty.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 字符串判空
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 含有非空白字符
     */
    public static boolean hasText(CharSequence text) {
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }
}
