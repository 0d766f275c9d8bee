/*
 * Declares a bitmap pool: put adds a bitmap, get and getDirty promise a non-null bitmap for a size
 * and config, and two methods clear or trim it.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {

    void put(Bitmap bitmap);

    void clearMemory();

    void trimMemory(int level);

    @NonNull
    Bitmap get(int width, int height, Bitmap.Config config);

    @NonNull
    Bitmap getDirty(int width, int height, Bitmap.Config config);
}
