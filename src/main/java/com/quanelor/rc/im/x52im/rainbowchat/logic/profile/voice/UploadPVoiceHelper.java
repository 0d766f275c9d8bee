package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.voice;

import android.content.Context;
import android.os.Environment;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

import java.io.File;

/**
 * 个人语音上传相关的一些辅助方法。
 *
 */
public class UploadPVoiceHelper
{
    private static final String TAG = UploadPVoiceHelper.class.getSimpleName();

    /**
     * 录音文件留存时长：超过1小时的历史录音文件将被自动删除
     */
    public final static long MAX_TIME_FOR_OLD_VOICE_FILE = 1 * 60 * 60 * 1000L;

    /**
     * 被上传的录音文件最大可录制时长：1分钟
     */
    public final static long MAX_DURATION_FOR_SEND = 60 * 1000L;

    /**
     * 被上传的录音文件最小可录制时长
     */
    public final static long MIN_DURATION_FOR_SEND = 1L;

    /**
     * 临时录音文件名前缀
     */
    public final static String TEMP_VOICE_FILE_NAME_PREFIX = "temp_";

    /**
     * 语音文件的保存目录（外部存储不可用时返回null）。
     *
     */
    public static String getSendVoiceSavedDir(Context pContext)
    {
        File f = Environment.getExternalStorageDirectory();
        // When the external storage root is null or does not exist, null is returned. Otherwise
        // the result is the fixed absolute directory constant, not a path built from f. pContext is not
        // read.
        return (f == null || !f.exists())?null:Const.DIR_KCHAT_PVOICE;
    }

    /**
     * 语音文件的保存目录（带'/'号）。
     *
     * @param context Context
     * @return 语音文件的保存目录（带'/'号）。
     */
    public static String getSendVoiceSavedDirHasSlash(Context context)
    {
        String baseDir = UploadPVoiceHelper.getSendVoiceSavedDir(context);
        // A null directory stays null so callers can tell storage is unavailable. Otherwise one
        // slash is appended, so "dir" becomes "dir/".
        return baseDir == null?null:baseDir + "/";
    }

    /**
     * 语音下载链接。
     *
     * @param pContext Context
     * @param pilePathInServer 服务器上的文件名
     *
     * @return 语音下载链接
     */
    public static String getVoiceDownloadURL(Context pContext, String pilePathInServer)
    {
        String userUID = UserInfoData.getUserId();
        // Without a current user id, no URL is built and null is returned. The file name is
        // appended exactly as given, with no encoding.
        return userUID==null?null:MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT+"?action=pvoice_d&user_uid="+ userUID +"&file_name="+pilePathInServer;
    }

}
