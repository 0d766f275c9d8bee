/*
 * AsyncTask that resumes a download into fileDir/fileName. It opens the file, seeks to its current
 * end, appends the response body after it, and reports percent progress against the expected total
 * fileLength. The result is either the absolute path or the caught exception. onPostExecute routes
 * it on the main thread to onPostExecute_onSucess or onPostExecute_onException. forceComplete
 * fires the same callbacks directly, with no network access, when the file is already complete.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大文件下载（支持断点续传）：已下载的部分保留在本地文件中，URL 中已带上已下载的长度，服务端只返回剩余部分，追加到文件末尾。
 */
public class HttpBigFileDownloadHelper {

    /**
     * 后台下载任务：进度为 0-100；完成时回调 {@link #onPostExecute_onSucess(String)}，出错时
     * {@link #onPostExecute_onException(Exception)}。
     */
    public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object> {
        protected Context context;
        private final String downloadUrl;
        private final String fileDir;
        private final String fileName;
        private final long fileLength;

        public DownloadAsyncRoot(Context context, String downloadUrl, String fileDir, String fileName, long fileLength) {
            this.context = context;
            this.downloadUrl = downloadUrl;
            this.fileDir = fileDir;
            this.fileName = fileName;
            this.fileLength = fileLength;
        }

        @Override
        protected Object doInBackground(Object... params) {
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, fileName);
            HttpURLConnection conn = null;
            // rw mode keeps existing bytes and creates the file when it is absent.
            try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                // Bytes already on disk are counted toward progress, so a resumed download starts
                // above 0%.
                long done = out.length();
                out.seek(done);
                conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                // Only 200 is accepted; any other status, including 206, throws before anything is
                // written.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " " + downloadUrl);
                }
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Cancellation is checked before each read. Bytes already written stay on disk
                    // for the next attempt. A cancelled AsyncTask delivers to onCancelled instead
                    // of onPostExecute.
                    while (!isCancelled() && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (fileLength > 0) {
                            // Multiplies in long before the cast. For example, 3,000,000 of
                            // 4,000,000 bytes gives 75. Nothing is published when fileLength is 0
                            // or less, and the value exceeds 100 if more than fileLength bytes end
                            // up in the file.
                            publishProgress((int) (done * 100 / fileLength));
                        }
                    }
                }
                return target.getAbsolutePath();
            } catch (Exception e) {
                // Returned instead of thrown so onPostExecute can pass it to the main-thread
                // callback.
                return e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Exception) {
                onPostExecute_onException((Exception) result);
            } else {
                // Any result that is not an exception is the path string.
                onPostExecute_onSucess((String) result);
            }
        }

        public abstract void onPostExecute_onSucess(String result);

        public abstract void onPostExecute_onException(Exception e);

        /**
         * Lets callers start the task without passing varargs.
         */
        public void execute() {
            super.execute();
        }

        /** 文件已完整存在本地，不需下载：直接按完成处理 */
        public void forceComplete() {
            // Runs on the caller's thread, outside the AsyncTask, so these callbacks fire wherever
            // forceComplete is called.
            onPreExecute();
            onProgressUpdate(100);
            onPostExecute_onSucess(new File(fileDir, fileName).getAbsolutePath());
        }
    }
}
