/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public final class ImagePicker {
    private ImagePicker() {
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
