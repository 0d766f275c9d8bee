/*
 * Static string helpers: blank checks with optional trimming, number parsing that falls back to a
 * default instead of throwing, byte counts scaled to binary units, hex text and truncation. The
 * isEmpty, isEmptyText and isNullOrEmpty overloads are aliases that end in isBlank or isEmpty.
 */
package unnamed;

import java.util.Locale;

/**
 * 字符串与数字的小工具：判空、容错的数字解析、文件大小的可读格式和十六进制。
 */
public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    /** null 或空串；trim 为 true 时只含空白也算空 */
    public static boolean isBlank(String s, boolean trim) {
        // With trim false, "  " is not blank; with trim true, it is.
        return s == null || (trim ? s.trim() : s).isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s, boolean trim) {
        return isBlank(s, trim);
    }

    public static boolean isEmptyText(String s, boolean trim) {
        return isBlank(s, trim);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s, boolean trim) {
        return isBlank(s, trim);
    }

    /** 解析失败（含 null）时为 0 */
    public static int parseInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Spaces are trimmed first, so " 42 " gives 42. Text outside the int range, such as
            // "3000000000", throws NumberFormatException and gives the default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseOrDefault(String s, int defaultValue) {
        return parseIntOrDefault(s, defaultValue);
    }

    /** 解析失败（含 null）时为 0 */
    public static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 字节数的可读格式，如 1.50MB */
    public static String formatSize(long bytes, int decimals) {
        return format(bytes, decimals);
    }

    public static String format(double bytes, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1572864
        // bytes becomes 1536 and then 1.5, printed as 1.50MB with decimals 2. Negative values stay
        // in B.
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.ROOT, "%." + decimals + "f%s", v, units[u]);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a negative byte as its unsigned value, so each byte gives exactly two
            // digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** 超过 maxLength 个字符时截断 */
    public static String truncate(String s, int maxLength) {
        // maxLength counts UTF-16 chars, and a null string comes back as null.
        return s == null || s.length() <= maxLength ? s : s.substring(0, maxLength);
    }
}
