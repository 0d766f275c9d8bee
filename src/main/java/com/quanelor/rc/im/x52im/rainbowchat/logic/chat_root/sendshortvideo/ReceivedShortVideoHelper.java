/*
 * Names, locates and fetches received short videos and their thumbnails. A video's local name
 * comes from its send timestamp and base name, its local thumbnail name from that video name, and
 * its server thumbnail name from the video's md5. A duration can be read back from the numeric
 * prefix of a video name. Directory getters return a fixed path only while an external storage
 * root exists. Download URLs require a current user id.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

import java.io.File;

import unnamed.FileUtils;

/**
 * 短视频相关的实用工具类。
 *
 */
public class ReceivedShortVideoHelper {
    private static String TAG = ReceivedShortVideoHelper.class.getSimpleName();

    /**
     * 构造短视频保存时用的文件名（相对路径）。
     *
     * 格式为：发送时间戳_文件名(不含扩展名).mp4，比如：1562524060231_短视频文件1.mp4
     *
     * @param sendTimestamp 聊天消息中的发送时间戳
     * @param fileNameNoExt 短视频文件（文件名不含扩展名）
     * @return 短视频文件名，参数无效时返回null
     */
    public static String constructShortVideoFileName(long sendTimestamp, String fileNameNoExt) {
        // A null base name yields null instead of a file name; for example timestamp 1562524060231
        // with "clip" gives "1562524060231_clip.mp4".
        if (fileNameNoExt == null) {
            Log.w(TAG, "无效的参数：fileNameNoExt == null!");
            return null;
        }
        return sendTimestamp + "_" + fileNameNoExt + ".mp4";
    }

    /**
     * 构造短视频_预览图 保存时用的文件名（相对路径）。
     *
     * 格式为：短视频文件名(不含扩展名).jpg。
     *
     * 样例1：只提供 短视频文件名，构造出预览图名字为：1562524060231_somxx.jpg</br>
     *
     * @param shortVideoFileName 短视频文件（文件名，含扩展名）
     * @return 短视频预览图文件名（相对路径）
     */
    public static String constructShortVideoThumbName_localSaved(String shortVideoFileName) {
        if (shortVideoFileName == null) {
            Log.w(TAG, "无效的参数：videoFileName == null!");
            return null;
        }
        // The local thumbnail is named after the video file itself, so a video and its preview
        // share the same base name in their separate directories.
        return FileUtils.getFileNameWithoutExtension(shortVideoFileName) + ".jpg";
    }

    /**
     * 构造上传到【服务端】时的【短视频预览图】文件名（相对路径）。
     *
     * 上传到服务端时的命名格式为：短视频文件md5值.jpg。
     *
     * 注意：本方法不同于{@link #constructShortVideoThumbName_localSaved(String)}哦！！！
     *
     * @param shortVideoFileMd5 视频文件的md5值
     * @return 短视频预览图文件名（相对路径）
     */
    public static String constructShortVideoThumbName_toServer(String shortVideoFileMd5) {
        if (shortVideoFileMd5 == null) {
            Log.w(TAG, "无效的参数：videoFileMd5 == null!");
            return null;
        }

        // Keyed on the md5 rather than the local name, so this name differs from the locally saved
        // thumbnail name for the same video.
        return shortVideoFileMd5 + ".jpg";
    }

    /**
     * 通过短视频文件构造名解析出短视频时间长度。
     *
     * @param videoFileName 短视频文件名
     * @return 时间长度（秒），无法解析时返回0
     */
    public static int getDurationFromShortVideoFileName(String videoFileName) {
        // Stays 0 for null input, a name without an underscore, or a non-numeric prefix.
        int ret = 0;

        // 格式为：1562524060231_xxxx.mp4，即_下划线左边的部分即为视频的时间长度（1562524060231 毫秒）
        if (videoFileName != null && videoFileName.contains("_")) {
            // Only the text before the first underscore is used, so underscores later in the name
            // do not matter; "1562524060231_clip.mp4" gives 1562524060231, divided by 1000 to
            // 1562524060.
            String timesStr = videoFileName.substring(0, videoFileName.indexOf("_"));
            // A parse failure is swallowed and leaves ret at 0.
            try {
                // 从毫秒转换为秒
                ret = (int) (Long.parseLong(timesStr) / 1000L);

            } catch (Exception e) {
                // ignore
            }

        }

        return ret;
    }

    /** 预览图保存目录 */
    public static String getReceivedShortVideoPreviewSavedDir() {
        File sdroot = Environment.getExternalStorageDirectory();
        // Without an external storage root this returns null. The fixed absolute path is returned;
        // sdroot is only checked.
        if (sdroot != null && sdroot.exists()) {
            return Const.DIR_KCHAT_IMG;
        } else {
            return null;
        }
    }

    /** 预览图保存目录（以"/"结尾） */
    public static String getReceivedShortVideoPreviewSavedDirHasSlash() {
        String dir = getReceivedShortVideoPreviewSavedDir();
        // A null directory passes through as null, so callers must check before building paths.
        return dir == null ? null : (dir + "/");
    }

    /** 短视频保存目录 */
    public static String getReceivedShortVideoSavedDir() {
        File sdroot = Environment.getExternalStorageDirectory();
        if (sdroot != null && sdroot.exists()) {
            // Same storage check as the preview directory, but returns the video directory
            // constant.
            return Const.DIR_KCHAT_SHORTVIDEO;
        } else {
            return null;
        }
    }

    /** 短视频保存目录（以"/"结尾） */
    public static String getReceivedShortVideoSavedDirHasSlash() {
        String dir = getReceivedShortVideoSavedDir();
        return dir == null ? null : (dir + "/");
    }

    /** 构造从http服务端下载文件的完整http地址（短视频视频文件的下载地址） */
    public static String getShortVideoDownloadURL(Context context, String fileStoreName, String videoFileMd5) {
        String ret = null;

        // Without a logged-in user id no URL is built and null is returned; the context argument
        // is not used.
        if (UserInfoData.getUserId() != null) {
            ret = MyApplication.SHORTVIDEO_DOWNLOADER_CONTROLLER_URL_ROOT + "?user_uid=" + UserInfoData.getUserId()
                    + "&file_name=" + fileStoreName + "&file_md5=" + videoFileMd5;
        }

        return ret;
    }

    /** 构造从http服务端下载文件的完整http地址（短视频 预览缩略图 文件的下载地址） */
    public static String getShortVideoThumbDownloadURL(Context context, String thumbImageFileName,
            String videoFileMd5) {
        String ret = null;

        if (UserInfoData.getUserId() != null) {
            // Mirrors the video URL, but sends the thumbnail file name together with the video's
            // md5.
            ret = MyApplication.SHORTVIDEO_THUMB_DOWNLOADER_CONTROLLER_URL_ROOT + "?user_uid="
                    + UserInfoData.getUserId() + "&thumb_image_file_name=" + thumbImageFileName + "&video_file_md5="
                    + videoFileMd5;
        }

        return ret;
    }
}
