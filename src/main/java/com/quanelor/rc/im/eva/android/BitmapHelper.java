/*
 * Static bitmap helpers: save as a JPEG file, scale down by a factor, and render a drawable
 * resource into a bitmap. For null input they return null or false instead of throwing, and saving
 * also returns false when the write fails.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 位图工具：按比例缩小、保存为 JPEG 文件、从 drawable 资源生成位图。
 */
public class BitmapHelper {
    /** 以 quality 质量把位图保存为 JPEG 文件 */
    public static boolean saveBitmapToFile(Bitmap bitmap, int quality, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        // Missing parent directories are created first. The mkdirs result is not checked, so a
        // failure surfaces when the stream cannot be opened, which returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // quality goes straight to compress (0–100). The return value reports whether
            // compression succeeded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, int quality, String filePath) {
        // A null path returns false before any File is built.
        return filePath != null && saveBitmapToFile(bitmap, quality, new File(filePath));
    }

    /** 按 scale 比例缩小位图；recycleSource 为 true 时回收原位图 */
    public static Bitmap decreaseBitmapSize(Bitmap bitmap, float scale, boolean recycleSource) {
        if (bitmap == null) {
            return null;
        }
        // Each side is truncated and floored at 1. For example, 1000x30 at scale 0.02 gives 20x1
        // rather than a zero height, which createScaledBitmap would reject.
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap can return the source itself when the size is unchanged. Recycling it
        // then would also destroy the result, hence the identity check.
        if (recycleSource && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, so it is shared with the drawable rather than
            // a new copy.
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Flooring to 1 keeps createBitmap valid
        // and yields a 1x1 bitmap.
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }
}
