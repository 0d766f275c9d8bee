/*
 * Wraps any non-null object as a Glide Resource that reports a fixed size of 1 and does nothing on
 * recycle.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {

    public final T data;

    public SimpleResource(@NonNull T data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // The runtime class of the stored object is reported, so a subclass instance gives the
        // subclass. The cast is unchecked because erasure hides T.
        @SuppressWarnings("unchecked")
        Class<T> result = (Class<T>) data.getClass();
        return result;
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
