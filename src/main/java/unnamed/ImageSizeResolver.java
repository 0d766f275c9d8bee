/*
 * Computes the pixel rectangle an image should take. With no requested size it shrinks only images
 * wider than the maximum width, keeping the aspect ratio. With a size it resolves each side from a
 * percentage of the maximum width, from em units times density, or from a plain value, and fills a
 * missing side from the source aspect ratio.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageSizeResolver extends ImageSizeResolverBase {

    @NonNull
    @Override
    public Rect resolveImageSize(@NonNull ImageConfig imageConfig) {

        final ImageSize imageSize = imageConfig.getImageSize();
        final Drawable drawable = imageConfig.getDrawable();
        // The drawable's current bounds serve as the source size for every calculation below.
        final Rect srcBounds = drawable.getBounds();
        final int maxWidth = imageConfig.getMaxWidth();
        final float density = imageConfig.getDensity();

        return resolveBounds(imageSize, srcBounds, maxWidth, density);
    }

    /**
     * Scales the source bounds to the requested size, or down to the maximum width if no size is given.
     */
    @NonNull
    public Rect resolveBounds(
            @Nullable ImageSize imageSize,
            @NonNull Rect srcBounds,
            int maxWidth,
            float density) {

        if (imageSize == null) {
            final int originWidth = srcBounds.width();
            // Example: an 800x600 source with maxWidth 400 gives ratio 2 and height 600/2 + 0.5
            // truncated to 300, so 0,0,400,300; narrower images fall through and keep their own
            // bounds.
            if (originWidth > maxWidth) {
                final float ratio = (float) originWidth / (float) maxWidth;
                final int resultHeight = (int) (srcBounds.height() / ratio + 0.5F);
                return new Rect(0, 0, maxWidth, resultHeight);
            }
        } else {
            final ImageSize.Length width = imageSize.width;
            final ImageSize.Length height = imageSize.height;

            final int originWidth = srcBounds.width();
            final int originHeight = srcBounds.height();
            final float ratio = (float) originWidth / originHeight;

            if (width != null) {
                int resultWidth;
                if ("%".equals(width.unit)) {
                    // A percentage width is taken of maxWidth, not of the source width: 50% of 400
                    // gives 200.
                    resultWidth = (int) (maxWidth * (width.value / 100F) + 0.5F);
                } else {
                    resultWidth = resolveLength(width, originWidth, density);
                }
                int resultHeight;
                if (height == null || "%".equals(height.unit)) {
                    // A missing or percentage height follows the width: with an 800x600 source,
                    // ratio 1.333, a width of 200 gives 150.
                    resultHeight = (int) (resultWidth / ratio + 0.5F);
                } else {
                    resultHeight = resolveLength(height, originHeight, density);
                }
                return new Rect(0, 0, resultWidth, resultHeight);
            }

            // Reached only without a width; a percentage height on its own is ignored and the
            // source bounds are returned.
            if (height != null && !"%".equals(height.unit)) {

                final int resultHeight = resolveLength(height, originHeight, density);
                return new Rect(0, 0, (int) (resultHeight * ratio + 0.5F), resultHeight);
            }
        }

        return srcBounds;
    }

    /**
     * Adding 0.5 before the int cast rounds a non-negative value to the nearest whole number; 2 em
     * at density 1.5 gives 3.
     */
    public int resolveLength(@NonNull ImageSize.Length length, int originSize, float density) {

        float value = length.value;
        if ("em".equals(length.unit)) {
            value *= density;
        }

        return (int) (value + 0.5F);
    }
}
