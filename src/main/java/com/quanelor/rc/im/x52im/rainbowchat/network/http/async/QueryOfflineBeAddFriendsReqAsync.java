/*
 * Pulls the friend requests that arrived while the user was offline and turns them into a single
 * merged reminder. The static method makes the blocking request and can also be called directly.
 * doInBackground only delegates to it. onPostExecute parses the reply on the UI thread and hands
 * one merged entry to the alarms provider.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.FileSizeFormatter;

public class QueryOfflineBeAddFriendsReqAsync extends AsyncTask<String, Integer, DataFromServer> {
    private Context context = null;

    /**
     * 查询离线好友请求异步任务构造函数
     *
     * @param context 非空
     */
    public QueryOfflineBeAddFriendsReqAsync(Context context) {
        this.context = context;
    }

    /**
     * 同步提交方法
     */
    public static DataFromServer queryOfflineBeAddFriendsReq(Context context) {
        // Without a logged-in user id no request is sent; an error alert is raised and a default
        // failed result is returned instead.
        if (UserInfoData.getUserId() == null) {
            ToolKits.fetalErrorAlert(context);
            return DataFromServer.createDefaultFailed();
        }

        return HttpRestHelper.submitGetOfflineAddFriendsReqToServer(UserInfoData.getUserId());
    }

    @Override
    public DataFromServer doInBackground(String... params) {
        return queryOfflineBeAddFriendsReq(context);
    }

    @Override
    public void onPostExecute(DataFromServer dfs) {
        if (dfs != null && dfs.isSuccess()) {
            ArrayList<RosterElementEntity> requestList =
                    HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String) dfs.getReturnValue());

            // 离线添加好友请求以合并形式展示
            if (requestList != null && requestList.size() > 0) {
                Log.d(QueryOfflineBeAddFriendsReqAsync.class.getSimpleName(), "离线好友请求读取成功，共有请求数：" + requestList.size());

                // 取第一条用户信息
                RosterElementEntity first = requestList.get(0);
                // Only the first request supplies the uid, the nickname and the value parsed from
                // its ex10 field. With three pending requests, for example, one alarm is added
                // that names the first sender and carries a count of 3.
                long tfp = FileSizeFormatter.parseLong(first.getEx10());

                // 将此好友请求添加到提醒列表中
                Const.getIMClientManager().getAlarmsProvider()
                        .addAddFriendReqMergeAlarm(first.getUser_uid(), first.getNickname()
                                , tfp, requestList.size(), true, false);
            }
        } else {
            Log.e(QueryOfflineBeAddFriendsReqAsync.class.getSimpleName(), "离线好友请求从服务端获取失败.");
        }
    }
}
