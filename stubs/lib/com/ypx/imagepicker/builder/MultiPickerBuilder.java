/*
 * Stand-in for YImagePicker (com.ypx.imagepicker), which Maven Central does not serve (jcenter and
 * JitPack only). Only what the app uses: pick one image with the system picker
 * (ACTION_GET_CONTENT), crop it to the set ratio and hand back the cropped file.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiPickerBuilder {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    /**
     * Kept but never called, as the system picker draws the images; in YImagePicker it loads every
     * thumbnail and preview.
     */
    private final IPickerPresenter presenter;
    private final Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);
    private final Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);
    private int cropRatioX = 1;
    private int cropRatioY = 1;
    /**
     * This margin, cropStyle and selectMode are stored only and change nothing here; in
     * YImagePicker they shape the crop frame and the selection.
     */
    private int cropRectMinMargin;
    private int cropStyle;
    private int selectMode;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        filterMimeTypes.addAll(Arrays.asList(types));
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int margin) {
        cropRectMinMargin = margin;
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        cropStyle = style;
        return this;
    }

    public MultiPickerBuilder setSelectMode(int mode) {
        selectMode = mode;
        return this;
    }

    /**
     * Lets the user pick one image, crops its centre to the ratio and reports the cropped file.
     * A cancelled pick, or a picked type that is filtered out, reports nothing.
     */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        // A host that is not a ComponentActivity makes this cast throw; YImagePicker accepts any
        // Activity.
        ComponentActivity host = (ComponentActivity) activity;
        final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register("ypx_crop_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.GetContent(), uri -> {
                    launcher[0].unregister();
                    if (uri == null) {
                        return;
                    }
                    ImageItem item = cropItem(host, uri);
                    if (item != null) {
                        ArrayList<ImageItem> items = new ArrayList<>();
                        items.add(item);
                        listener.onImagePickComplete(items);
                    }
                });
        launcher[0].launch("image/*");
    }

    private ImageItem cropItem(Activity activity, Uri uri) {
        ContentResolver resolver = activity.getContentResolver();
        String type = resolver.getType(uri);
        for (MimeType filtered : filterMimeTypes) {
            if (filtered.getMimeTypeName().equals(type)) {
                return null;
            }
        }
        Bitmap source;
        try (InputStream in = resolver.openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = Math.min(source.getHeight(), width * cropRatioY / cropRatioX);
        width = Math.min(width, height * cropRatioX / cropRatioY);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        File dir = new File(activity.getCacheDir(), "crop");
        dir.mkdirs();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.path = uri.toString();
        item.mimeType = type;
        item.width = cropped.getWidth();
        item.height = cropped.getHeight();
        item.setCropUrl(out.getPath());
        return item;
    }
}
