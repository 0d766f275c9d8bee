/*
 * Base Activity with a fixed startup order and a background load. After reading the intent,
 * building views and wiring listeners, loadData runs queryData on an AsyncTask and delivers the
 * outcome on the main thread. A null or successful result goes to refreshToView, with null passed
 * for null. A failed result shows a warning toast instead. Results arriving once the Activity is
 * finishing are dropped.
 */
package com.quanelor.rc.im.eva.android;

import android.os.AsyncTask;
import android.os.Bundle;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;

/**
 * 需要加载数据的界面的基类。创建时依次调用 {@link #initDataFromIntent()}、{@link #initViews(Bundle)}、
 * {@link #initListeners()}，然后（除非 initViews 中 setLoadDataOnCreate(false)）在后台执行
 * {@link #queryData(String...)}，成功时把结果的 returnValue 交给主线程的 {@link #refreshToView(Object)}。
 */
public abstract class DataLoadableActivity extends ActivityRoot {
    /**
     * Read only in onCreate after initViews. Changing it later has no effect on the first load.
     */
    private boolean loadDataOnCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromIntent();
        initViews(savedInstanceState);
        initListeners();
        if (loadDataOnCreate) {
            loadData();
        }
    }

    /** 从 Intent 中读取界面参数 */
    public void initDataFromIntent() {
    }

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initListeners();

    /** 后台线程中查询数据 */
    public abstract DataFromServer queryData(String... params);

    /** 主线程中显示查询到的数据（queryData 成功时的 returnValue） */
    public abstract void refreshToView(Object data);

    public void setLoadDataOnCreate(boolean loadDataOnCreate) {
        this.loadDataOnCreate = loadDataOnCreate;
    }

    /** 在后台查询数据并显示 */
    public void loadData(String... params) {
        new AsyncTask<String, Void, DataFromServer>() {
            @Override
            protected DataFromServer doInBackground(String... p) {
                // Runs on a worker thread, so queryData implementations must not touch views.
                return queryData(p);
            }

            @Override
            protected void onPostExecute(DataFromServer dfs) {
                // Drops the result when the screen is already closing, so no view of a finishing
                // Activity is updated.
                if (isFinishing()) {
                    return;
                }
                // A null result counts as success, so refreshToView must accept null data.
                if (dfs == null || dfs.isSuccess()) {
                    refreshToView(dfs == null ? null : dfs.getReturnValue());
                } else {
                    WidgetUtils.showToast(DataLoadableActivity.this, $$(R.string.general_load_data_failed), WidgetUtils.ToastType.WARN);
                }
            }
        }.execute(params);
    }
}
