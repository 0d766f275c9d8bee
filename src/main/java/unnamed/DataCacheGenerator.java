/*
 * Looks for data already in the disk cache and starts a fetch from it. startNextLoader goes
 * through the cache keys in order and turns each into an OriginalCacheKey with the helper's
 * signature. On a disk-cache hit it collects the model loaders for that file, then tries them
 * until one builds a request whose data class has a load path, and starts that fetch with this
 * object as its callback. The fetch's data or failure goes to the generator callback, tagged
 * DATA_DISK_CACHE, with sourceKey naming the key that hit.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

public class DataCacheGenerator implements DataGenerator,
        Fetcher.Callback<Object> {

    public final List<CacheKey> cacheKeys;
    public final LoadHelper<?> helper;
    public final DataGenerator.Callback callback;

    /**
     * Starts at -1 so that the first pass of the outer loop moves to key 0.
     */
    public int sourceIdIndex = -1;
    public CacheKey sourceKey;
    public List<ModelSource<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile ModelSource.LoadRequest<?> loadData;
    public File cacheFile;

    public DataCacheGenerator(LoadHelper<?> helper, DataGenerator.Callback cb) {
        this(helper.getCacheKeys(), helper, cb);
    }

    public DataCacheGenerator(List<CacheKey> cacheKeys, LoadHelper<?> helper, DataGenerator.Callback cb) {
        this.cacheKeys = cacheKeys;
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public boolean startNextLoader() {
        // Repeats while no loaders have been collected or the current file's loaders are used up;
        // a key with no cache file leaves modelLoaders as it was, so the loop goes on to the next
        // key.
        while (modelLoaders == null || !hasNextModelLoader()) {
            sourceIdIndex++;
            if (sourceIdIndex >= cacheKeys.size()) {
                // Every key has been tried. The index stays past the end, so later calls also
                // return false.
                return false;
            }

            CacheKey sourceId = cacheKeys.get(sourceIdIndex);
            OriginalCacheKey originalKey = new OriginalCacheKey(
                    sourceId, helper.getSignature());
            cacheFile = helper.getDiskCache().get(originalKey);
            if (cacheFile != null) {
                this.sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }

        // Cleared so that cancel cannot reach a fetcher left from an earlier attempt.
        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            ModelSource<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
            loadData =
                    modelLoader.buildLoadRequest(
                            cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
            // A null request, or one whose data class has no load path, is skipped;
            // modelLoaderIndex has already moved past that loader, so the next one is tried.
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.load(helper.getPriority(), this);
            }
        }
        // False when every loader for this file was skipped; the next call then goes on with the
        // following cache key.
        return started;
    }

    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public void cancel() {
        // Read once into a local because loadData is volatile and may change between the null
        // check and the call.
        ModelSource.LoadRequest<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        // sourceKey fills two argument positions, and the fetcher is the one from the request that
        // was started.
        callback.onFetchReady(sourceKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, sourceKey);
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        callback.onFetchFailed(sourceKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }
}
