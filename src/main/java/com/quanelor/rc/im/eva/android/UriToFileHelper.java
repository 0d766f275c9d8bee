/*
 * Resolves a Uri to a local File. A file Uri maps straight to its path; any other Uri is queried
 * through the content resolver for the media data column. Any failure gives null.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把 file:// 或 content:// 的 Uri 转成本地文件。
 */
public class UriToFileHelper {
    public static File uri2File(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row is used. A cursor with no rows, or a null column value, gives
            // null.
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                return path == null ? null : new File(path);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
