/*
 * Sends a recorded short video as a chat message. doSend shows a confirmation dialog with the file
 * size, and cancelling it deletes the recording. On confirm, doSendImpl checks the file with
 * beforeSend and computes its MD5 on a background task. It then renames the file to an MD5-based
 * name, skips content that is already uploading, saves a scaled first-frame preview and calls
 * doSendLogic. doSendLogic adds an outgoing entry to the chat data picked by usedFor and starts
 * the upload with an Observer whose update sends the message.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.FileSizeFormatter;
import unnamed.FileUtils;

/**
 * 短视频文件发送处理类。
 *
 */
public class SendShortVideoProcessor {
    private final static String TAG = SendShortVideoProcessor.class.getSimpleName();

    /** 当前的上下文（一般是每个聊天界面的Activity） */
    private Context context = null;
    /** 短视频文件接收方的（uid）id，可以是：单聊时是某个user_uid，群聊时也可以是gid或群内某个用户uid，公聊时是全局讨论组id */
    private String toId = null;
    /**
     * Receiver's display name; of the three send paths in doSendLogic only the guest-chat one
     * passes it on.
     */
    private String toName = null;
    /** 区分是群聊、公聊，还是好友单聊的短视频发送 */
    private String usedFor = "";
    /** 短视频文件的绝度路径 */
    private String originalPath = null;
    /** 短视频时长（单位：毫秒） */
    private long originalDuration = 0;
    /** 是否已达到最大可录制短视频时长 */
    private boolean reachedMaxRecordTime = false;

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param toId 短视频文件接收方的（uid）id，可以是：单聊时是某个user_uid，群聊时也可以是gid或群内某个用户uid，公聊时是全局讨论组id
     * @param originalPath 短视频文件的绝度路径
     * @param originalDuration 短视频时长（单位：毫秒）
     */
    public SendShortVideoProcessor(Context context, String usedFor,
                               String toId, String toName, String originalPath, long originalDuration, boolean reachedMaxRecordTime) {
        // Only stores the arguments; no checks run here, since doSend and beforeSend validate the
        // path and duration later.
        this.context = context;
        this.usedFor = usedFor;
        this.toId = toId;
        this.toName = toName;
        this.originalPath = originalPath;
        this.originalDuration = originalDuration;
        this.reachedMaxRecordTime = reachedMaxRecordTime;
    }

    /**
     * （正常发送时）真正短视频文件发送逻辑。
     *
     * @param context 聊天界面的上下文
     * @param filePath 要发送的短视频文件的绝对路径
     * @param fileMD5 短视频文件的MD5码
     */
    public static void doSendLogic(Context context, final String toId, final String toName, final String usedFor, final String filePath, final String fileMD5) {
        // The length is read from disk at this moment, so filePath should already be the final
        // renamed file that the upload will read.
        final File f = new File(filePath);
        final String fileName = f.getName();
        final long fileLength = f.length();
        // One fingerprint is shared by the local outgoing entity and the message the observer
        // later sends, which lets the two be matched.
        final String fingerPrint = Protocal.genFingerPrint();
        // This FileMeta keeps the local path because it backs the entity shown immediately in the
        // sender's own chat list.
        final FileMeta fileMeta = new FileMeta(fileName, fileMD5, fileLength, filePath);

        // The same three-way choice on usedFor appears below to pick the data helper that records
        // the outgoing entity; an unmatched usedFor passes null there, and this update sends
        // nothing.
        Observer observer = new Observer(){
            @Override
            public void update(Observable observable, Object obj) {
                // 重新创建不带本地路径的FileMeta对象实例用于发送消息
                FileMeta fileMeta = new FileMeta(fileName, fileMD5, fileLength, null);
                if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
                    // The context is cast to Activity in every branch, so callers must pass an
                    // Activity or update fails with ClassCastException.
                    MessageHelper.sendShortVideoMessageAsync((Activity)context, toId, fileMeta, fingerPrint, null);
                }
                else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
                    TMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, toName, fileMeta, fingerPrint, null);
                }
                else if(com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
                    GMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, fileMeta, fingerPrint, null);
                }
            }

        };

        // （前台立即显示刚发的消息出来，以维持更好的用户体验）：添加到数据集中
        SendShortVideoHelper.processShortVideoUpload(context
                , fileName, filePath, fileMD5
                , com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)
                    ? ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint))
                    : (com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)
                    ? TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint))
                    : (com.quanelor.rc.im.x52im.rainbowchat.Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)
                    ? GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint)) : null)
            )
                , observer);
    }

    /**
     * 视频文件按MD5码重命名。
     *
     * @param oldFile 原有文件
     * @param md5Code 唯一MD5码
     * @param fileDurationMS 视频时长（单位：毫秒）
     * @return 重命名后的文件，出错时可能为null
     */
    public static File renameUseMD5(File oldFile, String md5Code, long fileDurationMS) {
        File newFile = null;
        // A null MD5 skips renaming entirely and the method returns null, leaving the original
        // file in place.
        if(md5Code != null) {
            try {
                // The name is built from duration and MD5, so the same content recorded at the
                // same duration always maps to the same file name.
                String newFileName = ReceivedShortVideoHelper.constructShortVideoFileName(fileDurationMS, md5Code);
                try {
                    // The new file goes in the same directory as the old one, so the rename only
                    // moves it within that directory.
                    newFile = new File(oldFile.getParent() + "/" + newFileName);
                    // A plain false from renameTo returns null and leaves the original file
                    // untouched; only an exception thrown inside this block reaches the deletion
                    // below.
                    if (!oldFile.renameTo(newFile))
                        return null;
                    return newFile;
                } catch (Exception e) {
                    Log.e(TAG, "【SendShortVideo】将临时文件" + oldFile + "重命名失败了，上传将不能继续！", e);
                }
            } catch (Exception e) {
                // This catch only sees errors from building the name, when newFile is still null,
                // so the caller gets null.
                Log.e(TAG, "【SendShortVideo】重命名短视频文临时文件的逻辑中出错了，" + e.getMessage() + "，上传将不能继续！", e);
                return newFile;
            }

            // 重命名失败时删除新旧文件
            try {
                // Reached only after the inner catch; delete errors are swallowed.
                newFile.delete();
                oldFile.delete();
            } catch (Exception e) {
            }
        }
        return newFile;
    }

    /**
     * Returns true only when the path exists as a regular file, its size is above 0 and at most
     * 52428800 bytes, and the duration is at least one second; each failure shows a toast or
     * dialog and returns false.
     */
    public boolean beforeSend() {
        boolean res = false;
        try
        {
            File f = new File(originalPath);

            if (originalPath != null && f.exists()) {
                if(f.isDirectory()) {
                    Log.w(TAG, "【SendShortVideo】要发送的"+originalPath+"不是文件，本地发送没有继续！");
                    WidgetUtils.showToast(context, "不是文件，发送已被取消！", WidgetUtils.ToastType.WARN);
                }
                else {
                    if (f.length() <= 52428800L && f.length() > 0) {
                        // 视频时长大于1秒才允许发送
                        if ((originalDuration / 1000) >= 1) {
                            res = true;
                        } else {
                            Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"时长太短duration="+originalDuration+"毫秒(MIN=1秒)，本地发送没有继续！");
                            WidgetUtils.showToast(context, "视频时间太短，发送已被取消！", WidgetUtils.ToastType.INFO);
                        }
                    } else {
                        Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"大小非法，(MAX=52428800字节)，本地发送没有继续！");
                        // The double 5.24288E07 is the same 52428800-byte limit as the check
                        // above, formatted for the message.
                        WidgetUtils.showWithDialog(context, "文件超限提示", "文件过大，当前允许最大发送" + FileSizeFormatter.format(5.24288E07, 0) + "的短视频，本次发送已取消！");
                    }
                }
            } else {
                Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"不存在，本地发送没有继续！");
                WidgetUtils.showToast(context, "短视频文件不存在，发送已被取消！", WidgetUtils.ToastType.WARN);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "【SendShortVideo】短视频文件发送前的检查过程中出错了！", e);
            WidgetUtils.showToast(context, "短视频文件发送失败，请重试！", WidgetUtils.ToastType.INFO);
        }

        return res;
    }

    /**
     * Checks only path and existence before asking the user; the fuller size and duration checks
     * in beforeSend run after confirmation.
     */
    public void doSend() {
        if (originalPath == null) {
            WidgetUtils.showWithDialog(context, "友情提示", "无效的参数，短视频发送没有继续！");
            return;
        }
        File f = new File(originalPath);
        if (!f.exists() || f.isDirectory()) {
            WidgetUtils.showWithDialog(context, "友情提示", "要发送的短视频不存在，请稍后再试！");
            return;
        }

        // Size is formatted with two decimals, e.g. for display in the dialog text below.
        String fileSizeStr = FileSizeFormatter.format(f.length(), 2);
        // The text is chosen only by the reachedMaxRecordTime flag given by the caller;
        // originalDuration is not consulted here.
        String content = reachedMaxRecordTime
                ? ("当前录制已达最大允许的10秒时长（视频文件大小为：" + fileSizeStr + "），是否发送该短视频消息？")
                : ("视频文件大小为：" + fileSizeStr + "，是否发送该短视频消息？");

        MainDialog.Builder builder = new MainDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.short_video_recording_complete_alert_title));
        builder.setMessage(content);
        builder.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sending starts before the dialog is dismissed; doSendImpl itself returns quickly
                // because the MD5 work runs asynchronously.
                doSendImpl();

                dialog.dismiss();
            }
        });
        builder.setNeutralButton(context.getResources().getString(R.string.general_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling discards the recording, so the same instance cannot send it
                        // afterwards.
                        FileUtils.deleteFile(originalPath);
                    }
                });
        // build yields an Optional, so the dialog is shown only when a dialog was actually built.
        builder.build().ifPresent(MainDialog::show);
    }

    private void doSendImpl() {
        // 先检查好文件，文件检查不通过直接退出不继续发送
        if(!beforeSend()) {
            return;
        }

        // 异步处理短视频发送
        new DataLoadingAsyncTask<String, Integer, String>(context, "视频准备中，请稍候..") {
            @Override
            public String doInBackground(String... params) {
                // MD5 is computed off the UI thread; any exception is logged and turned into null,
                // which onPostExecuteImpl treats as failure.
                try {
                    return com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits.getFileMD5(originalPath);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    return null;
                }
            }

            @Override
            public void onPostExecuteImpl(Object result) {
                if(result != null && result instanceof String) {
                    String fileMD5Code = (String)result;

                    // After a successful rename originalPath no longer names an existing file, so
                    // a repeat doSend on this instance would report it missing.
                    File renameFile = renameUseMD5(new File(originalPath), fileMD5Code, originalDuration);
                    if(renameFile == null) {
                        Log.e(TAG, "【SendShortVideo】要发送的短视频重命名失败！");
                        WidgetUtils.showToast(context, "短视频文件重命名失败，请检查SD卡，发送已被取消！", WidgetUtils.ToastType.INFO);
                    }
                    else {
                        Log.d(TAG, "【SendShortVideo】要发送的短视频文件重命名完成.");

                        // All later steps use the renamed file's name, size and path rather than
                        // the original fields.
                        String finalFileName = renameFile.getName();
                        long finalFileSize = renameFile.length();
                        String finalFilePath = renameFile.getAbsolutePath();

                        // 同一文件不能重复上传
                        BigFileUploadManager buudMgr = Const.getBigFileUploadManager();
                        // The duplicate check uses the MD5, so identical content already uploading
                        // stops here even though the file has already been renamed; a null manager
                        // skips the check.
                        if(buudMgr != null && buudMgr.isUploading(fileMD5Code)) {
                            Log.d(TAG, "【短视频上传】要上传的短视频："+finalFilePath+"， 已存在相同的上传任务，本次任务没有继续！");
                            WidgetUtils.showToast(context, "文件" + finalFileName + "已经在发送中，无需重复发送！", WidgetUtils.ToastType.INFO);
                            return;
                        }


                        // 生成短视频的首帧图片并保存到指定位置
                        try {
                            // Preview creation is best effort: every failure, including
                            // OutOfMemoryError, is logged and sending still continues.
                            Bitmap firstBitmap = ToolKits.getFirstFrameForVideo(finalFilePath);
                            if(firstBitmap != null) {
                                // The frame is scaled by 0.60 before saving to keep the preview
                                // small.
                                firstBitmap = BitmapHelper.decreaseBitmapSize(firstBitmap, 0.60f, true);
                                if(firstBitmap != null) {
                                    // The preview is saved in the received-preview directory under
                                    // a name derived from the final video file name.
                                    String previewAbsFileName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(finalFileName);
                                    File shortVideoFirstFile = new File(ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash() + previewAbsFileName);
                                    if(!shortVideoFirstFile.getParentFile().exists())
                                        shortVideoFirstFile.getParentFile().mkdirs();
                                    // Saved at quality 75; a false result is not logged and does
                                    // not stop the send.
                                    boolean shortVideoFirstCopySuccess = BitmapHelper.saveBitmapToFile(firstBitmap, 75, shortVideoFirstFile);
                                    if(shortVideoFirstCopySuccess)
                                        Log.i(TAG, "【短视频上传-首帧预览图生成】首帧保存文件成功【OK】（位置："+shortVideoFirstFile.getAbsolutePath()+"）");
                                }
                                else {
                                    Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+finalFilePath+"的首帧图片尺寸压缩失败了，结果为null，本次首帧处理提前结束！");
                                }

                            }
                            else {
                                Log.w(TAG, "【短视频上传-首帧预览图生成】视频" + finalFilePath + "的首帧预览图保存失败！");
                            }
                        } catch (OutOfMemoryError e) {
                            Log.w(TAG, "【短视频上传-首帧预览图生成】视频" + finalFilePath + "的首帧图片尺寸压缩时OOM了", e);
                        } catch(Exception e) {
                            Log.w(TAG, "【短视频上传-首帧预览图生成】视频" + finalFilePath + "的首帧生成过程中出错了，原因："+e.getMessage(), e);
                        }

                        // Runs whether or not a preview was produced, passing the renamed path and
                        // the MD5 computed above.
                        doSendLogic(context, toId, toName, usedFor, finalFilePath, fileMD5Code);
                    }
                }
                else {
                    // Reached when the background task returned null or a non-String result; the
                    // file is left un-renamed.
                    WidgetUtils.showToast(context, "短视频的MD5码计算失败，发送已被取消！", WidgetUtils.ToastType.WARN);
                }
            }
        }.execute();
    }
}
