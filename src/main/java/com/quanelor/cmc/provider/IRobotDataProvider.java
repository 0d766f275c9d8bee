package com.quanelor.cmc.provider;

import android.content.Context;
import android.graphics.Bitmap;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * Names and avatars are keyed only by robotId, and unlike IUserInfoProvider no overload takes a
 * placeholder bitmap.
 */
public interface IRobotDataProvider extends IProvider {
    /**
     * get robot name by robot id
     *
     * @param robotId robot id
     */
    Observable<String> getRobotName(String robotId);

    /**
     * get robot avatar by robot id
     *
     * @param robotId robot id
     */
    Observable<Bitmap> getRobotAvatar(String robotId);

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
