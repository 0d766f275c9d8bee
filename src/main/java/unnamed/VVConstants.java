/*
 * Holds the signed-in account as a mutable static shared by all callers.
 */
package unnamed;

/**
 * 实时音视频：本地用户在 P2P 服务中登录后的帐号（0 为未登录）
 */
public final class VVConstants {
    public static long account = 0;

    private VVConstants() {
    }
}
