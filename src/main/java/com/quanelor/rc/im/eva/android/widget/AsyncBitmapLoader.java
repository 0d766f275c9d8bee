/*
 * Loads bitmaps from three tiers, keyed by file name or URL: an in-memory LRU cache sized in
 * kilobytes, then a file under cacheDir, then a download on a shared pool of three threads. A hit
 * returns the bitmap at once. A miss returns null and delivers the result later through the
 * callback on the main thread. Downloads are kept as files when cacheDir is set and are decoded
 * with optional power-of-two downsampling.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.quanelor.rc.im.eva.android.HttpFileDownloadHelper;

import java.io.File;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存缓存，再查本地目录 cacheDir 下的文件，都没有时从 URL 下载（保存为该文件），
 * 加载完成后在主线程回调 {@link ImageCallBack}。
 */
public class AsyncBitmapLoader {
    private static final String TAG = AsyncBitmapLoader.class.getSimpleName();
    /**
     * Static, so all loaders share these three threads, and further work waits in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final String cacheDir;
    private final LruCache<String, Bitmap> memCache;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** 图片加载结果 */
    public abstract static class ImageCallBack {
        public abstract void imageLoad(ImageView imageView, Bitmap bitmap);

        public void imageLoadFaild(ImageView imageView) {
        }
    }

    /** cacheDir 以斜杠结尾 */
    public AsyncBitmapLoader(String cacheDir) {
        // 4 * 1024 KB gives a memory cache of about 4 MB.
        this(cacheDir, 4 * 1024);
    }

    /** cacheSizeKB 为内存缓存的大小 */
    public AsyncBitmapLoader(String cacheDir, int cacheSizeKB) {
        this.cacheDir = cacheDir;
        this.memCache = new LruCache<String, Bitmap>(cacheSizeKB) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in KB to match cacheSizeKB. A 100x100 ARGB_8888 bitmap of
                // 40000 bytes counts as 39, and tiny bitmaps count as at least 1.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageCallBack callBack) {
        return loadBitmap(imageView, url, fileName, callBack, null, 0, 0, false);
    }

    public Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageCallBack callBack, int reqWidth, int reqHeight) {
        return loadBitmap(imageView, url, fileName, callBack, null, reqWidth, reqHeight, false);
    }

    /**
     * 有缓存（内存或本地文件）时直接返回位图；否则返回 null，后台下载（保存为 cacheDir 下的 fileName，
     * fileName 为 null 时按 URL 命名）完成后回调 callBack，并把保存的文件名交给 loadFinishedObserver（可为 null）。
     *
     * @param noCache 为 true 时不使用已缓存的图片（图片可能已在服务端更新）
     */
    public Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageCallBack callBack,
                             Observer loadFinishedObserver, int reqWidth, int reqHeight, boolean noCache) {
        // The key prefers fileName, so different URLs saved under one name share an entry.
        String key = fileName != null ? fileName : url;
        if (key == null) {
            return null;
        }
        Bitmap cached = noCache ? null : memCache.get(key);
        if (cached != null) {
            return cached;
        }
        String savedName = fileName != null ? fileName : (url == null ? null : String.valueOf(Math.abs(url.hashCode())));
        File local = savedName == null || cacheDir == null ? null : new File(cacheDir + savedName);
        // noCache skips both the memory and the file lookups, but the download below still
        // overwrites the cached file.
        if (!noCache && local != null && local.exists()) {
            Bitmap b = decode(local, reqWidth, reqHeight);
            if (b != null) {
                memCache.put(key, b);
                return b;
            }
        }
        if (url == null) {
            return null;
        }
        EXECUTOR.execute(() -> {
            Bitmap b = null;
            try {
                // With no cache directory, the image goes to a temporary file that is deleted once
                // decoded.
                File target = local != null ? local : File.createTempFile("img", null);
                HttpFileDownloadHelper.download(url, target, null);
                b = decode(target, reqWidth, reqHeight);
                if (local == null) {
                    target.delete();
                }
            } catch (Exception e) {
                Log.d(TAG, "图片" + url + "加载失败：" + e);
            }
            final Bitmap result = b;
            main.post(() -> {
                // Without a callback, the bitmap is not put in the memory cache; only the observer
                // learns the outcome.
                if (callBack == null) {
                    if (loadFinishedObserver != null) {
                        // The observer receives the saved file name only when the image decoded
                        // and was kept on disk. Otherwise it receives null.
                        loadFinishedObserver.update(null, result != null && local != null ? savedName : null);
                    }
                    return;
                }
                if (result != null) {
                    memCache.put(key, result);
                    callBack.imageLoad(imageView, result);
                } else {
                    callBack.imageLoadFaild(imageView);
                }
                if (loadFinishedObserver != null) {
                    loadFinishedObserver.update(null, result != null && local != null ? savedName : null);
                }
            });
        });
        return null;
    }

    /** 清除 url（或文件名）对应的内存缓存 */
    public void clearCache(String key) {
        if (key != null) {
            memCache.remove(key);
        }
    }

    /**
     * Decodes at full size unless both requested sizes are positive. Otherwise it reads the bounds
     * first and doubles the sample size while the halved image still covers the request. For
     * example, 4000x3000 requested at 1000x750 gives sample 4 and a 1000x750 bitmap.
     */
    static Bitmap decode(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds so the second pass returns pixels.
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }
}
