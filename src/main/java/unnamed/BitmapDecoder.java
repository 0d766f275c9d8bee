package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class BitmapDecoder implements SourceDecoder<Bitmap, Bitmap> {

    @Override
    public ResourceHolder<Bitmap> decode(
            @NonNull Bitmap source, int width, int height, @NonNull DecodeOptions options) {
        // Wraps the given bitmap reference as is. Width, height and options play no part.
        return new BitmapResource(source);
    }

    // Ignores options.
    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull DecodeOptions options) {
        return true;
    }

    public static final class BitmapResource implements ResourceHolder<Bitmap> {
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
            // Size in bytes is computed from the bitmap itself.
            return CommonUtils.getBitmapByteSize(bitmap);
        }

        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
