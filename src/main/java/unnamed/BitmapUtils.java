/*
 * Turns a Bitmap into a byte array by passing it to ImageUtils.bitmap2Bytes.
 */
package unnamed;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Bitmap 转换, 交给 ImageUtils
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static byte[] toBytes(Bitmap bitmap) {
        return ImageUtils.bitmap2Bytes(bitmap);
    }
}
