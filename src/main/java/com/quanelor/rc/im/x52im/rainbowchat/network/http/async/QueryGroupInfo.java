/*
 * Fetches one group's details from the server in the background and brings the local group cache
 * in line with the answer. doInBackground stores gid and myUserId in fields, and onPostExecuteImpl
 * later reads them only for logging. When the server confirms the current user is still a member,
 * the cached group is refreshed and the group info screen opens with request code 1006. Otherwise
 * the cached entry is dropped and a notice dialog is shown.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.app.Activity;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.blankj.utilcode.util.StringUtils;


/**
 * 异步请求网络中的群信息并显示。<br>
 * 方便实时查看到的群信息的子功能由此类来异步实现。
 */
public class QueryGroupInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
    private static final String TAG = QueryGroupInfo.class.getSimpleName();

    private String gid = null;
    private String myUserId = null;

    public QueryGroupInfo(Activity context) {
        super(context, context.getString(R.string.general_loading));
    }

    @Override
    public void onPostExecuteImpl(Object result) {
        // Stays true unless membership is confirmed, so a null result, an unparseable reply and a
        // non-member reply all end in the notice dialog below.
        boolean shouldDeleteThisGroup = true;
        if (result != null) {
            // The result is cast to String before parsing, so it must be the server's raw reply
            // text.
            GroupEntity groupEntity = HttpRestHelper.parseGetGroupInfoFromServer((String) result);
            if (groupEntity != null) {
                if (groupEntity.myselfIsInGroup()) {
                    Log.i(TAG, "【查询群信息】gid=" + gid + ", myUserId=" + myUserId + " 【结果：YES-我在此群内】(尝试更新群列表缓存中的信息为最新）");

                    shouldDeleteThisGroup = false;

                    Const.getIMClientManager().getGroupsProvider().updateGroup(groupEntity);

                    ((Activity) context).startActivityForResult(IntentFactory.createGroupInfoIntent((Activity) context, groupEntity), 1006);
                } else {
                    Log.i(TAG, "【查询群信息】gid=" + gid + ", myUserId=" + myUserId + " 【结果：NO-我已不在此群内！】(尝试清除群列表缓存中的记录）");

                    // Removal uses the group id from the parsed server reply, not the gid that was
                    // queried.
                    Const.getIMClientManager().getGroupsProvider().remove(groupEntity.getG_id());
                }
            }
        }

        // 找不到群信息
        if (shouldDeleteThisGroup) {
            MainDialog.Builder builder = new MainDialog.Builder(context);
            builder.setTitle(StringUtils.getString(R.string.general_tip));
            builder.setMessage("没有查到该群信息，该群已解散或您已不在群内！");
            builder.setNegativeButton(StringUtils.getString(R.string.general_ok), null);
            builder.build().ifPresent(MainDialog::show);
        }
    }

    @Override
    public DataFromServer doInBackground(Object... params) {
        gid = (String) params[0];
        myUserId = (String) params[1];

        return HttpRestHelper.submitGetGroupInfoToServer(gid, myUserId);
    }
}
