/*
 * An AsyncTask that can show a progress dialog while it runs and sends its outcome to one of two
 * hooks on the main thread. A DataFromServer result is unwrapped: on success its return value goes
 * to onPostExecuteImpl, and on failure to onPostExecuteFailImpl, which by default shows a warning
 * toast. Any other result, null included, goes to onPostExecuteImpl as is.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eva.framework.dto.DataFromServer;

/**
 * 后台任务：执行期间可显示等待对话框；结束后在主线程调用 {@link #onPostExecuteImpl(Object)}。
 * 结果是 {@link DataFromServer} 时，成功则交出其 returnValue，失败则调用 {@link #onPostExecuteFailImpl(Object)}。
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context context;
    private final String loadingMessage;
    private final boolean showProgress;
    private AProgressDialog progressDialog = null;

    public DataLoadingAsyncTask(Context context, String loadingMessage) {
        this.context = context;
        this.loadingMessage = loadingMessage;
        this.showProgress = true;
    }

    public DataLoadingAsyncTask(Context context, boolean showProgress) {
        this.context = context;
        // With no message, the dialog shows only the spinner.
        this.loadingMessage = null;
        this.showProgress = showProgress;
    }

    public Activity getParentActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onPreExecute() {
        // The dialog needs an activity window, so a non-Activity context or a finishing activity
        // runs the task without one.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new AProgressDialog(context, loadingMessage);
            // Touches outside do not close the dialog, though the back key still can.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public abstract Result doInBackground(Params... params);

    @Override
    protected void onPostExecute(Result result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result instanceof DataFromServer) {
            DataFromServer dfs = (DataFromServer) result;
            if (dfs.isSuccess()) {
                onPostExecuteImpl(dfs.getReturnValue());
            } else {
                onPostExecuteFailImpl(dfs.getReturnValue());
            }
        } else {
            onPostExecuteImpl(result);
        }
    }

    /** 任务完成 */
    public abstract void onPostExecuteImpl(Object result);

    /** 服务端返回失败：提示用户 */
    public void onPostExecuteFailImpl(Object result) {
        // Falls back to a generic failure text when the server gave no value.
        WidgetUtils.showToast(context, result == null ? "操作失败" : String.valueOf(result), WidgetUtils.ToastType.WARN);
    }
}
