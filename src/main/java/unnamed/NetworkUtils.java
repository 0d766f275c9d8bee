/*
 * Reports connectivity and the network type through utilcode NetworkUtils.
 */
package unnamed;

import android.content.Context;

/**
 * 网络状态（blankj NetworkUtils）
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    /** 网络类型的编号（NetworkUtils.NetworkType 的序号） */
    public static int getNetworkType(Context context) {
        // Returns the enum's ordinal, so the number depends on the declaration order of
        // NetworkUtils.NetworkType.
        return com.blankj.utilcode.util.NetworkUtils.getNetworkType().ordinal();
    }
}
