package com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;

/**
 * 显示用户头像：先用本地缓存的头像（没有或要求刷新时从服务端下载并缓存），取到后显示到 ImageView（可为 null）
 * 并回调 {@link #avatarUpdate(Bitmap)}。
 */
public class ShowUserAvatar {
    private final Activity activity;
    private final String uid;
    private final ImageView imageView;
    private final boolean refresh;
    private final int width;
    private final int height;
    private final AsyncBitmapLoader loader;

    public ShowUserAvatar(Activity activity, String uid, ImageView imageView, boolean refresh, int width, int height) {
        this.activity = activity;
        this.uid = uid;
        this.imageView = imageView;
        this.refresh = refresh;
        this.width = width;
        this.height = height;
        this.loader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(activity));
    }

    /** 取到（或更新了）头像 */
    public void avatarUpdate(Bitmap avatar) {
    }

    public void showCahedAvatar() {
        if (uid == null) {
            return;
        }
        Bitmap cached = loader.loadBitmap(imageView, AvatarHelper.getUserAvatarDownloadURL(activity, uid), uid + ".jpg",
                new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView v, Bitmap bitmap) {
                        show(bitmap);
                    }
                }, null, width, height, refresh);
        if (cached != null) {
            show(cached);
        }
    }

    private void show(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        avatarUpdate(bitmap);
    }
}
