/*
 * Static wrappers over utilcode FileUtils for existence checks, listing a directory and the file
 * extension. Each method returns whatever FileUtils returns, with no extra checks; getFileType
 * treats the extension as the type.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 文件工具, 交给 utilcode 的 FileUtils
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }

    public static boolean isDirExists(String path) {
        return FileUtils.isDir(path);
    }

    public static List<File> listFiles(String dirPath) {
        return FileUtils.listFilesInDir(dirPath);
    }

    /**
     * 文件类型: 扩展名
     */
    public static String getFileType(File file) {
        return FileUtils.getFileExtension(file);
    }
}
