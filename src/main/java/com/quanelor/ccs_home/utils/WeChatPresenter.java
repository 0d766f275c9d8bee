/*
 * Image display for the picker: pictures load through Glide into ImageView targets only, and any
 * other kind of view is skipped.
 */
package com.quanelor.ccs_home.utils;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的显示方式 (微信样式): 图片用 Glide 加载
 */
public class WeChatPresenter implements IPickerPresenter {
    @Override
    public void displayImage(View view, ImageItem item, int size, boolean fullScreen) {
        if (view instanceof ImageView) {
            // The cropped image is preferred over the original path. Full-screen views load at
            // original size; others are sized to the given size in both dimensions.
            Glide.with(view).load(item.getCropUrl() != null ? item.getCropUrl() : item.getPath())
                    .override(fullScreen ? com.bumptech.glide.request.target.Target.SIZE_ORIGINAL : size)
                    .into((ImageView) view);
        }
    }
}
