/*
 * Size-bounded LRU cache keyed by a model plus width and height, built on Glide's LruCache. Keys
 * come from a shared pool: get borrows a key for the lookup only, while put hands its key to the
 * cache, which returns it to the pool on eviction.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

public class KeyedLruCache<A, B> {
    public final LruCache<CacheKey<A>, B> cache;

    public KeyedLruCache(long maxFileCacheSize) {
        this.cache = new LruCache<CacheKey<A>, B>(maxFileCacheSize) {
            @Override
            public void onItemEvicted(@NonNull CacheKey<A> key, @Nullable B value) {
                // The evicted key is no longer held by the cache, so it goes back to the pool for
                // reuse.
                key.recycle();
            }
        };
    }

    @Nullable
    public B get(A model, int width, int height) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B b = cache.get(key);
        // The lookup key was never stored, so it can return to the pool as soon as the lookup is
        // done.
        key.recycle();
        return b;
    }

    public void put(A model, int width, int height, B value) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        // The key is not recycled here because the cache now holds it; recycling it would let a
        // later obtain overwrite a stored key's fields.
        cache.put(key, value);
    }

    @VisibleForTesting
    public static final class CacheKey<A> {
        // Recycled keys, reused to avoid allocating on every lookup.
        public static final Queue<CacheKey<?>> pool = Util.createQueue(0);

        public A model;
        public int width;
        public int height;

        public static <A> CacheKey<A> obtain(A model, int width, int height) {
            CacheKey<A> cacheKey;
            // The pool is shared across all key types and threads, so polling and offering both
            // lock on it.
            synchronized (pool) {
                cacheKey = (CacheKey<A>) pool.poll();
            }
            if (cacheKey == null) {
                cacheKey = new CacheKey<>();
            }
            cacheKey.init(model,width,height);
            return cacheKey;
        }

        public final void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (pool) {
                pool.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey<A> other = (CacheKey<A>) o;
                // Two keys match only when width, height and model all match; hashCode mixes the
                // same three fields, so equal keys hash alike.
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
