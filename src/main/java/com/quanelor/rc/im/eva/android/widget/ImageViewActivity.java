/*
 * Shows one image full screen and lets the user save it to the system gallery. initDataFromIntent
 * reads the source type, the source string, five spare extras and an optional title. queryData
 * then decodes a bitmap from a file path, a content Uri or a downloaded URL. refreshToView shows
 * the bitmap and keeps it in mBmOriginalForView, which the save button uses. The function bar and
 * its first button start hidden; subclasses reach them through the getters, make them visible and
 * override fireOpr to handle clicks.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.HttpFileDownloadHelper;
import com.quanelor.rc.im.eva.android.IntentFactory;

import java.io.File;
import java.io.InputStream;

/**
 * 查看一张图片（本地文件、Uri 或网络 URL）。功能栏中的按钮 1 执行子类的 {@link #fireOpr()}，
 * “保存”按钮把图片存入系统相册。
 */
@Route(path = "/chat/imageView")
public class ImageViewActivity extends DataLoadableActivity {
    /**
     * Falls back to the file-path type when the intent carries no "__imageDataType__" extra.
     */
    protected int mImageDataType = IntentFactory.DATA_TYPE_FILE_PATH;
    protected String mImageDataSrc;
    protected String mExData1;
    protected String mExData2;
    protected String mExData3;
    protected String mExData4;
    protected String mExData5;
    /**
     * Stays null until refreshToView runs, so tapping save before the image has loaded does
     * nothing.
     */
    protected Bitmap mBmOriginalForView = null;

    protected ImageView mImageView;
    protected Button mBtnSavePicToGalery;
    private View functionBarLayout;
    private Button functionButton1;

    @Override
    public void initDataFromIntent() {
        Intent intent = getIntent();
        mImageDataType = intent.getIntExtra("__imageDataType__", IntentFactory.DATA_TYPE_FILE_PATH);
        mImageDataSrc = intent.getStringExtra("__imageData__");
        mExData1 = intent.getStringExtra("__exData1__");
        mExData2 = intent.getStringExtra("__exData2__");
        mExData3 = intent.getStringExtra("__exData3__");
        mExData4 = intent.getStringExtra("__exData4__");
        mExData5 = intent.getStringExtra("__exData5__");
        String title = intent.getStringExtra("__title__");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_image_view_activity);
        mImageView = findViewById(R.id.common_image_view_activity_imageView);
        mBtnSavePicToGalery = findViewById(R.id.common_image_view_activity_saveBtn);
        functionBarLayout = findViewById(R.id.common_image_view_activity_functionBar);
        functionButton1 = findViewById(R.id.common_image_view_activity_functionBtn1);
        // Both are hidden so the plain viewer shows no function bar; a subclass has to make the
        // layout and the button visible itself.
        functionBarLayout.setVisibility(View.GONE);
        functionButton1.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        functionButton1.setOnClickListener(v -> fireOpr());
        mBtnSavePicToGalery.setOnClickListener(v -> {
            if (mBmOriginalForView != null) {
                // The bitmap is inserted with a null title and description, and the toast is shown
                // once the call returns.
                MediaStore.Images.Media.insertImage(getContentResolver(), mBmOriginalForView, null, null);
                WidgetUtils.showToast(this, "已保存到相册", WidgetUtils.ToastType.OK);
            }
        });
    }

    public View getFunctionBarLayout() {
        return functionBarLayout;
    }

    public Button getFunctionButton1() {
        return functionButton1;
    }

    /** 功能按钮 1 被点击，由子类实现 */
    public void fireOpr() {
    }

    @Override
    public DataFromServer queryData(String... params) {
        DataFromServer dfs = new DataFromServer();
        try {
            Bitmap b = null;
            if (mImageDataType == IntentFactory.DATA_TYPE_FILE_PATH) {
                b = BitmapFactory.decodeFile(mImageDataSrc);
            } else if (mImageDataType == IntentFactory.DATA_TYPE_URI) {
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(mImageDataSrc))) {
                    b = BitmapFactory.decodeStream(in);
                }
            } else if (mImageDataType == IntentFactory.DATA_TYPE_URL) {
                // For the URL type the first spare extra names the download directory. Without it
                // the file goes into the app's cache directory, under the name
                // HttpFileDownloadHelper.fileNameOf derives from the URL.
                String dir = mExData1 != null ? mExData1 : getCacheDir().getAbsolutePath();
                File f = new File(dir, HttpFileDownloadHelper.fileNameOf(mImageDataSrc));
                HttpFileDownloadHelper.download(mImageDataSrc, f, null);
                b = BitmapFactory.decodeFile(f.getAbsolutePath());
            }
            // A source type that matches none of the three branches, or a file that does not
            // decode, leaves b null and so reports failure with a null return value.
            dfs.setSuccess(b != null);
            dfs.setReturnValue(b);
        } catch (Exception e) {
            dfs.setSuccess(false);
            // On any thrown exception the return value becomes the exception message instead of a
            // bitmap.
            dfs.setReturnValue(e.getMessage());
        }
        return dfs;
    }

    @Override
    public void refreshToView(Object data) {
        mBmOriginalForView = (Bitmap) data;
        mImageView.setImageBitmap(mBmOriginalForView);
    }
}
