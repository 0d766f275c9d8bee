/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker.presenter;

import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;

/**
 * How the picker shows an image (the app supplies it, e.g. with Glide).
 */
public interface IPickerPresenter {
    void displayImage(View view, ImageItem item, int size, boolean fullScreen);
}
