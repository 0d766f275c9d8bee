/*
 * Maps a boxed consent flag to a boolean, and null counts as not granted.
 */
package unnamed;

/**
 * 隐私政策同意状态转为推送 SDK 的授权状态
 */
public final class ConsentUtils {
    private ConsentUtils() {
    }

    /**
     * 只有明确同意才授权
     */
    public static boolean toAuthState(Boolean authorized) {
        return Boolean.TRUE.equals(authorized);
    }
}
