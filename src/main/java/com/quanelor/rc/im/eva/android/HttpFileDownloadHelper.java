/*
 * Downloads a URL to a local file, reporting percent progress against Content-Length, and derives
 * a file name from the URL. download does the blocking transfer on the calling thread.
 * DownloadAsyncRoot runs it on an AsyncTask, saves under the name from fileNameOf, forwards
 * progress to onProgressUpdate, and delivers the path or the exception to the matching callback on
 * the main thread.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 文件下载：把 URL 的内容保存到指定目录下（文件名取自 URL 中的 file_name 参数，没有时取路径的最后一段）。
 */
public class HttpFileDownloadHelper {
    /** 下载到本地文件并按进度回调 */
    public static File download(String url, File saveTo, ProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 throws before the output file is opened, so an existing
            // file is left untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            // -1 when the length is unknown, and no progress is reported then.
            long total = conn.getContentLengthLong();
            File dir = saveTo.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file. A failure mid-stream leaves a partial
            // file and the exception propagates.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(saveTo)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        // For example, 512 KB done of 2 MB gives (524288*100/2097152) = 25. The
                        // long product avoids overflow for large files.
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            }
            return saveTo;
        } finally {
            // Disconnects on success and on failure alike.
            conn.disconnect();
        }
    }

    /** 下载进度（0-100） */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    public static String fileNameOf(String url) {
        Uri uri = Uri.parse(url);
        // The file_name parameter takes precedence over the path. For example, get?file_name=a.jpg
        // gives a.jpg, and files/b.png with no parameter gives b.png.
        String name = uri.getQueryParameter("file_name");
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            // getName keeps only the last path component, so a value such as dir/a.jpg reduces to
            // a.jpg inside the save directory.
            name = new File(name).getName();
        }
        // Null when neither source yields a name. In doInBackground the File constructor then
        // throws, and the task reports that as an exception.
        return name;
    }

    /**
     * 后台下载任务：成功时回调 {@link #onPostExecute_onSucess(String)}（参数为保存的完整路径），
     * 失败时回调 {@link #onPostExecute_onException(Exception)}。
     */
    public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object> {
        protected Context context;
        private final String downloadUrl;
        private final String savedDir;

        public DownloadAsyncRoot(Context context, String downloadUrl, String savedDir) {
            this.context = context;
            this.downloadUrl = downloadUrl;
            this.savedDir = savedDir;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                File target = new File(savedDir, fileNameOf(downloadUrl));
                // this::publishProgress adapts the listener to AsyncTask progress, which arrives
                // in onProgressUpdate on the main thread.
                return download(downloadUrl, target, this::publishProgress).getAbsolutePath();
            } catch (Exception e) {
                return e;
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
                onPostExecute_onSucess((String) result);
            }
        }

        public abstract void onPostExecute_onSucess(String savedFullFileName);

        public abstract void onPostExecute_onException(Exception e);

        public void execute() {
            super.execute();
        }
    }
}
