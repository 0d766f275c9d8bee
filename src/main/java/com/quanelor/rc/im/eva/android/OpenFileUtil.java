/*
 * Starts a viewer for a local file: it sets the MIME type from the file's extension, passes the
 * file as a content URI from ReaderLauncher.contentUri, and returns whether the start succeeded.
 */
package com.quanelor.rc.im.eva.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

import unnamed.ReaderLauncher;

/**
 * 用系统中能打开该类文件的应用打开本地文件。
 */
public class OpenFileUtil {
    /** 找到可打开的应用时返回 true */
    public static boolean openFile(Context context, String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name without a dot gets an empty extension. Lower-casing maps REPORT.PDF the same way
        // as report.pdf.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ReaderLauncher.contentUri(context, file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
