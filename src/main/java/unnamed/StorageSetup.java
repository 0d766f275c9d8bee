package unnamed;

import com.blankj.utilcode.util.FileUtils;

/**
 * 存储目录
 */
public final class StorageSetup {
    private StorageSetup() {
    }

    /**
     * 目录不存在时创建
     */
    public static boolean p(String dirPath) {
        return FileUtils.createOrExistsDir(dirPath);
    }
}
