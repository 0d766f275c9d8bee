/*
 * Runs one large-file download at a time and lets it be paused and resumed. startTask records the
 * file's MD5, save directory, name and length, builds a URL that carries the length already
 * downloaded, and creates a DownloadAsyncRoot whose callbacks update fileStatus and pass each
 * event to the BigFileDownloadObserver. pauseTask stops the task but keeps the recorded file info,
 * so isCurrentFile still matches and a later startTask can resume. cancelTask wipes that info
 * through clear(). The manager's methods and the anonymous task's callbacks share the same fields,
 * and startTask always cancels the previous task before it records anything new.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile;

import android.content.Context;
import android.util.Log;

import com.quanelor.rc.im.eva.android.HttpBigFileDownloadHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.ReceivedFileHelper;

/**
 * 大文件下载功能核心代码类（支持暂停后的断点续传）。
 */
public class BigFileDownloadManager
{
    private static final String TAG = BigFileDownloadManager.class.getSimpleName();

    // 本类的真实context对象
    private Context context = null;

    // 当前文件的观察者
    private BigFileDownloadObserver downloadObserver = null;
    //以下几个字段「当前文件的相关信息字段，很重要」
    private String fileName;
    /**
     * These fields are kept by pauseTask and wiped by clear(), so after a pause the manager still
     * knows which file a resume should continue.
     */
    private String fileDir;
    private String fileMd5;
    private long fileLength;
    // 当前文件的下载状态
    private FileStatus fileStatus = null;
    // 当前下载管理者维系的当前下载任务对象
    private HttpBigFileDownloadHelper.DownloadAsyncRoot downloadTask = null;

    /**
     * 文件下载状态
     */
    public enum FileStatus
    {
        /**
         * 文件还未下载完（可能尚未开始或已被取消）
         */
        FILE_NOT_COMPLETE,
        /**
         * 文件已下载完
         */
        FILE_COMPLETE,
        /**
         * 文件正在下载中
         */
        FILE_DOWNLOADING,
        /**
         * 文件已被暂停下载
         */
        FILE_DOWNLOAD_PAUSE
    }


    public BigFileDownloadManager(Context context)
    {
        this.context = context;
    }

    /**
     * <b>功能描述：</b>停止某个任务。
     *
     * @param _nofityObserver 停止后是否通知观察者
     */
    public void cancelTask(boolean _nofityObserver)
    {
        // The observer is notified after the fields are reset, so when a task existed onCancel
        // receives the already cleared fileMd5.
        Log.d(TAG, "[大文件下载管理器] cancelTask()已被调用。。");
        printDebug();

        if (downloadTask != null)
        {
            try
            {
                downloadTask.cancel(true);
                // 在下载任务取消后，立即释放本manager的所有任务字段对象
                clear();
                Log.i(TAG, "[大文件下载管理器] cancelTask()成功【OK】");
            }
            catch (Exception e)
            {
                Log.w(TAG, "[大文件下载管理器] cancelTask()时发生了异常【NO】", e);
            }
        }
        // This runs even when no task exists, so a manager that never started still reports
        // FILE_NOT_COMPLETE afterwards rather than null.
        this.fileStatus = FileStatus.FILE_NOT_COMPLETE;

        if (_nofityObserver && this.downloadObserver != null)
        {
            this.downloadObserver.onCancel(this.fileMd5);
        }
    }

    /**
     * <b>功能描述：</b>释放所有资源、释放所有锁定的信息。
     */
    public void clear()
    {
        // Resets every field the task and observer callbacks read, but leaves the observer set;
        // fileStatus becomes null until something assigns it again.
        downloadTask = null;
        fileName = null;
        fileDir = null;
        fileMd5 = null;
        fileLength = 0L;
        fileStatus = null;
    }

    /**
     * @return the fileName
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return the fileStatus
     */
    public FileStatus getFileStatus()
    {
        return fileStatus;
    }

    /**
     * <b>功能描述：</b>给定的文件是否是本manager当前锁定的文件？
     * 由于一个manager对象只对应一个文件哦。
     */
    public boolean isCurrentFile(String _fileMD5)
    {
        // Matches without regard to case and is false when either side is null, e.g. stored "AB12"
        // and given "ab12" gives true.
        return this.fileMd5 != null && _fileMD5 != null && this.fileMd5.toLowerCase().equals(_fileMD5.toLowerCase());
    }

    /**
     * @return 当前文件是否正在下载中
     */
    public boolean isDownloading()
    {
        return fileStatus == FileStatus.FILE_DOWNLOADING;
    }

    /**
     * @return 当前文件是否已被暂停下载
     */
    public boolean isPause()
    {
        return fileStatus == FileStatus.FILE_DOWNLOAD_PAUSE;
    }

    /**
     * <b>功能描述：</b>暂停/停止某个任务。
     * 注意：功能还支持「暂停」后的继续下载。
     */
    public void pauseTask()
    {
        Log.d(TAG, "[大文件下载管理器] pauseTask()已被调用。。");
        printDebug();

        if (downloadTask != null)
        {
            try
            {
                downloadTask.cancel(true);
                // Only the task is dropped and the file fields stay, unlike cancelTask, so
                // getFileName and isCurrentFile still describe the paused file.
                downloadTask = null;
                Log.i(TAG, "[大文件下载管理器] pauseTask()成功【OK】");
            }
            catch (Exception e)
            {
                Log.w(TAG, "[大文件下载管理器] pauseTask()时发生了异常【NO】", e);
            }
        }
        // The status is set and onPause sent even when no task was running, so the error callback
        // can route through here.
        this.fileStatus = FileStatus.FILE_DOWNLOAD_PAUSE;

        if (this.downloadObserver != null)
        {
            this.downloadObserver.onPause(this.fileMd5);
        }
    }

    public void printDebug()
    {
        Log.w(TAG, "[大文件下载管理器] [fileStatus=" + fileStatus + ", isDownloading?" + this.isDownloading() + "]"
                + "fileName=" + this.fileName + ", fileDir=" + this.fileDir + ", fileMd5=" + this.fileMd5 + ", fileLen="
                + this.fileLength);
    }

    /**
     * <b>功能描述：</b>设置下载观察者。
     *
     * @param downloadObserver 下载观察者
     */
    public void setDownloadObserver(BigFileDownloadObserver downloadObserver)
    {
        this.downloadObserver = downloadObserver;
    }

    /**
     * 首先将本次准备下载的信息记录下来（方便暂停后的恢复），然后立即执行文件的下载。
     * 最后，将下载的结果通过观察者通知给你。
     *
     * @param _fileMD5 文件的MD5码
     * @param currentLength 已下载的长度
     * @param _fileSavePath 文件保存路径
     * @param _sendableFileName 文件名
     * @param _fileLength 文件总长度
     */
    public void startTask(String _fileMD5, long currentLength, String _fileSavePath, String _sendableFileName,
                          long _fileLength)
    {
        // 停止本Manager之前锁定的下载因为本次要下载的文件相对于该之前的来说，是全新的任务
        cancelTask(true);

        // 记录当前下载管理器锁定的文件信息
        this.fileMd5 = _fileMD5;
        // startTask has already called cancelTask(true), so the observer received onCancel before
        // these new values were stored, even if nothing was running.
        this.fileDir = _fileSavePath;
        this.fileName = _sendableFileName;
        this.fileLength = _fileLength;

        // 本次请求大文件下载的URL地址（要支持断点续传就得把已下载进度带上）
        final String urlString = ReceivedFileHelper.getBigFileDownloadURL(context, this.fileMd5, currentLength);

        Log.d(TAG, "[大文件下载管理器]马上开始从" + urlString + "下载文件数据了。。。。。。。。");
        this.printDebug();

        // The anonymous task's callbacks read and write the manager's fields directly, so a later
        // startTask or clear changes what they see.
        downloadTask = new HttpBigFileDownloadHelper.DownloadAsyncRoot(context, urlString, this.fileDir,
                this.fileName, this.fileLength)
        {
            // Holds the last progress value sent to the observer; -1 lies outside the normal
            // range, so the first update always gets through.
            private int oldProgress = -1;

            // 在后台任务开始执行之前调用，通常用于进行界面上的初始化。
            @Override
            public void onPreExecute()
            {
                Log.d(TAG, "[大文件下载管理器] onPreExecute -------------");
                printDebug();

                // Reset here so that each run starts fresh and its first progress value is always
                // forwarded.
                oldProgress = -1;
                fileStatus = FileStatus.FILE_DOWNLOADING;

                if (downloadObserver != null)
                    downloadObserver.onPreExecute(fileMd5);
            }

            // 后台任务执行完成后，该方法的返回值将作为参数传递到此方法中，通常用于更新界面上的执行结果或更新任务状态。
            @Override
            public void onPostExecute_onSucess(String _fileMD5)
            {
                Log.i(TAG, "[大文件下载管理器] onPostExecute_onSucess(" + _fileMD5 + ") -------------");
                printDebug();

                // The observer gets the manager's recorded MD5 first and the task's result string
                // second.
                fileStatus = FileStatus.FILE_COMPLETE;

                if (downloadObserver != null)
                    downloadObserver.onPostExecute_onSucess(fileMd5, _fileMD5);
            }

            // 在后台任务执行过程中，通过调用publishProgress()时会被此方法回调。
            // 通过此方法可以使用进度条等形式为用户提供实时的任务完成进度。
            @Override
            public void onProgressUpdate(Integer... values)
            {
                // 仅当进度有变化时才反馈给ui去报
                if (values[0] != oldProgress)
                {
                    // Repeated values are dropped, e.g. updates 5, 5 and 6 reach the observer only
                    // as 5 and 6.
                    Log.d(TAG, "[大文件下载管理器] onProgressUpdate(" + values[0] + ") -------------");

                    if (downloadObserver != null)
                        downloadObserver.onProgressUpdate(fileMd5, values);
                    oldProgress = values[0];
                }
            }

            @Override
            public void onPostExecute_onException(Exception e)
            {
                // Failure is turned into a pause, so the recorded file info survives, the observer
                // gets onPause followed by onPostExecute_onException, and fileStatus stays
                // FILE_DOWNLOAD_PAUSE so the download can be retried from its current length.
                Log.e(TAG, "[大文件下载管理器] onPostExecute_onException -------------", e);
                printDebug();

                // 先暂停再通知（避免太多错误处理代码分散开）
                pauseTask();

                if (downloadObserver != null)
                    downloadObserver.onPostExecute_onException(fileMd5, e);
            }
        };

        // 【注意】本方法一定要在任务创建后才做，因为希望后续上层调用getXX()系相关方法正常有效的话。
        if (_fileLength == currentLength)
        {
            // When both lengths are equal, for example 1048576 and 1048576, nothing is fetched and
            // forceComplete is called on the task instead.
            Log.i(TAG, "[大文件下载管理器] 文件" + _sendableFileName + "已经下载完成了，本次任务不需要真的从网络下载！(_currentLength="
                    + currentLength + ", _fileLength=" + _fileLength + ")");
            downloadTask.forceComplete();
        }
        else
        {
            // Only reached when the lengths differ; the URL built above carries currentLength so
            // the download continues from that point.
            downloadTask.execute();
        }
    }

    /**
     * 大文件下载相关接口。
     * <p>
     * 在下载过程中，该观察者的回调将被触发调用，请在回调中实现自己所需要的业务和界面展现。
     */
    public static abstract class BigFileDownloadObserver
    {
        /**
         * The callbacks receive the manager's recorded file MD5 as the identifier, which can be
         * null in onCancel and onPause when no file has been recorded.
         */
        public abstract void onPreExecute(String _fileIdentify);

        public abstract void onProgressUpdate(String _fileIdentify, Integer... values);

        public abstract void onPostExecute_onException(String _fileIdentify, Exception e);

        public abstract void onPostExecute_onSucess(String _fileIdentify, String result);

        public abstract void onCancel(String _fileIdentify);

        public abstract void onPause(String _fileIdentify);
    }
}
