/*
 * Small UI helpers that each stand alone: they show or hide the soft keyboard for a view, read the
 * app label or a manifest meta-data string, and copy plain text. They also format seconds as
 * minutes and seconds, grab a video's first frame and open a URL in a browser. None keeps state
 * between calls.
 */
package com.quanelor.rc.im.eva.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 界面相关的小工具：输入法、剪贴板、应用信息、浏览器和视频首帧。
 */
public class ToolKits {
    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 应用名称 */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static void copyTextToClipborad(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip carries no label, only the text.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** 秒数转为 "mm:ss" */
    public static String durationFormatToString(int seconds) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** manifest 中 application 节点下 meta-data 的值，没有时返回 null */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, or a key whose value is not a string, gives null.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 视频文件的第一帧，取不到时返回 null */
    public static Bitmap getFirstFrameForVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            // Any failure to open or read the video is reported as null rather than thrown.
            return null;
        } finally {
            // The retriever is released on every path, and a failure while releasing is swallowed
            // so it cannot replace the returned value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void openWithSystemBrowsers(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the browser. When no app handles the URL,
        // ActivityNotFoundException reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
