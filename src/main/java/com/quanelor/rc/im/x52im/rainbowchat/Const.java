/*
 * Holds the IM module's chat type codes and local storage directories. All directories are built
 * from the external storage root when the class is first loaded.
 */
package com.quanelor.rc.im.x52im.rainbowchat;

import android.os.Environment;

/**
 * IM 模块的常量：聊天类型和本地文件的存放目录（外部存储根目录下的 rainbowchat_pro/...）。
 */
public class Const {
    /** 聊天类型：好友聊天 */
    public static final String CHAT_TYPE_FREIDN$CHAT = "0";
    /** 聊天类型：临时（陌生人）聊天 */
    public static final String CHAT_TYPE_GUEST$CHAT = "1";
    /** 聊天类型：群聊 */
    public static final String CHAT_TYPE_GROUP$CHAT = "2";

    /**
     * Computed once at class load, so later changes to the external storage location do not reach
     * these paths.
     */
    private static final String DIR_KCHAT_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rainbowchat_pro";

    /** 聊天图片 */
    public static final String DIR_KCHAT_IMG = DIR_KCHAT_ROOT + "/img";
    /** 语音留言 */
    public static final String DIR_KCHAT_SENDVOICE = DIR_KCHAT_ROOT + "/voice";
    /** 个人介绍语音 */
    public static final String DIR_KCHAT_PVOICE = DIR_KCHAT_ROOT + "/pvoice";
    /** 收发的大文件 */
    public static final String DIR_KCHAT_FILE = DIR_KCHAT_ROOT + "/file";
    /** 短视频 */
    public static final String DIR_KCHAT_SHORTVIDEO = DIR_KCHAT_ROOT + "/shortvideo";
}
