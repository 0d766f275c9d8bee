/*
 * Reads and writes IM settings in one private SharedPreferences file, opened through the
 * application context. Per-group settings build their key from a shared prefix followed by the
 * group id. Every write uses apply, so it returns before the value reaches disk, while later reads
 * in the same process already see the new value.
 */
package com.quanelor.rc.im.x52im.rainbowchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginInfoToSave;

/**
 * IM 模块保存在 SharedPreferences 中的用户设置：提示音开关、群昵称显示和上次登录的帐号。
 */
public class PreferencesToolkits {
    private static final String PREFS_NAME = "rainbowchat_prefs";
    private static final String KEY_APP_MSG_TONE = "app_msg_tone_open";
    private static final String KEY_GROUP_MSG_TONE = "group_msg_tone_open_";
    private static final String KEY_GROUP_SHOW_NICK = "group_show_nick_";
    private static final String KEY_DEFAULT_LOGIN = "default_login_name";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 应用的新消息提示音是否开启（默认开启） */
    public static boolean isAPPMsgToneOpen(Context context) {
        return prefs(context).getBoolean(KEY_APP_MSG_TONE, true);
    }

    /** 指定群的新消息提示音是否开启（默认开启） */
    public static boolean isGroupMsgToneOpen(Context context, String gid) {
        // The key is the prefix plus gid, so gid 1024 reads group_msg_tone_open_1024. A null gid
        // becomes the literal text null in the key.
        return prefs(context).getBoolean(KEY_GROUP_MSG_TONE + gid, true);
    }

    public static void setGroupMsgToneOpen(Context context, boolean open, String gid) {
        prefs(context).edit().putBoolean(KEY_GROUP_MSG_TONE + gid, open).apply();
    }

    /** 指定群的聊天界面是否显示成员昵称（默认显示） */
    public static boolean isGroupShowNick(Context context, String gid) {
        return prefs(context).getBoolean(KEY_GROUP_SHOW_NICK + gid, true);
    }

    public static void setGroupShowNick(Context context, boolean show, String gid) {
        prefs(context).edit().putBoolean(KEY_GROUP_SHOW_NICK + gid, show).apply();
    }

    /** 上次登录成功的帐号，没有时返回 null */
    public static LoginInfoToSave getDefaultLoginName(Context context) {
        String json = prefs(context).getString(KEY_DEFAULT_LOGIN, null);
        // The account is stored as a JSON string, so an absent key returns null before any parsing
        // is attempted.
        return json == null ? null : LoginInfoToSave.fromJSON(json);
    }

    public static void saveDefaultLoginName(Context context, LoginInfoToSave loginInfo) {
        // The whole login object is serialised to one string, so saving replaces the previous
        // account entirely.
        prefs(context).edit().putString(KEY_DEFAULT_LOGIN, LoginInfoToSave.toJSON(loginInfo)).apply();
    }
}
