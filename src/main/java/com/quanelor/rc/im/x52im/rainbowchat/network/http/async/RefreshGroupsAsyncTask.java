/*
 * Loads the group list from the server in the background and hands the parsed list to a subclass
 * through postData. Subclasses decide how to show or store the groups. postData is called only
 * when the server result is successful.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;

import java.util.ArrayList;

/**
 * 更新群列表数据的异步任务。
 */
public abstract class RefreshGroupsAsyncTask extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = RefreshGroupsAsyncTask.class.getSimpleName();

    private Context context = null;

    /**
     * 群更新异步任务构造函数。
     *
     * @param context 上下文对象
     */
    public RefreshGroupsAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    public DataFromServer doInBackground(String... params) {
        // The stored context is passed on to the provider that performs the request.
        return GroupsProvider.getGroupsListFromServer(this.context);
    }

    @Override
    public void onPostExecute(DataFromServer dfs) {
        if (dfs != null && dfs.isSuccess()) {
            ArrayList<GroupEntity> groups = HttpRestHelper.parseGetGroupsListFromServer((String) dfs.getReturnValue());
            // postData runs before the count is logged, so the subclass receives the list first.
            postData(groups);
            Log.d(TAG, "群组列表读取成功，共有群组数：" + groups.size());
        } else {
            Log.e(TAG, "群组列表从服务端获取失败.");
        }
    }

    /**
     * 呈现从服务器端得到的群列表数据。
     *
     * @param groups 结果保存在此对象中哈，供上层直接呈现用
     */
    public abstract void postData(ArrayList<GroupEntity> groups);
}
