/*
 * Fetches two avatar bitmaps, one for the signed-in user and one for a chat partner, through
 * ShowUserAvatar, and keeps them in public fields. refreshAvatar starts one request for the
 * current user id from UserInfoData. It starts a second request for friendUIDForInit only when
 * that id is non-null. Each request's avatarUpdate callback stores the bitmap in the matching
 * field and then calls the matching hook, which a subclass overrides to react. releaseAvatarBitmap
 * recycles whichever of the two bitmaps is held.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.ShowUserAvatar;

/**
 * @Description: 双方头像一个类处理
 */
public class AvatarGetWrapper {
    /**
     * Must be an Activity, because tryToGetAvatar casts it before building ShowUserAvatar.
     */
    private Context context = null;

    /** 本地用户自己的头像bitmap */
    public Bitmap localAvatarBitmap = null;
    /** 聊天对象的头像bitmap */
    public Bitmap friendAvatarBitmap = null;

    /** 聊天对象的id */
    public String friendUIDForInit = null;

    public AvatarGetWrapper(Context context, String friendUIDForInit) {
        super();
        this.context = context;
        this.friendUIDForInit = friendUIDForInit;
    }

    /**
     * destToLocal decides which field and which hook receive the bitmap. The getters return null
     * until the matching avatarUpdate has run.
     */
    private void tryToGetAvatar(final boolean destToLocal, final String destUID, boolean refresh) {
        new ShowUserAvatar((Activity) context, destUID, null, refresh, 139, 139) {

            @Override
            public void avatarUpdate(Bitmap destAvatarBitmap) {
                // The field is assigned before the hook runs, so an overriding hook and the getter
                // see the same bitmap.
                if (destToLocal) {
                    localAvatarBitmap = destAvatarBitmap;
                    localAvatarGot(localAvatarBitmap);
                } else {
                    friendAvatarBitmap = destAvatarBitmap;
                    friendAvatarGot(friendAvatarBitmap);
                }
            }
        }.showCahedAvatar();
    }

    public Bitmap getFriendAvatarBitmap() {
        return friendAvatarBitmap;
    }

    public Bitmap getLocalAvatarBitmap() {
        return localAvatarBitmap;
    }

    /**
     * Empty by default, for subclasses to override; it receives the bitmap just stored in
     * friendAvatarBitmap.
     */
    public void friendAvatarGot(Bitmap friendAvatarBitmap) {
        // 子类去完成此方法的实现
    }

    public void localAvatarGot(Bitmap localAvatarBitmap) {
        // 子类去完成此方法的实现
    }

    /**
     * 开始获取（或刷新）双方头像。
     *
     * @param refresh true表示忽略已有缓存强制刷新
     */
    public void refreshAvatar(boolean refresh) {
        this.tryToGetAvatar(true, UserInfoData.getUserId(), refresh);
        // With no friend id, only the local request is made and friendAvatarGot never fires.
        if (friendUIDForInit != null) {
            this.tryToGetAvatar(false, friendUIDForInit, refresh);
        }
    }

    /**
     * 释放头像bitmap，以回收资源。
     */
    public void releaseAvatarBitmap() {
        // Null and already-recycled bitmaps are skipped, so calling this again, or before any
        // avatar arrives, does nothing.
        if (this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled()) {
            this.localAvatarBitmap.recycle();
        }
        if (this.friendAvatarBitmap != null && !this.friendAvatarBitmap.isRecycled()) {
            this.friendAvatarBitmap.recycle();
        }
    }

}
