package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpFileUploadHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 图片消息：图片的本地目录、文件名、下载地址和上传。
 */
public class SendImageHelper {
    private final static String TAG = SendImageHelper.class.getSimpleName();

    /** 图片消息的文件名：MD5 加扩展名 */
    public static String constructImageFileName(String md5) {
        return md5 == null ? null : md5 + ".jpg";
    }

    /** 聊天图片的本地目录；没有外部存储时为 null */
    public static String getSendPicSavedDir(Context context) {
        File sd = Environment.getExternalStorageDirectory();
        return sd != null && sd.exists() ? Const.DIR_KCHAT_IMG : null;
    }

    public static String getSendPicSavedDirHasSlash(Context context) {
        String dir = getSendPicSavedDir(context);
        return dir == null ? null : dir + "/";
    }

    /** 图片的下载地址（needDump 为 true 时服务端下发后即删除其缩略图缓存） */
    public static String getImageDownloadURL(Context context, String fileName, boolean needDump) {
        String uid = UserInfoData.getUserId();
        if (uid == null) {
            return null;
        }
        return MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=image_d&user_uid=" + uid
                + "&file_name=" + fileName + "&need_dump=" + (needDump ? "1" : "0");
    }

    /**
     * 上传图片消息的文件：先回调 processing，上传完成后回调 processOk 或 processFaild。
     */
    public static void processImageUpload(Context context, String fileName, Message.SendStatusSecondaryResult result,
                                          boolean needDump) {
        if (result != null) {
            result.processing();
        }
        if (fileName == null) {
            if (result != null) {
                result.processFaild();
            }
            return;
        }
        File file = new File(getSendPicSavedDirHasSlash(context) + fileName);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_uid", UserInfoData.getUserId());
                params.put("file_name", fileName);
                return HttpFileUploadHelper.uploadFile(file.getAbsolutePath(), fileName,
                        MyApplication.MSG$IMG_UPLOAD_CONTROLLER_URL_ROOT, params);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                Log.d(TAG, "【SendPic】图片" + fileName + "上传" + (ok ? "成功" : "失败"));
                if (result != null) {
                    if (ok) {
                        result.processOk();
                    } else {
                        result.processFaild();
                    }
                }
            }
        }.execute();
    }
}
