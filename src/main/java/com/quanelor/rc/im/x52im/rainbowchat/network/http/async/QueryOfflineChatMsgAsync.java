/*
 * Downloads chat messages that arrived while the user was offline and feeds each one into the
 * local chat stores as an incoming message. doInBackground sends the user id and an optional
 * fingerprint marker to the server. onPostExecute parses the reply and routes each message by its
 * chat type to the group, robot or one-to-one handler. The nickname lookups in that loop use the
 * synchronous user info provider methods, and every message is stored with its server time parsed
 * from history_time2.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.quanelor.cmc.provider.IUserInfoProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.ChatMessageEventListener;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import kotlin.Triple;

import unnamed.FileSizeFormatter;

public class QueryOfflineChatMsgAsync extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = QueryOfflineChatMsgAsync.class.getSimpleName();

    private Context context = null;

    /**
     * 查询离线聊天异步任务构造函数
     *
     * @param context 非空
     */
    public QueryOfflineChatMsgAsync(Context context) {
        this.context = context;
    }

    @Override
    public DataFromServer doInBackground(String... params) {
        // 可选参数：离线消息的fp，随请求一起提交给服务端
        String offlineMsgMaxFP = (params != null && params.length > 0) ? params[0] : null;

        // A missing user id returns before any network call is made.
        if (UserInfoData.getUserId() == null) {
            // 弹出需要重新登陆的提示
            ToolKits.fetalErrorAlert(context);

            return DataFromServer.createDefaultFailed();
        }
        return HttpRestHelper.submitGetOfflineChatMessagesToServer(UserInfoData.getUserId(), offlineMsgMaxFP);
    }

    @Override
    public void onPostExecute(DataFromServer dfs) {
        if (dfs != null) {
            if (dfs != null && dfs.isSuccess()) {
                ArrayList<OfflineMsgDTO> offlineMsgs =
                        HttpRestHelper.parseGetOfflineChatMessagesFromServer((String) dfs.getReturnValue());

                if (offlineMsgs != null && offlineMsgs.size() > 0) {
                    Log.d(TAG, "离线消息读取成功，共有消息条数：" + offlineMsgs.size());
                    IUserInfoProvider userInfoProvider = ProviderUtils.getUserInfoProvider();
                    for (OfflineMsgDTO messageDTO : offlineMsgs) {
                        Log.i(TAG, "正在处理离线消息数据DTO->" + messageDTO);
                        // Chat type 2 is a group message and 3 a robot message. Anything else,
                        // including a value that yields the default -1, is handled as a one-to-one
                        // message from a friend.
                        if (FileSizeFormatter.parseIntOrDefault(messageDTO.getChat_type(), -1) == 2) {
                            // 处理群组聊天类型数据
                            String nickName = userInfoProvider.getUserNameSync(messageDTO.getUser_uid());

                            MsgBody4Group newMsgBody = MsgBody4Group.constructGroupChatMsgBody(messageDTO.getMsg_type(), messageDTO.getUser_uid()
                                    , nickName, messageDTO.getGroup_id(), messageDTO.getMsg_content(), messageDTO.getParent_fp());
                            Log.e(TAG, "普通群组离线聊天消息getMsg_content2:=== " + messageDTO.getMsg_content2());
                            // content2 and the group name are passed separately from the message
                            // body; the two trailing false flags are the same in all three
                            // branches.
                            GChatDataHelper.addChatMessageData_incoming(context, messageDTO.getMsg_content2(), messageDTO.getGroup_id(), messageDTO.getGroup_name(), newMsgBody
                                    , FileSizeFormatter.parseLong(messageDTO.getHistory_time2()), false, false);
                        } else if (FileSizeFormatter.parseIntOrDefault(messageDTO.getChat_type(), -1) == 3) {
                            // Robot senders get a fixed nickname and an empty avatar file name
                            // instead of a provider lookup.
                            RosterElementEntity robot = new RosterElementEntity();
                            robot.setNickname("机器人");
                            robot.setUser_uid(messageDTO.getUser_uid());
                            robot.setUserAvatarFileName("");
                            ChatMessageEventListener.addRobotMessageData_incoming(context, messageDTO.getMsg_content2(), robot, messageDTO.getMsg_content()
                                    , FileSizeFormatter.parseLong(messageDTO.getHistory_time2()), false, false, messageDTO.getMsg_type());
                        } else {
                            // The provider returns the nickname first and the avatar file name
                            // second; the third, a bitmap, is not used here.
                            Triple<String, String, Bitmap> userBaseData = userInfoProvider.getUserBaseDataSync(messageDTO.getUser_uid());
                            //封装好友信息
                            RosterElementEntity friend = new RosterElementEntity();
                            friend.setNickname(userBaseData.getFirst());
                            friend.setUser_uid(messageDTO.getUser_uid());
                            friend.setUserAvatarFileName(userBaseData.getSecond());
                            ChatMessageEventListener.addChatMessageData_incoming(context, messageDTO.getMsg_content2(), friend, messageDTO.getMsg_content()
                                    , FileSizeFormatter.parseLong(messageDTO.getHistory_time2()), false, false, messageDTO.getMsg_type());
                        }
                    }
                }
            } else {
                Log.e(TAG, "离线消息从服务端获取失败.");
            }
        }
    }
}
