/*
 * Converts a wildcard pattern into a regular expression and tests it against the whole text.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 通配符匹配: '*' 匹配任意个字符, '?' 匹配一个字符, 其余按原样比较
 */
public final class WildcardUtils {
    private WildcardUtils() {
    }

    public static boolean matches(String pattern, String text) {
        if (pattern == null || text == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        // Ordinary characters gather in literal and are quoted as one block before each wildcard
        // and at the end, so regex metacharacters only match themselves: "a*.txt" becomes quoted
        // "a", then ".*", then quoted ".txt".
        StringBuilder literal = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        // Pattern.matches needs the entire text to match, so an empty pattern matches only empty
        // text.
        return Pattern.matches(regex.toString(), text);
    }
}
