/*
 * Keeps one upload task per file key in a concurrent map and submits each newly added task to a
 * two-thread pool. At most two uploads run at once, and later tasks wait in the pool's queue.
 * Nothing here removes a task from the map, so a finished task stays there until a new one with
 * the same key replaces it. The status observer is only stored and returned.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile;

import android.content.Context;

import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 大文件上传管理：每个文件（按 id，即文件 MD5）一个 {@link BigFileUploadTask}，在后台线程池中执行；
 * 聊天界面通过 fileStatusChangedObserver 得知文件状态的变化。
 */
public class BigFileUploadManager {
    private final Context context;
    private final Map<String, BigFileUploadTask> tasks = new ConcurrentHashMap<>();
    /**
     * With two threads, a third submitted task starts only after one of the first two returns from
     * run.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private Observer fileStatusChangedObserver = null;

    public BigFileUploadManager(Context context) {
        this.context = context;
    }

    /** 该文件是否正在上传 */
    public boolean isUploading(String fileMd5) {
        BigFileUploadTask task = tasks.get(fileMd5);
        return task != null && task.getUploadStatus() == BigFileUploadTask.UPLOAD_STATUS_UPLOADING;
    }

    /** 加入并开始一个上传任务（同一文件正在上传时不重复加入） */
    public void addUploadTask(BigFileUploadTask task) {
        // A task in any status other than uploading, such as one that failed earlier, is replaced
        // in the map and submitted again.
        if (isUploading(task.getId())) {
            return;
        }
        tasks.put(task.getId(), task);
        executor.execute(task);
    }

    public Observer getFileStatusChangedObserver() {
        return fileStatusChangedObserver;
    }

    public void setFileStatusChangedObserver(Observer fileStatusChangedObserver) {
        this.fileStatusChangedObserver = fileStatusChangedObserver;
    }
}
