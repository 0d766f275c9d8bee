package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.IntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.FileUtils;

/**
 * 聊天界面发送图片：从相册选图（请求码 1001）或拍照（1002），结果交给图片预览并发送界面
 * （{@link PreviewAndSendActivity}），发送目标和聊天类型随之带过去。
 */
public class SendImageWrapper {
    private static final String TAG = SendImageWrapper.class.getSimpleName();
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 1001;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1002;

    private final Activity parentActivity;
    private final View parentLayout;
    private final String toId;
    private final String chatType;

    public SendImageWrapper(Activity parentActivity, View parentLayout, String toId, String chatType) {
        this.parentActivity = parentActivity;
        this.parentLayout = parentLayout;
        this.toId = toId;
        this.chatType = chatType;
    }

    /** 让用户选择"相册"或"拍照" */
    public void showChoice() {
        new AlertDialog.Builder(parentActivity)
                .setItems(new String[]{parentActivity.getString(R.string.chat_sendpic_choose_from_album),
                        parentActivity.getString(R.string.chat_sendpic_take_photo)}, (d, which) -> {
                    if (which == 0) {
                        doChoosePhoto();
                    } else {
                        doTakePhoto();
                    }
                })
                .show();
    }

    public void doChoosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        parentActivity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    public void doTakePhoto() {
        parentActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 宿主界面收到 1001、1002 的结果时调用：选中的图片（或拍下的照片）先复制为聊天图片目录下的临时文件，
     * 预览并发送界面压缩、改名和上传的都是这个文件，相册中的原图不动。
     */
    public void onParantActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String dir = SendImageHelper.getSendPicSavedDir(parentActivity);
        if (dir == null) {
            Log.w(TAG, "没有可用的外部存储，图片发送没有继续");
            return;
        }
        File file = new File(dir, "temp_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO && data.getData() != null) {
            try (InputStream in = parentActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                FileUtils.copyStream(in, out);
                preview(IntentFactory.DATA_TYPE_FILE_PATH, file.getAbsolutePath());
            } catch (Exception e) {
                Log.w(TAG, "复制选中的图片失败：" + e);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null && BitmapHelper.saveBitmapToFile(photo, 100, file)) {
                preview(IntentFactory.DATA_TYPE_FILE_PATH, file.getAbsolutePath());
            }
        }
    }

    private void preview(int dataType, String dataSrc) {
        parentActivity.startActivity(IntentFactory.createImageViewActivityIntent(parentActivity, dataType, dataSrc,
                PreviewAndSendActivity.class, -1, -1, null, toId, chatType, null, null, null));
    }
}
