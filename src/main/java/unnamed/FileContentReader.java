/*
 * Reads a named file under assets into a String through ResourceUtils.
 */
package unnamed;

import com.blankj.utilcode.util.ResourceUtils;

/**
 * 读取 assets 下的配置文件
 */
public final class FileContentReader {
    private FileContentReader() {
    }

    public static String readString(String name) {
        return ResourceUtils.readAssets2String(name);
    }
}
