/*
 * Static file helpers: copying a file or stream through a 1 KB buffer, deleting by path, splitting
 * a path into name and extension, hashing bytes with MD5, and reading a whole file or stream into
 * a byte array. copyFile builds on copyStream, getFileNameWithoutExtension on getFileName and
 * getExtension, and readFile on readStream.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    public static boolean copyFile(File source, File target) throws Exception {
        // Creates missing parent directories first. The result of mkdirs is not checked, so a
        // failure shows up when the output stream is opened.
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(target);
            return copyStream(is, os);
        } catch (Exception e) {
            throw e;
        } finally {
            // Errors from closing are ignored, so the copy's result or exception is what reaches
            // the caller.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
            }
        }
    }

    public static boolean copyStream(InputStream in, OutputStream out) throws Exception {
        if (in == null || out == null) return false;

        int len = 0;
        byte[] buf = new byte[1 << 10];
        while (true) {
            try {
                len = in.read(buf);
                // A read of -1 marks the end of the stream; a zero-length read also stops the
                // copy.
                if (len <= 0) break;
                out.write(buf, 0, len);
            } catch (Exception e) {
                throw e;
            }
        }
        return true;
    }

    public static boolean deleteFile(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            // True whether or not the file existed, because the result of delete is not checked;
            // false only when an exception is thrown.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取文件后缀名
     */
    public static String getExtension(String filename) {
        // Uses the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc". The whole string
        // is searched, so a dot in a directory name also counts.
        int idx = filename.lastIndexOf('.');
        if (idx == -1) {
            DebugLog.print("不合法的文件名:" + filename);

            // With no dot the name is logged and the extension is empty.
            return "";
        }

        return filename.substring(idx + 1, filename.length());
    }

    /**
     * MD5
     */
    public static String md5(byte[] data) throws Exception {
        // Null input gives null rather than a digest.
        if (data == null) return null;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(data);
            return FileSizeFormatter.toHex(bytes);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 通过路径，获去文件名（包含后缀）
     */
    public static String getFileName(String filePath) {
        // Splits on the last slash or backslash: "C:\dir\a.txt" and "/dir/a.txt" both give
        // "a.txt".
        return filePath.substring(Math.max(filePath.lastIndexOf("\\"), filePath.lastIndexOf("/")) + 1, filePath.length());
    }

    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = getFileName(filePath);
        String extension = getExtension(fileName);
        // Without a dot there is no extension to strip.
        if (fileName.lastIndexOf('.') != -1 && fileName.lastIndexOf(extension) != -1) {
            // Cuts just before the dot that precedes the extension: "a.tar.gz" gives "a.tar", and
            // "file." (empty extension) gives "file".
            fileName = fileName.substring(0, fileName.lastIndexOf(extension) - 1);
        }
        return fileName;
    }


    public static byte[] readFile(File file) throws Exception {
        try {
            // A missing or unreadable file makes the FileInputStream constructor throw an
            // IOException, which becomes a null result.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取出inputstream对应的文件数据
     */
    public static byte[] readStream(InputStream is) {
        byte[] bts = null;
        try {
            // The array is sized from available() and filled by a single read whose count is not
            // checked. The stream is closed only when no IOException occurs.
            bts = new byte[is.available()];
            is.read(bts);
            is.close();
        } catch (IOException e) {
            DebugLog.print("数据读取失败！");
            return null;
        }
        return bts;
    }
}
