/*
 * Glide image-view target that shows each loaded Bitmap by setting it directly on the wrapped
 * ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.request.target.ImageViewTarget;

public class BitmapImageTarget extends ImageViewTarget<Bitmap> {
    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
