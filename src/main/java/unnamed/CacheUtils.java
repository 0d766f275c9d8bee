/*
 * Stores strings and bitmaps under string keys in the shared CacheDiskUtils disk cache, which
 * every method reaches through getInstance.
 */
package unnamed;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.CacheDiskUtils;

/**
 * 磁盘缓存: 文本和图片
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /**
     * Uses null as the fallback value for a key that is not cached.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return CacheDiskUtils.getInstance().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public static Bitmap getBitmap(String key) {
        return CacheDiskUtils.getInstance().getBitmap(key);
    }

    public static void putBitmap(String key, Bitmap value) {
        CacheDiskUtils.getInstance().put(key, value);
    }

    public static void remove(String key) {
        CacheDiskUtils.getInstance().remove(key);
    }
}
