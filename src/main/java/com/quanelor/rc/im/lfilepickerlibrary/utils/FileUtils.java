/*
 * Static helpers for the file picker: listing a directory through a FileFilter, sorting it with
 * FileComparator so folders lead, dropping files by a size threshold, and turning sizes and
 * extensions into display text or a drawable icon id. getFileList builds on getFileListByDirPath,
 * and its size filter relies on getFileLength, which reports -1 for anything that is not an
 * existing regular file.
 */
package com.quanelor.rc.im.lfilepickerlibrary.utils;

import android.util.Log;

import com.quanelor.rc.im.R;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 文件操作工具类（对文件的获取，过滤等操作）
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 根据路径获取文件长度
     *
     * @param filePath 文件路径
     * @return 文件长度
     */
    public static long getFileLength(File filePath) {
        // Directories, missing files and null all fall through to -1, so callers comparing lengths
        // must treat -1 as "not a file".
        if (isFile(filePath)) {
            return filePath.length();
        }
        return -1;
    }

    /**
     * 根据返回大小单位
     *
     * @param fileS 文件长度
     * @return 文件长度
     */
    public static String getReadableFileSize(long fileS) {
        // Zero and negative lengths, including the -1 from getFileLength, display as a bare "0"
        // with no unit.
        if (fileS <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The integer part of the base-1024 logarithm picks the unit: 3000 gives about 1.16, so
        // index 1 (KB); 500 gives index 0 (B).
        int digitGroups = (int) (Math.log10((double) fileS) / Math.log10(1024));
        // The "#" pattern shows no decimals and rounds, so 3000 / 1024 = 2.93 becomes "3 KB".
        return new DecimalFormat("#").format((double) fileS / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * 将文件路径path裁剪到父目录，并返回这个目录的路径
     */
    public static String cutLastSegmentOfPath(String path) {
        // For example "/sdcard/a/b.txt" gives "/sdcard/a"; the path must contain a slash, since an
        // index of -1 makes substring throw.
        int index = path.lastIndexOf("/");
        return path.substring(0, index);
    }

    /**
     * 根据文件路径判断是否是文件
     *
     * @param filePath 文件路径
     * @return 是否是文件
     */
    public static boolean isFile(File filePath) {
        return filePath != null && filePath.exists() && filePath.isFile();
    }

    /**
     * 根据文件目录获取文件列表
     *
     * @param dirPath  文件目录
     * @param filefilter  文件过滤器
     * @return 排好序的文件列表
     */
    public static List<File> getFileListByDirPath(String dirPath, FileFilter filefilter) {
        File file = new File(dirPath);
        File[] files = file.listFiles(filefilter);
        List<File> fileList = new ArrayList<File>();
        // listFiles returns null when the path is not a readable directory, so that case yields an
        // empty list instead of failing.
        if (files == null) {
            return new ArrayList<>();
        }
        for (int i = 0; i < files.length; i++) {
            fileList.add(files[i]);
        }

        //排序(先文件夹再文件)
        FileComparator mFileComparator = new FileComparator();
        Collections.sort(fileList, mFileComparator);

        return fileList;
    }

    /**
     * 根据文件路径获取后缀名
     *
     * @param filePath 文件路径
     * @return 文件后缀名（非法的文件返回空字符串，无后缀名返回空字符串"" ）
     */
    public static String getFileExName(String filePath) {
        // The last dot counts, so "a.tar.gz" gives "gz" and "file." gives an empty string.
        int idx = filePath.lastIndexOf(".");
        if (idx == -1) {
            Log.w(TAG, "不合法的文件名:" + filePath);
            return "";
        }

        return filePath.substring(idx + 1, filePath.length());
    }

    /**
     * 根据文件路径获取后对应图标文件ID
     *
     * @param file 文件路径
     * @return R.drawable中的图标ID
     */
    public static int getFileIconDrawableId(String file) {
        int fileIconId;

        //默认是未知类型文件图标
        fileIconId = R.drawable.lfilepickerlibrary_file_type_unknow;
        String fileEx = getFileExName(file);
        if (fileEx == null) {
            return fileIconId;
        }
        // Lowercasing first makes "PHOTO.JPG" and "photo.jpg" map to the same icon; an empty or
        // unmatched extension keeps the unknown-type icon.
        fileEx = fileEx.toLowerCase();

        if ("xls".equals(fileEx) || "xlsx".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_excel;
        } else if ("gif".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_gif;
        } else if ("html".equals(fileEx) || "htm".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_html;
        } else if ("jpg".equals(fileEx) || "jpeg".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_jpg;
        } else if ("mp4".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_mp4;
        } else if ("pdf".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_pdf;
        } else if ("png".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_png;
        } else if ("ppt".equals(fileEx) || "pptx".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_ppt;
        } else if ("rar".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_rar;
        } else if ("txt".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_txt;
        } else if ("apk".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_apk;
        } else if ("doc".equals(fileEx) || "docx".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_word;
        } else if ("zip".equals(fileEx) ||
                "7z".equals(fileEx)
                || "gz".equals(fileEx)
                || "tar".equals(fileEx)) {
            fileIconId = R.drawable.lfilepickerlibrary_file_type_zip;
        }
        return fileIconId;
    }


    /**
     * 获取列表数据
     *
     * @param dirPath  文件目录
     */
    public static List<File> getFileList(String dirPath,FileFilter fileFilter,
                                         boolean lesser,long fileSize) {
        List<File> fileList = getFileListByDirPath(dirPath,fileFilter);
        Iterator<File> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            // Only regular files are size-filtered; directories always stay so the user can still
            // navigate into them.
            if(file.isFile()){
                // With lesser true, files below fileSize are removed (a threshold of 1024 drops a
                // 500-byte file); otherwise files above it are removed. A length of -1 from a
                // vanished file counts as below any non-negative threshold.
                if (lesser) {
                    if (getFileLength(file) < fileSize)
                        iterator.remove();
                } else {
                    if (getFileLength(file) > fileSize )
                        iterator.remove();
                }
            }
        }

        return fileList;
    }

}
