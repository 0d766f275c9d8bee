/*
 * Removes a leading prefix from a path: prefix /sdcard/ and path /sdcard/a/b.txt give a/b.txt, and
 * a null argument leaves the path as it is.
 */
package unnamed;

/**
 * 相对路径
 */
public final class RelativePathUtils {
    private RelativePathUtils() {
    }

    /**
     * 去掉 path 开头的 prefix; 不以它开头时原样返回
     */
    public static String stripPrefix(String prefix, String path) {
        if (path != null && prefix != null && path.startsWith(prefix)) {
            return path.substring(prefix.length());
        }
        return path;
    }
}
