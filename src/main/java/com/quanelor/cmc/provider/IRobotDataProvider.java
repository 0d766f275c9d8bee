package com.quanelor.cmc.provider;

import android.content.Context;
import android.graphics.Bitmap;

import unnamed.d81;
import unnamed.u4;

/**
 * Names and avatars are keyed only by robotId, and unlike IUserInfoProvider no overload takes a
 * placeholder bitmap.
 */
public interface IRobotDataProvider extends u4 {
    /**
     * get robot name by robot id
     *
     * @param robotId robot id
     */
    d81<String> getRobotName(String robotId);

    /**
     * get robot avatar by robot id
     *
     * @param robotId robot id
     */
    d81<Bitmap> getRobotAvatar(String robotId);

    /**
     * get robot name by robot id but block this thread. Do not execute this method in main thread!!!
     *
     * @param robotId robot id
     */
    String getRobotNameSync(String robotId);

    /**
     * get robot avatar by robot id but block this thread. Do not execute this method in main thread!!!
     *
     * @param robotId robot id
     */
    Bitmap getRobotAvatarSync(String robotId);

    @Override
    void init(Context context);
}
