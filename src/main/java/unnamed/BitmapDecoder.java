/*
 * Passes an already decoded Bitmap through Glide's decoder step unchanged. decode wraps the source
 * in a BitmapResource and ignores the requested width, height and options, and handles accepts
 * every input. The wrapper reports its size as the bitmap's byte count and does nothing when
 * recycled, so the bitmap stays with whoever supplied it.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class BitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    @Override
    public Resource<Bitmap> decode(
            @NonNull Bitmap source, int width, int height, @NonNull Options options) {
        // No scaling happens here, so a source of any size comes back at its own dimensions.
        return new BitmapResource(source);
    }

    // Ignores options.
    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull Options options) {
        return true;
    }

    public static final class BitmapResource implements Resource<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            // Reported as the bitmap's byte count, for example 100 x 100 in ARGB_8888 gives 40000.
            return Util.getBitmapByteSize(bitmap);
        }

        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
