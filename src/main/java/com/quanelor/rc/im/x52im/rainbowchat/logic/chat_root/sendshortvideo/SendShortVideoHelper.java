/*
 * Uploads a short video as a resumable big-file upload and then its first-frame preview image,
 * updating the chat Message's send status as it goes. processShortVideoUpload builds a
 * ShortVideoUploadTaskListenerForChat, runs guard checks, then asks the server in an AsyncTask how
 * much of the file it already holds. Depending on the reply, it either reports success at once or
 * queues a BigFileUploadTask that starts at a chosen chunk. Each listener callback writes status
 * fields on the shared Message and pings the manager's file-status observer. After video success,
 * the anonymous subclass uploads the thumbnail and finally sets secondary status 3.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpFileUploadHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadManager;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadTask;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile.BigFileUploadTaskListener;

import java.io.File;
import java.util.HashMap;
import java.util.Observer;

import unnamed.AppContext;
import unnamed.FileSizeFormatter;

/**
 * 小视频上传的处理帮助类。
 *
 */
public class SendShortVideoHelper {

	/**
	 * Log tag for every message in this file, including those from the nested listener class.
	 */
	public static final String TAG = "SendShortVideoHelper";

    /**
     * Every failure path ends in the listener's onError with -1 for error code and chunk values,
     * so the message is marked failed the same way whatever went wrong;
     * observerForFileUploadProcessOK may be null.
     */
    public static void processShortVideoUpload(final Context context, final String videoFileNameWithoutPath, final String videoFilePath, String videoFileMd5, Message entityInChatListView, Observer observerForFileUploadProcessOK)
    {
        // This listener is created before any checks run, so even the early guard failures below
        // can report through its onError.
        ShortVideoUploadTaskListenerForChat shortVideoUploadTaskListenerForChat = new ShortVideoUploadTaskListenerForChat(context, entityInChatListView)
        {
            @Override
            public void notificateFileUploaedSucessObserver()
            {
                // These stay null if building the names throws; the catch below only logs them.
                String thumbFileNameToServer = null;
                String thumbFileNameLocalSaved = null;
                // 在首帧上传任务提交之前一直视为出错
                boolean postTaskError = true;

                try
                {
                    // 拼出首帧预览图的（本地和传到服务器的）文件名
                    thumbFileNameToServer = ReceivedShortVideoHelper.constructShortVideoThumbName_toServer(videoFileMd5);
                    thumbFileNameLocalSaved = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(videoFileNameWithoutPath);

                    // 读取首帧预览图本地文件
                    File thumbFile = new File(ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash()
                            + thumbFileNameLocalSaved);
                    // 首帧预览图文件不存在，异常提示
                    if(!thumbFile.exists())
                    {
                        Log.w(TAG, "【短视频上传-上传首帧预览图】首帧预览图文件不存，本次上传没有继续【NO】!");
                    }
                    // 正式上传首帧预览图文件到服务器
                    else
                    {
                        Log.i(TAG, "【短视频上传-上传首帧预览图】首帧预览图已存在，马上进入上传逻辑....（文件位置："+thumbFile.getAbsolutePath()+"）");

                        // The user id is checked again here because this code runs later, after
                        // the video upload, not at the time of the first check.
                        if(UserInfoData.getUserId() == null)
                        {
                            Log.w(TAG, "【短视频上传-上传首帧预览图】localUser==null，本次上传没有继续【NO】!");
                        }
                        else
                        {
                            // Final copies are made because the anonymous task below cannot
                            // capture the reassigned locals.
                            final String thumbFileNameFToServer = thumbFileNameToServer;
                            final File thumbFileF = thumbFile;

                            // Cleared just before the task starts, so the finally block does not
                            // also set status 3; from here on only onPostExecuteImpl updates the
                            // status.
                            postTaskError = false;
                            new DataLoadingAsyncTask<Object, Integer, Boolean>(AppContext.get(), false) {
                                @Override
                                public Boolean doInBackground(Object... params) {
                                    // The form fields sent with the image are the user's uid and
                                    // the server-side thumbnail name.
                                    HashMap<String, String> params2 = new HashMap<String, String>();
                                    params2.put("user_uid", UserInfoData.getUserId());
                                    params2.put("file_name", thumbFileNameFToServer);

                                    return HttpFileUploadHelper.uploadFile(thumbFileF.getAbsolutePath(),
                                            thumbFileNameFToServer, MyApplication.SHORTVIDEO_THUMB_UPLOADER_CONTROLLER_URL_ROOT,
                                            params2);
                                }

                                @Override
                                public void onPostExecuteImpl(Object result) {
                                    // When result is null, the status is neither set to 3 nor
                                    // announced, so the message keeps whatever secondary status it
                                    // had.
                                    if(result != null)
                                    {
                                        boolean upload_OK = (Boolean)result;
                                        if(upload_OK)
                                        {
                                            Log.i(TAG, "【短视频上传-上传首帧预览图】首帧文件上传成功【OK】（"+thumbFileF.getAbsolutePath()+"）");
                                        }
                                        else
                                        {
                                            Log.w(TAG, "【短视频上传-上传首帧预览图】首帧文件上传失败【NO】（"+thumbFileF.getAbsolutePath()+"）");
                                        }

                                        // 无论首帧上传成功或失败都更新状态并通知观察者
                                        entityInChatListView.setSendStatusSecondary(3);
                                        notificateStatusChangedObserver(videoFileNameWithoutPath, videoFileMd5, videoFilePath);
                                    }
                                }
                            }.execute();
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.w(TAG, "【短视频上传-处理首帧预览图】上传首帧逻辑时出错了【NO】，原因："+e.getMessage(), e);
                }
                finally
                {
                    // This covers the missing-file, null-user and exception paths, so the message
                    // still reaches secondary status 3 when no thumbnail task was started.
                    if(postTaskError)
                    {
                        entityInChatListView.setSendStatusSecondary(3);
                        notificateStatusChangedObserver(videoFileNameWithoutPath, videoFileMd5, videoFilePath);
                    }
                }

                // This runs as soon as the thumbnail task has been started or skipped, so the
                // observer is not waiting for the thumbnail upload to finish.
                if (observerForFileUploadProcessOK != null)
                {
                    observerForFileUploadProcessOK.update(null, null);
                }


            }
        };

        // 短视频传输的本质是大文件上传，所以也直接交给大文件上传去处理
        BigFileUploadManager uploadManager = Const.getBigFileUploadManager();
        // When there is no manager, control goes to the else branch at the end, which reports an
        // error and shows a restart dialog.
        if(uploadManager != null)
        {
            /* ---------- 检查是否已存在相同的任务 --------- */
            if(uploadManager.isUploading(videoFileMd5))
            {
                Log.w(TAG, "【短视频上传】要上传大文件："+videoFilePath
                        +"， 已存在相同的上传任务，本次任务没有继续！");

                // Only this message is marked failed; the task already running for the same MD5 is
                // left alone.
                shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                return;
            }

            // If any of the three is null, the upload stops before any network request is made.
            if(videoFilePath == null
                    || videoFileNameWithoutPath == null
                    || videoFileMd5 == null)
            {
                Log.w(TAG, "【短视频上传】相关参数不能为空，本次上传取消（videoFilePath="+videoFilePath+", videoFileName="+videoFileNameWithoutPath+", videoFileMd5="+videoFileMd5+"）!");

                shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                return;
            }

            // 本地用户uid不能为null
            if(UserInfoData.getUserId() == null)
            {
                Log.w(TAG, "【短视频上传】上传短视频时，localUser不应为null，本次上传取消!");

                shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                return;
            }

            // The server query runs in doInBackground, off the main thread; onPostExecute runs on
            // the main thread, so the listener calls that change the Message happen there.
            AsyncTask<String, Integer, DataFromServer> task = new AsyncTask<String, Integer, DataFromServer>()
            {
                @Override
                public DataFromServer doInBackground(String... params)
                {
                    // 向服务端查询该文件的上传信息
                    DataFromServer returnValue = HttpRestHelper.queryBigFileInfoFromServer(videoFileMd5, UserInfoData.getUserId(), 1);
                    return returnValue;
                }

                @Override
                public void onPostExecute(DataFromServer returnValue)
                {
                    // returnValue封装了向服务端获取该文件断点续传文件信息（包括返回码，已上传了几块chunk等）
                    if(returnValue != null && returnValue.isSuccess())
                    {
                        if(returnValue.getReturnValue() != null)
                        {
                            // The return value is treated as a String and parsed into JSON holding
                            // retCode and chunkCount.
                            JSONObject retData = HttpRestHelper.parseBigFileInfoFromServer((String)returnValue.getReturnValue());
                            String retCode = retData.getString("retCode");
                            String chunkCountInServer = retData.getString("chunkCount");
                            Log.w(TAG, "【短视频上传】从服务端查询该文件的断点续传信息成功返回，数据结果：retCode="+retCode
                                    +", chunkCountInServer="+chunkCountInServer
                                    +"（videoFilePath="+ videoFilePath+", videoFileName="+videoFileNameWithoutPath+", videoFileMd5="+videoFileMd5+"）");

                            // 1代表该上传文件在服务端已直接存在（用户根本不用再次重传了哦）
                            if("1".equals(retCode))
                            {
                                Log.i(TAG, "【短视频上传】大文件："+videoFilePath+"已经存在于服务器，本次不需要重复上传文件了！【END】");
                                // The -1 chunk arguments make onUploadSuccess log "-2/-1"; it then
                                // sets progress to 100 and goes straight to the thumbnail step
                                // without sending any chunks.
                                shortVideoUploadTaskListenerForChat.onUploadSuccess(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1);
                            }
                            // 2代表该（未上传完整）文件的上传记录已在服务端存在（则直接从已上传的最后一chunk处进行续传）
                            // 否则从第1chunk开始直接从头重传）
                            else
                            {
                                // Any retCode other than "1" or "2", including null, leaves the
                                // start chunk at 1.
                                final int KEY_FILE_CHUCK = 1;
                                int fileChunk = KEY_FILE_CHUCK;
                                if("2".equals(retCode))
                                {
                                    // The fallback is 1. For example, when the server reports
                                    // chunkCount "4", the value passed to setChunck is
                                    // parseOrDefault("4", 1).
                                    fileChunk = FileSizeFormatter.parseOrDefault(chunkCountInServer, KEY_FILE_CHUCK);

                                    Log.i(TAG, "【短视频上传】大文件："+videoFilePath+"的第"+chunkCountInServer+"块已经上传，本次将从第"+fileChunk+"块续传。。。");
                                }
                                else
                                    Log.d(TAG, "【短视频上传】大文件："+videoFilePath+"从未上传过，本次将从第1块开始从头上传。。。。。。");

                                // uploadManager is the effectively-final local captured from the
                                // enclosing method, which was already non-null when the task was
                                // created.
                                if(uploadManager != null)
                                {
                                    Log.i(TAG, "【短视频上传】要上传的大文件路径是："+videoFilePath+"， 上传马上开始.......");

                                    BigFileUploadTask.Builder builder = new BigFileUploadTask.Builder();
                                    builder.setFileName(videoFileNameWithoutPath);
                                    // The task id is the video MD5, which is the same key checked
                                    // with isUploading above.
                                    builder.setId(videoFileMd5);
                                    builder.setUrl(MyApplication.SHORTVIDEO_UPLOADER_CONTROLLER_URL_ROOT);
                                    builder.setFilePath(videoFilePath);
                                    // This is the chunk where the task begins uploading, either 1
                                    // or the value taken from the server reply.
                                    builder.setChunck(fileChunk);
                                    builder.setFileMd5(videoFileMd5);
                                    builder.setListener(shortVideoUploadTaskListenerForChat);

                                    // The listener passed in here receives the onUploading,
                                    // onUploadSuccess, onError and onPause callbacks for this
                                    // task.
                                    uploadManager.addUploadTask(builder.build());
                                }
                                else
                                {
                                    Log.w(TAG, "【短视频上传】UploadManager不能是null，本次上传取消!");

                                    shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                                }
                            }
                        }
                        else
                        {
                            Log.w(TAG, "【短视频上传】从服务端查询该文件的断点续传信息成功返回了，但返回结果为空，，本次任务没有继续！（videoFilePath="+videoFilePath+", videoFileName="+videoFileNameWithoutPath+", videoFileMd5="+videoFileMd5+"）");

                            shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                        }
                    }
                    else
                    {
                        Log.w(TAG, "【短视频上传】从服务端查询该文件的信息失败了，原因是："+(returnValue != null ? returnValue.getReturnValue() : null)+"，本次任务没有继续！（videoFilePath="+videoFilePath+", videoFileName="+videoFileNameWithoutPath+", videoFileMd5="+videoFileMd5+"）");

                        shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);
                    }
                }
            };
            // execute returns at once; everything after the server reply happens in onPostExecute.
            task.execute();
        }
        else
        {
            shortVideoUploadTaskListenerForChat.onError(videoFileNameWithoutPath, videoFileMd5, videoFilePath, -1, -1, -1);

            // The dialog needs the caller's context, unlike the thumbnail task, which uses
            // AppContext.
            WidgetUtils.showWithDialog(context, "提示", "短视频上传失败，请重启APP后再试！");
        }
    }

    /**
     * 本抽象类对短视频上传的状态进行监控，并在上传成功后进行相应处理（如更新上传进度条）。
     *
     */
    public static abstract class ShortVideoUploadTaskListenerForChat implements BigFileUploadTaskListener
    {
        /**
         * The callbacks below change this message, which is shared with the chat list; context is
         * stored but not read in this class.
         */
        public Message entityInChatListView = null;
        public Context context = null;

        /**
         * onUploadSuccess calls this after it sets progress to 100 and notifies; the
         * implementation decides what follows the video upload.
         */
        public abstract void notificateFileUploaedSucessObserver();


        public ShortVideoUploadTaskListenerForChat(Context context, Message entityInChatListView)
        {
            this.context = context;
            this.entityInChatListView = entityInChatListView;
        }

        /**
         * This sends the observer an Object[] of file name, MD5 and full path; it does nothing
         * when the manager or its observer is null.
         */
        public void notificateStatusChangedObserver(String fileNameWithoutPath, String clientFileMD5, String clientFileFullPath)
        {
            BigFileUploadManager uploadManager = Const.getBigFileUploadManager();
            Observer watchObserver = uploadManager != null ? uploadManager.getFileStatusChangedObserver() : null;
            if (watchObserver != null)
            {
                watchObserver.update(null, new Object[]{fileNameWithoutPath, clientFileMD5, clientFileFullPath});
            }
        }

        @Override
        public void onUploading(String fileNameWithoutPath, String clientFileMD5, String clientFileFullPath, int currentProgress, int currentFileChunk, int fileChunkCount)
        {
            // The log prints currentFileChunk minus one, so chunk 3 of 10 appears as "[2/10]".
            Log.d(TAG, "【短视频上传-onUploading-[" + (currentFileChunk - 1) + "/" + fileChunkCount + "]-%" + currentProgress + "】" + fileNameWithoutPath + ",上传进度：" + currentProgress);

            // Every progress tick sets secondary status 2 and stores the percentage before
            // notifying, so the observer reads up-to-date values.
            entityInChatListView.setSendStatusSecondary(2);
            entityInChatListView.setSendStatusSecondaryProgress(currentProgress);
            notificateStatusChangedObserver(fileNameWithoutPath, clientFileMD5, clientFileFullPath);
        }

        @Override
        public void onUploadSuccess(String fileNameWithoutPath, String clientFileMD5, String clientFileFullPath, int currentFileChunk, int fileChunkCount)
        {
            Log.i(TAG, "【短视频上传-onUploadSuccess】" + fileNameWithoutPath + ", chunk/chunks=" + (currentFileChunk - 1) + "/" + fileChunkCount);

            // 进度更新到100%，并进入首帧预览图的上传
            entityInChatListView.setSendStatusSecondaryProgress(100);

            // The status observer is told about 100% before the thumbnail step starts, and that
            // step later sets status 3 and notifies again.
            notificateStatusChangedObserver(fileNameWithoutPath, clientFileMD5, clientFileFullPath);
            notificateFileUploaedSucessObserver();
        }


        @Override
        public void onError(String fileNameWithoutPath, String clientFileMD5, String clientFileFullPath, int errorCode, int currentFileChunk, int fileChunkCount)
        {
            Log.w(TAG, "【短视频上传-onError】errorCode="+errorCode+",file=" + fileNameWithoutPath + ", chunk/chunks=" + (currentFileChunk - 1) + "/" + fileChunkCount);

            // Both the secondary status (4) and the main send status (2) are set, then the
            // observer is notified once.
            entityInChatListView.setSendStatusSecondary(4);
            entityInChatListView.setSendStatus(2);
            notificateStatusChangedObserver(fileNameWithoutPath, clientFileMD5, clientFileFullPath);
        }

        @Override
        public void onPause(String fileNameWithoutPath, String clientFileMD5, String clientFileFullPath, int currentFileChunk, int fileChunkCount)
        {
            // onPause only writes a log line; it changes no status and notifies no observer.
            Log.i(TAG, "【短视频上传-onPause】" + fileNameWithoutPath + ", chunk/chunks=" + (currentFileChunk - 1) + "/" + fileChunkCount);
        }
    }
}
