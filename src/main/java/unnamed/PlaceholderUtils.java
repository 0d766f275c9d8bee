/*
 * Turns a Drawable into a Bitmap through ImageUtils.drawable2Bitmap, so a placeholder can be used
 * where a Bitmap is required.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ImageUtils;

/**
 * 占位图: 把 Drawable 画成 Bitmap
 */
public final class PlaceholderUtils {
    private PlaceholderUtils() {
    }

    public static Bitmap create(Drawable drawable) {
        return ImageUtils.drawable2Bitmap(drawable);
    }
}
