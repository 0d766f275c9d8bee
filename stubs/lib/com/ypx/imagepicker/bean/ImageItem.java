/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image: where it came from, its type, and the cropped file when it was cropped.
 */
public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    public int width;
    public int height;
    private String cropUrl;

    public String getPath() {
        return path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }
}
