/*
 * Gives page JavaScript access to downloaded attachments under the API name "file". openFile hands
 * an existing path to a preview provider found through the router. getAttachment lists the
 * attachment folder, or a subfolder of it, as a JSON array of FileDataBean entries. A subfolder
 * request is resolved against the attachment root and checked with isInsideDir before anything is
 * listed, and every failure returns an empty string.
 */
package com.quanelor.web.apis;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.cmc.provider.IFilePreviewProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.web.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.Data;
import unnamed.FileHelper;
import unnamed.Logger2;
import unnamed.RelativePathUtils;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;

public class FileJs implements IJsApis {

    private static final String TAG = "FileJs";


    @JavascriptInterface
    public void openFile(String path) {
        if (FileHelper.isFileExists(path)) {
            IFilePreviewProvider provider =
                    (IFilePreviewProvider) ARouterHelper.getInstance().build("/preview/preview").navigation();
            // When navigation yields no provider, the user sees a toast and the error is logged;
            // no preview is opened.
            if (provider == null) {
                ToastUtils.showShort("文件打开异常，请联系管理员");
                Logger2.error(TAG, "IFilePreviewProvider == null");
            } else {
                provider.preview(new File(path));
            }
        } else {
            ToastUtils.showLong("文件不存在");
        }

    }

    @JavascriptInterface
    public String getAttachment() {
        return getAttachment(null);
    }

    @JavascriptInterface
    public String getAttachment(String relativePath) {
        String fullPath = Constants.PATH_ATTACHMENT_FULL;
        if (FileHelper.isDirExists(fullPath)) {
            // An empty or null relativePath lists the root itself; otherwise it is appended, so
            // "a/b" gives root/a/b.
            if (!TextUtils.isEmpty(relativePath)) {
                fullPath = fullPath + File.separator + relativePath;
                // Canonical paths catch requests such as "../x" that resolve outside the
                // attachment root, and those return an empty string.
                if (!isInsideDir(Constants.PATH_ATTACHMENT_FULL, fullPath)) {
                    Log.d(TAG, "出现错误");
                    return "";
                }
            }
            if (FileHelper.isFileExists(fullPath)) {
                List<File> files = FileHelper.listFiles(fullPath);
                List<FileDataBean> fileDataBeans = StreamSupport.stream(files).map(item -> {
                    FileDataBean fileDataBean = new FileDataBean();
                    fileDataBean.setPath(item.getPath());
                    fileDataBean.setName(item.getName());
                    fileDataBean.setIsDir(item.isDirectory());
                    fileDataBean.setType(FileHelper.getFileType(item));
                    fileDataBean.setTime(item.lastModified());
                    if (item.isDirectory()) {
                        // Directories also get a path relative to the root, so root/a/b becomes
                        // a/b, which the page can pass back to getAttachment(String).
                        String value = RelativePathUtils.stripPrefix(Constants.PATH_ATTACHMENT_FULL + File.separator, item.getPath());
                        fileDataBean.setRelativePath(value);
                    }
                    Log.d(TAG, Constants.PATH_ATTACHMENT_FULL + File.separator);
                    return fileDataBean;
                }).collect(Collectors.toList());
                String json = GsonUtils.toJson(fileDataBeans);
                Log.d(TAG, json);
                return json;
            }
        }
        Log.d(TAG, "出现错误");
        return "";
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Comparing against base plus a separator stops a sibling such as root2 from counting
            // as inside root; the root itself counts as inside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getApiName() {
        return "file";
    }

    @Override
    public String getPermissionName() {
        return "FILE";
    }


    @Data
    public static class FileDataBean {
        private String path;
        private String relativePath;
        private String name;
        private Boolean isDir;
        private String type;
        private Long time;
    }
}
