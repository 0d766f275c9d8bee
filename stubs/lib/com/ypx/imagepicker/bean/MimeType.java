/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
