/*
 * Single-avatar form of the two-sided wrapper: it fetches only the signed-in user's bitmap through
 * ShowUserAvatar. refreshAvatar asks for it by the user id from UserInfoData. The callback stores
 * the bitmap in localAvatarBitmap and then hands it to the overridable localAvatarGot hook.
 * releaseAvatarBitmap recycles the bitmap once the caller is done with it.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;

/**
 * @Description: 获取当前用户的头像
 */
public class AvatarGetWrapperJustLocal {
    /**
     * Cast to Activity in tryToGetAvatar, so the constructor must be given an Activity.
     */
    private Context context = null;

    /** 本地用户自己的头像bitmap */
    public Bitmap localAvatarBitmap = null;

    public AvatarGetWrapperJustLocal(Context context) {
        super();
        this.context = context;
    }

    private void tryToGetAvatar(final String destUID, boolean refresh) {
        new ShowUserAvatar((Activity) context, destUID, null, refresh, 139, 139) {

            @Override
            public void avatarUpdate(Bitmap destAvatarBitmap) {
                // The field is stored first, so getLocalAvatarBitmap already returns the new
                // bitmap while localAvatarGot runs.
                localAvatarBitmap = destAvatarBitmap;
                localAvatarGot(localAvatarBitmap);
            }
        }.showCahedAvatar();
    }

    public Bitmap getLocalAvatarBitmap() {
        return localAvatarBitmap;
    }

    /**
     * Empty hook for subclasses; it is called each time an avatar update arrives.
     */
    public void localAvatarGot(Bitmap localAvatarBitmap) {
        // 子类去完成此方法的实现
    }

    /**
     * 开始获取（或刷新）本地用户自己的头像。
     *
     * @param refresh true表示忽略已有缓存强制刷新
     */
    public void refreshAvatar(boolean refresh) {
        this.tryToGetAvatar(UserInfoData.getUserId(), refresh);
    }

    /**
     * 释放头像bitmap，以回收资源。
     */
    public void releaseAvatarBitmap() {
        // The guard skips a null or already-recycled bitmap, so repeated release calls do nothing.
        if (this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled()) {
            this.localAvatarBitmap.recycle();
        }
    }

}
