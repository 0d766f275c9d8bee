/*
 * Declares an ARouter provider that resolves a user ID to a name, an avatar URL, an avatar bitmap
 * and full person data, mostly as pairs of sync and Observable methods.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanelor.cmc.bean.UserInfoBean;

import kotlin.Triple;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IUserInfoProvider extends IProvider {


    Triple<String, String, Bitmap> getUserBaseDataSync(String uid);

    Observable<Triple<String, String, Bitmap>> getUserBaseDataAsync(String uid);

    Observable<UserInfoBean.PersonBean> getUserInfo(String uid);

    Observable<String> getUserNameAsync(String uid);

    String getUserNameSync(String uid);

    boolean hasAvatarCache(String uid);

    /**
     * Avatar fetches are keyed by image URL, unlike hasAvatarCache and the other lookups, which
     * take a uid. getUserAvatarUrlAsync or getUserAvatarUrlSync maps a uid to that URL.
     */
    Observable<Bitmap> getUserAvatarAsync(String url, Bitmap placeholderBitmap);

    Observable<Bitmap> getUserAvatarAsync(String url);

    Bitmap getUserAvatarSync(String url);

    Bitmap getUserAvatarSync(String url, Bitmap placeholderBitmap);

    Observable<String> getUserAvatarUrlAsync(String uid);

    String getUserAvatarUrlSync(String uid);

    @Override
    void init(Context context);

}
