/*
 * Uploads one local file to an HTTP endpoint in fixed-size chunks, one multipart POST per chunk,
 * and reports progress to a listener on the main thread. A task is made through the nested
 * Builder, which supplies the file details, the starting chunk number and the listener, and run()
 * then does all the work on whatever thread calls it. run() works out the chunk count, reads each
 * chunk by byte offset, posts it with form fields, and moves the chunk counter on only after a
 * successful response. Status changes reach mHandler as Message objects whose what is the status
 * and arg1 the percent. Setting the status to pause or error from outside is checked before each
 * chunk.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quanelor.cs.base.data.data.UserInfoData;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.FileSizeFormatter;

/**
 * 大文件上传任务类。
 */
public class BigFileUploadTask implements Runnable {
    // 初始化状态(未开工)
    public static final int UPLOAD_STATUS_INIT = 0;
    // 上传中状态
    public static final int UPLOAD_STATUS_UPLOADING = 1;
    // 上传暂停状态
    public static final int UPLOAD_STATUS_PAUSE = 2;
    // 上传成功状态
    public static final int UPLOAD_STATUS_SUCCESS = 3;
    // 上传错误状态
    public static final int UPLOAD_STATUS_ERROR = -1;

    // 上传文件接口地址
    private String url;
    // 唯一标识
    private String id;
    // 存储文件路径
    private String filePath;
    // 上传文件名称
    private String fileName;
    // 文件md5
    private String fileMd5;
    // 上传状态
    private int uploadStatus;
    // 当前上传的分块序号（从1开始）
    private int chunck;
    // 总分块数
    private int chuncks;

    // 错误码
    private int errorCode;
    // 用户自定义属性
    private HashMap<String, String> userPropeties;

    private OkHttpClient mClient;
    private BigFileUploadTaskListener mListener;
    private Builder mBuilder;

    private static final String TAG = BigFileUploadTask.class.getSimpleName();
    /**
     * Files up to 2,097,152 bytes are cut into 256,000-byte blocks, and larger files into
     * 1,048,576-byte blocks.
     */
    public static final int FILE_BLOCK_LENGTH_SMALLFILE = 1000 * 256;
    public static final int FILE_BLOCK_LENGTH_BIGFILE = 1024 * 1024;

    /**
     * Each map entry becomes a text/plain form-data part named by its key, and a null or empty map
     * adds nothing.
     */
    private void addParams(MultipartBody.Builder builder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), params.get(key)));
            }
        }
    }

    /**
     * The result is chunck over chuncks, truncated to an int: chunk 1 of 3 gives 33. Because run()
     * calls this before incrementing chunck, the callback after the last chunk already reports
     * 100.
     */
    private int getDownLoadPercent() {
        if (this.chunck >= this.chuncks) {
            return 100;
        } else if (this.chuncks * 1.0 > 0) {
            return (int) (chunck * 1.0 / (this.chuncks * 1.0) * 100);
        } else {
            return 0;
        }
    }

    // 功能说明：从文件读取指定的数据块
    private static byte[] readBlockFromFile(long bytesSkip, File file, int bytesReadLength) {
        // The buffer holds a full block, and only the last chunk of a file normally reads fewer
        // bytes.
        byte[] readsBytes = new byte[bytesReadLength];

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");

            // Seeking to or past the end makes the read return -1, so the method returns null.
            raf.seek(bytesSkip);
            int readBytesResult = raf.read(readsBytes);
            if (readBytesResult == -1) {
                return null;
            } else if (readBytesResult == bytesReadLength) {
                return readsBytes;
            } else {
                // 处理分块过程中的最后一个小块的数据，例如文件总大小是1000byte，而bytesReadLength=256byte，
                // 则 readBytesResult=232byte，所以，只需要读取这232个字节的数据就可以了(而不能仍然使用256字节，不然就会有
                // 24个字节的非真实有效数据)
                byte[] truncatedBufferBytes = new byte[readBytesResult];
                System.arraycopy(readsBytes, 0, truncatedBufferBytes, 0, readBytesResult);
                return truncatedBufferBytes;
            }
        } catch (Exception e) {
            // Any exception or OutOfMemoryError is logged and falls through to return null, which
            // run() treats as a failed read.
            Log.e(TAG, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Closing in finally releases the file handle on every path, including the early
            // returns inside the try.
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Only the status and percent travel in the message. The handler reads chunck and chuncks when
     * it handles the message, so it reports the values those fields hold at that moment.
     */
    private void onCallBack(int percent) {
        Message message = new Message();
        message.what = uploadStatus;
        message.arg1 = percent;
        mHandler.sendMessage(message);
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public int getChunck() {
        return chunck;
    }

    public int getChuncks() {
        return chuncks;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * An empty id is replaced by the url and stored, so later calls return the same value.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            // 如果文件唯一标识为空，则使用上传 url 保存
            id = url;
        }
        return id;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        // Any exception from validation, file access or the network lands in the catch at the end,
        // which sets the error status and posts it.
        try {
            // sanity checks
            if (FileSizeFormatter.isBlank(this.id, true) || FileSizeFormatter.isBlank(this.url, true)
                    || FileSizeFormatter.isBlank(this.fileName, true) || FileSizeFormatter.isBlank(this.filePath, true)
                    || FileSizeFormatter.isBlank(this.fileMd5, true) || this.chunck < 1) {
                // chunck must be at least 1 because chunk numbers are 1-based and the read offset
                // is (chunck - 1) times the block length.
                String values = "[id=" + this.id
                        + ", url=" + this.url
                        + ", fileName=" + this.fileName
                        + ", filePath=" + this.filePath
                        + ", fileMd5=" + this.fileMd5
                        + ", chunck=" + this.chunck + "]";
                Log.i(TAG, "【大文件上传】各参数值：" + values);
                throw new IllegalArgumentException("【大文件上传】无效的参数：" + values);
            }

            // read the file info
            File file = new File(this.filePath);
            // invalid file?
            if (file.length() <= 0) {
                // File.length() returns 0 for a missing file, so a missing file and an empty file
                // are both rejected here.
                throw new IllegalArgumentException("无效的文件大小：fileName=" + this.fileName + ", filePath=" + this.filePath + ", id=" + this.id);
            }

            int blockLengthToUse = FILE_BLOCK_LENGTH_SMALLFILE;
            // A file of exactly 2,097,152 bytes still uses 256,000-byte blocks, which gives 9
            // chunks.
            if (file.length() > 2048 * 1024) {
                blockLengthToUse = FILE_BLOCK_LENGTH_BIGFILE;
            }
            // 本文件需要被分割的块数
            if (file.length() % blockLengthToUse == 0) {
                // The cast applies after dividing, so the long length is not truncated. This is
                // ceiling division: 600,000 bytes in 256,000-byte blocks gives 2 full blocks plus
                // 88,000 bytes, so 3 blocks.
                this.chuncks = (int) (file.length() / blockLengthToUse);
            } else {
                this.chuncks = (int) (file.length() / blockLengthToUse) + 1;
            }
            Log.i(TAG, "【大文件上传】本文要上传的文件：" + this.filePath + "，文件大小：" + file.length()
                    + ", 分块数：" + this.chuncks + ", 默认每块大小：" + blockLengthToUse);

            // This flag separates a loop that ran past the last chunk from one that stopped on a
            // read or HTTP failure.
            boolean uploadResult = false;
            // 循环上传每一块文件内容
            while (true) {
                // 所有块文件内容都上传完成后就退出本过程
                if (this.chunck > this.chuncks) {
                    // 上传成功
                    uploadResult = true;
                    // If a resumed task starts with chunck already above chuncks, the loop exits
                    // at once and success is reported without sending anything.
                    break;
                }

                // 暂停或已出错时结束循环
                if (this.uploadStatus == UPLOAD_STATUS_PAUSE || this.uploadStatus == UPLOAD_STATUS_ERROR) {
                    // This check runs before every chunk, including the first. A pause or error
                    // set from outside posts the current percent and returns, and skips the final
                    // success or failure branch.
                    onCallBack(getDownLoadPercent());
                    return;
                }

                // 设置“上传中”状态
                this.uploadStatus = UPLOAD_STATUS_UPLOADING;

                // 构造上传文件的请求参数
                Map<String, String> params = new HashMap<>();
                // Each request carries the file name, the chunk count, the current chunk number
                // and the total length. The user properties are added last, so a key there
                // overrides a built-in field of the same name, such as token.
                params.put("name", this.fileName);
                params.put("chunks", this.chuncks + "");
                params.put("chunk", this.chunck + "");
                params.put("totalLength", file.length() + "");
                if (this.fileMd5 != null && this.fileMd5.length() > 0) {
                    params.put("totalFileMd5", this.fileMd5);
                }
                if (UserInfoData.getUserId() != null) {
                    params.put("user_uid", UserInfoData.getUserId());
                }
                if (UserInfoData.getToken() != null) {
                    params.put("token", UserInfoData.getToken());
                }

                if (userPropeties != null) {
                    for (String key : userPropeties.keySet()) {
                        params.put(key, userPropeties.get(key));
                    }
                }

                // 读取文件数据块（分块的第一个块数据从文件的0字节处开始）
                byte[] fileContent = BigFileUploadTask.readBlockFromFile((long) (this.chunck - 1) * blockLengthToUse, file, blockLengthToUse);
                // The offset is cast to long before multiplying so that large files don't overflow
                // int: chunk 3 of 256,000-byte blocks starts at byte 512,000. A null block ends
                // the loop as a failure.
                if (fileContent == null) {
                    // 读文件内容异常
                    uploadResult = false;
                    break;
                }

                // The params become text parts, and the chunk bytes follow as the "mFile" part
                // under fileName.
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                addParams(body, params);

                RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, fileContent);
                body.addFormDataPart("mFile", this.fileName, requestBody);

                Request request = new Request.Builder().url(this.url)
                        .post(body.build())
                        .build();

                // execute() is synchronous and blocks the calling thread until the response
                // arrives.
                Response response = mClient.newCall(request).execute();

                boolean response_status = response.isSuccessful();
                String responseContent = response.body().string();

                if (response_status) {
                    Log.i(TAG, "【大文件上传】大文件第" + this.chunck + "\"块\"上传成功完成。(code=" + response.code() + ",result=" + responseContent + ")");
                    //上传中状态回调
                    onCallBack(getDownLoadPercent());
                    // chunck only moves on after a success, so it always names the next chunk to
                    // send. After a failure, a new task built with getChunck() sends the failed
                    // chunk again.
                    this.chunck++;  //指向下一块
                } else {
                    Log.w(TAG, "【大文件上传】大文件上传失败：(code=" + response.code() + ",result=" + responseContent + ")");
                    uploadStatus = UPLOAD_STATUS_ERROR; // 设置“上传错误”状态
                    // errorCode holds the HTTP status and is set only here. A read failure or
                    // exception reports whatever value it already held, which is 0 on a new task.
                    errorCode = response.code();
                    //上传错误状态回调
                    onCallBack(getDownLoadPercent());
                    uploadResult = false;
                    break;
                }
            }

            // 如果本文件已经成功全部上传完成
            if (uploadResult == true) {
                Log.i(TAG, "【大文件上传】【！成功完成】文件" + this.fileName + "上传完成，chunck=" + (this.chunck - 1) + ", chuncks=" + this.chuncks + ", uploadStatus=" + this.uploadStatus);
                // The loop has left chunck above chuncks here, so the success callback reports 100
                // percent.
                uploadStatus = UPLOAD_STATUS_SUCCESS; // 设置“上传完成”状态
                //上传成功状态回调
                onCallBack(getDownLoadPercent());
            } else {
                Log.e(TAG, "【大文件上传】【！失败中断】文件" + this.fileName + "上传失败，chunck=" + (this.chunck - 1) + ", chuncks=" + this.chuncks + ", uploadStatus=" + this.uploadStatus);
                uploadStatus = UPLOAD_STATUS_ERROR; // 设置“上传错误”状态
                //上传错误状态回调
                onCallBack(getDownLoadPercent());
            }
        } catch (Exception e) {
            Log.w(TAG, "【大文件上传】大文件上传中出错了，原因：" + e.getMessage(), e);
            // An exception thrown mid-upload leaves chunck at the chunk that failed, so the error
            // callback shows where to resume.
            uploadStatus = UPLOAD_STATUS_ERROR; // 设置“上传错误”状态
            //上传错误状态回调
            onCallBack(getDownLoadPercent());
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The boundary is fixed once, from the clock, when the class is loaded.
     */
    public static String BOUNDARY = "----------" + System.currentTimeMillis();

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("multipart/form-data;" + "boundary=" + BOUNDARY);

    public void setClient(OkHttpClient client) {
        mClient = client;
    }

    /**
     * Setting PAUSE or ERROR stops the loop before the next chunk. Setting UPLOADING changes
     * nothing, because the loop sets it anyway.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setmListener(BigFileUploadTaskListener mListener) {
        this.mListener = mListener;
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * The handler is bound to the main looper, so listener calls run on the UI thread. Only the
     * four handled statuses reach the listener, and a message for INIT is ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int arg1 = msg.arg1;

            switch (what) {
                case UPLOAD_STATUS_UPLOADING:
                    mListener.onUploading(fileName, fileMd5, filePath, arg1, chunck, chuncks);
                    break;
                case UPLOAD_STATUS_PAUSE:
                    mListener.onPause(fileName, fileMd5, filePath, chunck, chuncks);
                    break;
                case UPLOAD_STATUS_SUCCESS:
                    mListener.onUploadSuccess(fileName, fileMd5, filePath, chunck, chuncks);
                    break;
                case UPLOAD_STATUS_ERROR:
                    mListener.onError(fileName, fileMd5, filePath, errorCode, chunck, chuncks);
                    break;
            }
        }
    };

    /**
     * Each task creates its own OkHttpClient, and setClient can replace it before run() starts.
     */
    private BigFileUploadTask(Builder builder) {
        this.mBuilder = builder;
        mClient = new OkHttpClient();

        this.id = this.mBuilder.id;
        this.url = this.mBuilder.url;
        this.fileName = this.mBuilder.fileName;
        this.filePath = this.mBuilder.filePath;
        this.fileMd5 = this.mBuilder.fileMd5;
        this.userPropeties = this.mBuilder.userPropeties;
        // A status of PAUSE or ERROR set on the builder makes run() post one callback and return
        // without uploading.
        this.uploadStatus = this.mBuilder.uploadStatus;
        // The builder's chunck defaults to 0, which fails run()'s validation, so callers must set
        // a starting chunk of at least 1.
        this.chunck = this.mBuilder.chunck;
        setmListener(this.mBuilder.listener);
    }

    /**
     * build() assigns the userPropeties map reference to the task without copying it, so tasks
     * built from the same builder share one map.
     */
    public static class Builder {
        // 上传文件接口地址
        private String url;
        // 唯一标识
        private String id;
        // 存储文件路径
        private String filePath;
        // 上传文件名称
        private String fileName;
        // 文件md5
        private String fileMd5;
        // 上传状态
        private int uploadStatus = 0;
        // 起始上传的分块序号
        private int chunck;

        // 用户自定义属性
        private HashMap<String, String> userPropeties;

        private BigFileUploadTaskListener listener;

        public Builder setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public Builder setChunck(int chunck) {
            this.chunck = chunck;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
            return this;
        }

        public Builder setUserPropeties(HashMap<String, String> userPropeties) {
            this.userPropeties = userPropeties;
            return this;
        }

        public Builder setListener(BigFileUploadTaskListener listener) {
            this.listener = listener;
            return this;
        }

        public BigFileUploadTask build() {
            return new BigFileUploadTask(this);
        }
    }
}
