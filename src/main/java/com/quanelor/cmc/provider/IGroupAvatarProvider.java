/*
 * ARouter provider contract for group avatars, looked up by group code. getGroupAvatar returns
 * LiveData to observe. getGroupAvatarSync returns a Bitmap directly and may return null.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * 群聊头像获取Provider
 */
public interface IGroupAvatarProvider extends IProvider {
    /**
     * 获取群聊头像
     *
     * @param groupCode 群的唯一code
     */
    LiveData<Bitmap> getGroupAvatar(String groupCode);

    @Nullable
    Bitmap getGroupAvatarSync(String groupCode);


    @Override
    void init(Context context);
}
