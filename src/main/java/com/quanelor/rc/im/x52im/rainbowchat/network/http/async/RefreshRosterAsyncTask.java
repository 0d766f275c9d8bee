/*
 * Loads the friend roster from the server in the background and passes the parsed list to a
 * subclass through postData. Like the group refresh task, a failed or missing result only logs an
 * error, and postData is not called.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.FriendsListProvider;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;

import java.util.ArrayList;

public abstract class RefreshRosterAsyncTask extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = RefreshRosterAsyncTask.class.getSimpleName();

    private Context context = null;

    public RefreshRosterAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    public DataFromServer doInBackground(String... params) {
        return FriendsListProvider.getRosterDatasFromServer(this.context);
    }

    @Override
    public void onPostExecute(DataFromServer dfs) {
        if (dfs != null && dfs.isSuccess()) {
            // The return value is cast to String, so a successful reply must carry the roster as
            // text.
            ArrayList<RosterElementEntity> rosterDatas =
                    HttpRestHelper.parseGetRosterFromServer((String) dfs.getReturnValue());

            if (rosterDatas != null && rosterDatas.size() > 0) {
                for (RosterElementEntity entity : rosterDatas) {
                    // 以自身当前的在线状态重新赋值
                    entity.setLiveStatus(entity.getLiveStatus());
                }
            }

            // On a successful reply postData is called even when parsing yields null or an empty
            // list, so subclasses must handle both.
            postData(rosterDatas);

            // A null list is logged as a count of 0.
            Log.d(TAG, "好友列表读取成功，共有好友数：" + (rosterDatas != null ? rosterDatas.size() : 0));
        } else {
            Log.e(TAG, "好友列表从服务端获取失败.");
        }
    }

    /**
     * 处理从服务器端得到的好友列表数据.
     *
     * @param rosterDatas 结果保存在此对象中哈，供上层直接呈现用
     */
    public abstract void postData(ArrayList<RosterElementEntity> rosterDatas);
}
