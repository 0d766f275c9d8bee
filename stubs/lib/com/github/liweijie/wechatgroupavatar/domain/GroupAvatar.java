/*
 * Stand-in for wechatgroupavatar (com.github.liweijie, served only by JitPack): a WeChat-style
 * group avatar, the members' avatars laid out as tiles on one square bitmap. WeChatGroupAvatar
 * composes it; this is the result.
 */
package com.github.liweijie.wechatgroupavatar.domain;

import android.graphics.Bitmap;

/**
 * A composed group avatar and the number of member tiles on it.
 */
public class GroupAvatar {
    private final Bitmap bitmap;
    private final int count;

    public GroupAvatar(Bitmap bitmap, int count) {
        this.bitmap = bitmap;
        this.count = count;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCount() {
        return count;
    }
}
