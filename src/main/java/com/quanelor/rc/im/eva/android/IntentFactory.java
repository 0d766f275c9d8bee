/*
 * Builds and reads the Intents for the shared image viewer and the short-video player, using fixed
 * extra keys that both sides must share. Image Intents carry a data type, a source string, size
 * limits, a title and five free extra strings. Video Intents carry a type, a source and, for URLs,
 * a save directory. parseShortVideoPlayerActivityIntent returns the video extras in a
 * fixed-position list.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.content.Intent;

import com.quanelor.rc.im.eva.android.shortvideo.ShortVideoPlayerActivity;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;

import java.util.ArrayList;

/**
 * 通用界面（图片查看、短视频播放）的 Intent 构造与解析。数据类型：0 文件路径、1 Uri、2 URL。
 */
public class IntentFactory {
    /**
     * Tells the receiver how to read the source string: as a local path, a Uri string or a remote
     * URL.
     */
    public static final int DATA_TYPE_FILE_PATH = 0;
    public static final int DATA_TYPE_URI = 1;
    public static final int DATA_TYPE_URL = 2;

    /**
     * 图片查看界面（或其子类 target）的 Intent。
     *
     * @param maxWidth  显示时的最大宽度，-1 表示不限
     * @param maxHeight 显示时的最大高度，-1 表示不限
     * @param exData1   各子类自用的附加数据（如发送目标），exData2..5 同
     */
    public static Intent createImageViewActivityIntent(Context context, int imageDataType, String imageDataSrc,
                                                       Class<?> target, int maxWidth, int maxHeight, String title,
                                                       String exData1, String exData2, String exData3, String exData4,
                                                       String exData5) {
        // target lets a subclass of the viewer receive the same extras.
        Intent intent = new Intent(context, target);
        // Key names must match what the receiving screen reads. Renaming a key on one side only
        // makes the other side see default values.
        intent.putExtra("__imageDataType__", imageDataType);
        intent.putExtra("__imageData__", imageDataSrc);
        intent.putExtra("__maxWidth__", maxWidth);
        intent.putExtra("__maxHeight__", maxHeight);
        intent.putExtra("__title__", title);
        intent.putExtra("__exData1__", exData1);
        intent.putExtra("__exData2__", exData2);
        intent.putExtra("__exData3__", exData3);
        intent.putExtra("__exData4__", exData4);
        intent.putExtra("__exData5__", exData5);
        return intent;
    }

    /** 查看本地图片文件 */
    public static Intent createImageViewActivityIntent_fromFile(Context context, String filePath) {
        // -1 for both limits means no size cap, and the title and extras are left null.
        return createImageViewActivityIntent(context, DATA_TYPE_FILE_PATH, filePath, ImageViewActivity.class,
                -1, -1, null, null, null, null, null, null);
    }

    /** 查看网络图片（下载后保存到 savedDir） */
    public static Intent createImageViewActivityIntent_fromUrl(Context context, String url, String savedDir) {
        // For URLs the save directory travels in exData1, not under a key of its own.
        return createImageViewActivityIntent(context, DATA_TYPE_URL, url, ImageViewActivity.class,
                -1, -1, null, savedDir, null, null, null, null);
    }

    /**
     * No save directory is set, so parsing this Intent yields null at index 2.
     */
    public static Intent createShortVideoPlayerActivityIntent_fromFile(Context context, String filePath) {
        Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
        intent.putExtra("__videoDataType__", DATA_TYPE_FILE_PATH);
        intent.putExtra("__videoDataSrc__", filePath);
        return intent;
    }

    /** 播放网络短视频（先下载到 savedDir） */
    public static Intent createShortVideoPlayerActivityIntent_fromUrl(Context context, String url, String savedDir) {
        Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
        intent.putExtra("__videoDataType__", DATA_TYPE_URL);
        intent.putExtra("__videoDataSrc__", url);
        intent.putExtra("__savedDir__", savedDir);
        return intent;
    }

    /** 0 数据类型（Integer）、1 数据源、2 保存目录 */
    public static ArrayList<Object> parseShortVideoPlayerActivityIntent(Intent intent) {
        ArrayList<Object> ret = new ArrayList<>();
        // A missing type defaults to a file path, so the source is then treated as local.
        ret.add(intent.getIntExtra("__videoDataType__", DATA_TYPE_FILE_PATH));
        ret.add(intent.getStringExtra("__videoDataSrc__"));
        ret.add(intent.getStringExtra("__savedDir__"));
        return ret;
    }
}
