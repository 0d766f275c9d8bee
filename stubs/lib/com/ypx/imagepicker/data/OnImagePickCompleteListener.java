/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
