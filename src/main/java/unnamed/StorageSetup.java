/*
 * Directory helpers over FileUtils and java.io.File. p() makes sure a directory exists and reports
 * whether it does, and listFiles() returns the plain files directly inside a directory.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件存储的辅助方法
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

    /**
     * 目录下的文件 (不含子目录); 目录不存在时为空
     */
    public static List<File> listFiles(String dirPath) {
        // listFiles returns null for a missing path or a non-directory, and that becomes an empty
        // list; the result is always a new, modifiable list.
        File[] files = new File(dirPath).listFiles(File::isFile);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
