/*
 * Reads an assets file as a string through utilcode ResourceUtils; readAsset and readText are
 * aliases of read.
 */
package unnamed;

import com.blankj.utilcode.util.ResourceUtils;

/**
 * 读取 assets 下的文本文件
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    public static String read(String name) {
        return ResourceUtils.readAssets2String(name);
    }

    public static String readAsset(String name) {
        return read(name);
    }

    public static String readText(String name) {
        return read(name);
    }
}
