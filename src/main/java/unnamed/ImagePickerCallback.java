/*
 * Callback for an image picker: receives the chosen ImageItem, which may be null, plus dismiss and
 * cancel events.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ypx.imagepicker.bean.ImageItem;

public interface ImagePickerCallback {
    /**
     * 图片选择成功回调
     * @param item  选中的item
     */
    void onImageSelected(@Nullable ImageItem item);

    void onDismiss();

    /**
     *
     * 取消选中
     */
    void onCancel();
}
