package com.quanelor.cmc.provider;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanelor.cmc.bean.UserInfoBean;

import kotlin.Triple;

import unnamed.d81;
import unnamed.u4;

public interface IUserInfoProvider extends u4 {


    /**
     * The Triple elements are unnamed, so read them by position; the sync and async forms return
     * the same Triple type.
     */
    Triple<String, String, Bitmap> getUserBaseDataSync(String uid);

    d81<Triple<String, String, Bitmap>> getUserBaseDataAsync(String uid);

    d81<UserInfoBean.PersonBean> getUserInfo(String uid);

    d81<String> getUserNameAsync(String uid);

    String getUserNameSync(String uid);

    boolean hasAvatarCache(String uid);

    /**
     * Avatar lookups take a url, while name and avatar-url lookups take a uid;
     * getUserAvatarUrlAsync turns a uid into a url.
     */
    d81<Bitmap> getUserAvatarAsync(String url, Bitmap placeholderBitmap);

    d81<Bitmap> getUserAvatarAsync(String url);

    Bitmap getUserAvatarSync(String url);

    Bitmap getUserAvatarSync(String url, Bitmap placeholderBitmap);

    d81<String> getUserAvatarUrlAsync(String uid);

    String getUserAvatarUrlSync(String uid);

    @Override
    void init(Context context);

}
