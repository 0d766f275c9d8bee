/*
 * Checks whether text is a URL with utilcode's RegexUtils URL pattern.
 */
package unnamed;

import com.blankj.utilcode.util.RegexUtils;

/**
 * 链接判断
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean isUrl(CharSequence input) {
        return RegexUtils.isURL(input);
    }
}
