package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.IntentFactory;

import java.io.File;

/**
 * 聊天界面发送图片：从相册选图（请求码 1001）或拍照（1002），结果交给图片预览并发送界面
 * （{@link PreviewAndSendActivity}），发送目标和聊天类型随之带过去。
 */
public class SendImageWrapper {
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

    /** 宿主界面收到 1001、1002 的结果时调用 */
    public void onParantActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO && data.getData() != null) {
            preview(IntentFactory.DATA_TYPE_URI, data.getData().toString());
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(parentActivity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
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
