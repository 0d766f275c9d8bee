/*
 * Loads a URL into an ImageView with a placeholder. It uses one shared loader without a cache
 * directory, so images live only in memory and downloads go to temporary files.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 从 URL 加载图片到 ImageView 的简便方法：加载中显示 defaultResId，失败时显示 failResId（只在内存中缓存）。
 */
public class AsyncBitmapLoader2 {
    private static final AsyncBitmapLoader LOADER = new AsyncBitmapLoader(null);

    public static void loadBitmap(ImageView imageView, String url, int defaultResId, int failResId) {
        // The tag records the URL this view last asked for, so callbacks from an older request on
        // a reused view are dropped.
        imageView.setTag(url);
        Bitmap b = LOADER.loadBitmap(imageView, url, null, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void imageLoad(ImageView v, Bitmap bitmap) {
                if (url != null && url.equals(v.getTag())) {
                    v.setImageBitmap(bitmap);
                }
            }

            @Override
            public void imageLoadFaild(ImageView v) {
                if (url != null && url.equals(v.getTag())) {
                    v.setImageResource(failResId);
                }
            }
        });
        if (b != null) {
            imageView.setImageBitmap(b);
        } else {
            // Also covers a null URL, which never reaches the callback, so the placeholder stays.
            imageView.setImageResource(defaultResId);
        }
    }
}
