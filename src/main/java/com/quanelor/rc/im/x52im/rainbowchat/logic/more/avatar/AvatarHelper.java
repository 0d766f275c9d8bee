package com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar;

import android.content.Context;
import android.os.Environment;

import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

/**
 * 用户头像：本地缓存目录和下载地址。
 */
public class AvatarHelper {
    /** 头像在本地保存的目录（不带末尾斜杠） */
    public static String getUserAvatarSavedDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/rainbowchat_pro/avatar";
    }

    public static String getUserAvatarSavedDirHasSlash(Context context) {
        return getUserAvatarSavedDir(context) + "/";
    }

    /** 用户 uid 的头像下载地址 */
    public static String getUserAvatarDownloadURL(Context context, String uid) {
        return MyApplication.AVATAR_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=ad&user_uid=" + uid;
    }
}
