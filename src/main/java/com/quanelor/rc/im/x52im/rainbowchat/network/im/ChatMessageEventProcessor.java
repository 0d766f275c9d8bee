/*
 * Static handlers for incoming group chat messages (MT45) and group system commands (MT46–MT51).
 * Each handler parses the content string through GMessageHelper and writes the result into local
 * stores. MT45, MT47, MT48, MT49 and MT50 find the target group the same way. A world-chat id maps
 * to a built-in entity, and any other id is looked up in the groups provider. A group that is not
 * found is only logged and the message is dropped. MT45 also handles recall system messages and
 * posts a notification when the group is not open in front. MT48 and MT49 delete the group
 * locally, and MT50 resets its avatar cache. MT46 and MT51 only add a locally built system line to
 * the chat.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.x52im.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.utils.MessageUtils;
import com.quanelor.rc.im.x52im.rainbowchat.dto.SystemInfoEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import unnamed.BeanTypeConverter;
import unnamed.FileSizeFormatter;
import unnamed.AppContext;
import unnamed.Logger2;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 本类封装了群聊消息及群聊系统指令的具体处理逻辑，以达到降低主代码复杂度/增加可读性的目的。
 */
public class ChatMessageEventProcessor {
    private static final String TAG = ChatMessageEventProcessor.class.getSimpleName();

    /**
     * @param context           上下文
     * @param dataContentString 消息内容串
     * @param fingerPrint       消息指纹串
     */
    public static void processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(Context context, String dataContentString,
                                                                 String fingerPrint) {
        Log.d(TAG, GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(dataContentString).toString());

        // The target group id from getT drives the group lookup, the recall search and the
        // front-chat check.
        final MsgBody4Group msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(dataContentString);
        final String groupId = msgBody.getT();

        // 系统消息（类型90）
        if (msgBody.getTy() == 90) {
            // For type 90 the body's M field holds JSON for a SystemInfoEntity. Only the "recall"
            // type is acted on, and every other system type returns without storing or notifying
            // anything.
            SystemInfoEntity systemInfoEntity = GsonUtils.fromJson(msgBody.getM(),
                    SystemInfoEntity.class);
            String systemType = systemInfoEntity.getType();
            if ("recall".equals(systemType)) {
                String currentFingerPrint = systemInfoEntity.getRecall().getFingerPrint();
                msgBody.setM(systemInfoEntity.getRecall().getContent());
                // This is the group's message list as the group message provider currently holds
                // it. A recall only works on a message that is still in this list.
                ArrayList<Message> messages = Const
                        .getIMClientManager()
                        .getGroupsMessagesProvider()
                        .getMessages(AppContext.getAppContext(), groupId)
                        .getDataList();
                // The list is scanned from newest to oldest, and the method returns at the first
                // entry whose protocol fingerprint matches. So a recent message is found after few
                // steps, and later duplicates are never reached.
                for (int messageIndex = messages.size() - 1; messageIndex >= 0; messageIndex--) {
                    if (currentFingerPrint.equals(messages.get(messageIndex).getFingerPrintOfProtocal())) {
                        // The matched entry is converted to a Message with text "<nickname>
                        // recalled a message" and type 90. It then replaces the stored entry that
                        // has the recall fingerprint, so the chat shows the notice where the
                        // original message was.
                        Message currentMessage = BeanTypeConverter.convert(messages.get(messageIndex),
                                Message.class);
                        currentMessage.setText(msgBody.getNickName() + "撤回了一条消息");
                        currentMessage.setMsgType(90);
                        Const
                                .getIMClientManager()
                                .getGroupsMessagesProvider()
                                .replaceGroupChattingMessage(systemInfoEntity.getRecall().getFingerPrint(), groupId,
                                        currentMessage, true);
                        // A separate outgoing text entry, "you recalled a message", is also added
                        // with the same fingerprint and type 90.
                        Message message = MessageExt.createChatMsgEntity_OUTGO_TEXT("你撤回了一条消息",
                                currentMessage.getFingerPrintOfProtocal());
                        message.setMsgType(90);
                        GChatDataHelper.addChatMessageData_outgoing(AppContext.getAppContext(),
                                message.getFingerPrintOfProtocal(), message);

                        // 撤回的是最后一条消息时才更新群聊消息提醒
                        boolean isInSmartScrollToBottom = messageIndex == messages.size() - 1;
                        // The alarm is refreshed only when the recalled message was the last one
                        // in the list. For example, with 5 messages a match at index 4 updates the
                        // alarm, while a match at index 2 leaves it unchanged.
                        if (isInSmartScrollToBottom) {
                            // The flag is 0 when this group is the one open in the front group
                            // chat, and 1 otherwise. A null front id counts as not open.
                            boolean isAlarmFlagFor2ChatView =
                                    Const.getIMClientManager().getCurrentFrontGroupChattingGroupID() != null &&
                                            Const.getIMClientManager().getCurrentFrontGroupChattingGroupID().equals(groupId);
                            // 该群正在前台聊天时为0，否则为1
                            int alarmFlag = isAlarmFlagFor2ChatView ? 0 : 1;

                            // The alarm uses the provider's group id and name, the sender
                            // nickname, the rewritten recall text and the current timestamp.
                            GroupEntity newGE = Const.getIMClientManager().getGroupsProvider()
                                    .getGroupInfoByGid(groupId);
                            Const.getIMClientManager().getAlarmsProvider()
                                    .addAGroupChatMsgAlarm(msgBody.getTy(), newGE.getG_id(),
                                            newGE.getG_name(), msgBody.getNickName(),
                                            currentMessage.getText(),
                                            ToolKits.getTimeStamp(), alarmFlag);
                        }

                        return;
                    }

                }
                // No stored message matched the recalled fingerprint, so nothing is changed.
                return;

            }
            // A type 90 message that is not a recall is dropped here without being stored.
            return;
        }
        // 尝试查找目标群的群昵称
        GroupEntity ge = null;
        // 世界频道聊天消息的处理
        if (GroupEntity.isWorldChat(groupId)) {
            // The world-chat id never goes to the groups provider; it always uses the default
            // world-chat entity.
            ge = GroupsProvider.getDefaultWordChatEntity();
        }
        // 普通群聊消息的处理
        else {
            ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
        }

        // The message is stored under its fingerprint, with the resolved group's id and name. If
        // the group is unknown, only a warning is logged.
        if (ge != null) {
            // 将此消息写入本地存储
            GChatDataHelper.addChatMessageData_incoming(context, fingerPrint, ge.getG_id(), ge.getG_name(), msgBody, 0,
                    true, true);
        } else {
            Log.w(TAG, "来自userid=" + msgBody.getF() + "的群聊消息虽收到，但目标群" + groupId
                    + "并不在我的群列表里，本条群消息将被忽略！！");
        }
        // 当收到消息时，检查当前前台聊天的群是否是本条消息的目标群，
        // 如果是就不提示，否则提示新消息
        if (ge != null) {
            boolean needNotify = true;
            // The front group id comes from GroupChattingActivity. If it equals the message's
            // target group, the user is already viewing that chat, so no notification is posted.
            String groupIdForInFront = GroupChattingActivity.getGroupId();
            if (!TextUtils.isEmpty(groupIdForInFront) && groupIdForInFront.equals(msgBody.getT())) {
                needNotify = false;
            }
            if (needNotify) {
                String title = ge.getG_name();
                // The notification provider is resolved by route path. When it is missing, a
                // warning is logged and nothing is shown.
                INotificationProvider provider = (INotificationProvider) ARouterHelper.getInstance().build("/notification/notification").navigation();
                if (provider != null) {
                    // The sender name is fetched asynchronously, so the notification is posted
                    // only when the name arrives. Its own handle is disposed once it has been
                    // posted.
                    final Disposable[] own = new Disposable[1];
                    // The sender's name is fetched asynchronously, and the notification is posted
                    // only when the name arrives. The notification text is "name:" followed by the
                    // message after display parsing, quote stripping and @-mention parsing. The
                    // link carries the group id, the groupChat type and the group name. The handle
                    // is kept in a one-element array so the lambda can reach it. The null check
                    // covers a callback that runs before subscribe has returned.
                    own[0] = ProviderUtils.getUserInfoProvider().getUserNameAsync(msgBody.getF())
                            .subscribe(name -> {
                                provider.messageNotify(title, name + ":" + AitUtils.AitDataParser.parser(QuoteView.getRealMessage(MessageUtils.parseMessageForShow(msgBody.getM(), msgBody.getTy()))), Uri.parse("yscsn://notification.example?id=" + msgBody.getT() + "&type=groupChat" + "&name=" + title), msgBody.getT());
                                if (null != own[0]) {
                                    own[0].dispose();
                                }
                            });
                } else {
                    Logger2.warn(TAG, "INotificationProvider == null");
                }
            }
        }
    }

    /**
     * 被管理员加群成功后，要执行的逻辑.
     *
     * @param context           上下文
     * @param dataContentString 消息内容串
     */
    public static void processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(Context context,
                                                                                String dataContentString) {
        // The invite notice is parsed into a response object. A null result is logged and nothing
        // else happens.
        final CMDBody4MyselfBeInvitedGroupResponse obj = GMessageHelper
                .parseResponse4GroupSysCMD4MyselfBeInvited(dataContentString);
        Log.d(TAG, String.valueOf(obj));
        if (obj != null) {
            // 将群信息存储到群名片列表数据提供者
            Const.getIMClientManager().getGroupsProvider().putGroup(obj);

            // 本地生成群系统提示信息（显示在聊天记录中）
            String msg = "\"" + obj.getInitveBeNickName() + "\"" + "邀请您加入了群聊";
            // A system line naming the inviter in quotes is added to that group's chat history,
            // using the id and name from the notice.
            GChatDataHelper.addSystemInfoData(context, obj.getG_id(), obj.getG_name(), msg, 0, true, true);
        } else {
            Log.w(TAG, "加群成功后通知解析结果为null，本条通知将被忽略！！");
        }
    }

    /**
     * 群聊系统指令/通知MT47的处理.
     *
     * @param context           上下文
     * @param fromUserId        发送方用户id
     * @param dataContentString 消息内容串
     * @param fingerPrint       消息指纹串
     */
    public static void processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(Context context, String fromUserId,
                                                                            String dataContentString,
                                                                            String fingerPrint) {
        // MT47 notices are stored like ordinary group messages, with no other side effect.
        final MsgBody4Group msgBody = GMessageHelper
                .parseGroupChatMsg_SERVER$TO$B_Message(dataContentString);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        // 尝试查找目标群的群昵称
        GroupEntity ge = null;
        final String groupId = msgBody.getT();

        // 世界频道聊天消息的处理
        if (GroupEntity.isWorldChat(groupId)) {
            ge = GroupsProvider.getDefaultWordChatEntity();
        }
        // 普通群聊消息的处理
        else {
            ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
        }

        // If the group is unknown, the notice is not stored, and only the sender id and group id
        // are logged.
        if (ge != null) {
            // 将此消息写入本地存储
            GChatDataHelper.addChatMessageData_incoming(context, fingerPrint, ge.getG_id(), ge.getG_name(),
                    msgBody, 0, true, true);
        } else {
            Log.w(TAG, "来自userid=" + fromUserId + "的群聊系统MT47指令/通知虽收到，但目标群" + groupId
                    + "并不在我的群列表里，本条群消息将被忽略！！");
        }
    }

    /**
     * 群聊系统指令MT48的处理.
     *
     * @param context           上下文
     * @param fromUserId        发送方用户id
     * @param dataContentString 消息内容串
     * @param fingerPrint       消息指纹串
     */
    public static void processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(Context context,
                                                                          String fromUserId,
                                                                          String dataContentString,
                                                                          String fingerPrint) {
        final MsgBody4Group msgBody = GMessageHelper
                .parseGroupChatMsg_SERVER$TO$B_Message(dataContentString);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        // 尝试查找目标群的群昵称
        GroupEntity ge = null;
        final String groupId = msgBody.getT();

        // 世界频道聊天消息的处理
        if (GroupEntity.isWorldChat(groupId)) {
            ge = GroupsProvider.getDefaultWordChatEntity();
        }
        // 普通群聊消息的处理
        else {
            ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
        }

        // The dismissal notice is stored first, using the group's id and name, and then the group
        // is removed from the local group list.
        if (ge != null) {
            // 将此消息写入本地存储
            GChatDataHelper.addChatMessageData_incoming(context, fingerPrint, ge.getG_id(), ge.getG_name(),
                    msgBody, 0, true, true);

            // 删除已被服务器通知为“已解散”的本地群列表数据
            Const.getIMClientManager().getGroupsProvider().remove(ge.getG_id());
        } else {
            Log.w(TAG, "来自userid=" + fromUserId + "的群聊系统MT48指令/通知虽收到，但目标群" + groupId
                    + "并不在我的群列表里，本条群消息将被忽略！！");
        }
    }

    /**
     * 群聊系统指令MT49的处理.
     *
     * @param context           上下文
     * @param fromUserId        发送方用户id
     * @param dataContentString 消息内容串
     * @param fingerPrint       消息指纹串
     */
    public static void processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(Context context,
                                                                               String fromUserId,
                                                                               String dataContentString,
                                                                               String fingerPrint) {
        final MsgBody4Group msgBody = GMessageHelper
                .parseGroupChatMsg_SERVER$TO$B_Message(dataContentString);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        // 尝试查找目标群的群昵称
        GroupEntity ge = null;
        final String groupId = msgBody.getT();

        // 世界频道聊天消息的处理
        if (GroupEntity.isWorldChat(groupId)) {
            ge = GroupsProvider.getDefaultWordChatEntity();
        }
        // 普通群聊消息的处理
        else {
            ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
        }

        // As with MT48, the kickout notice is stored before the group is removed from the local
        // list.
        if (ge != null) {
            // 将此消息写入本地存储
            GChatDataHelper.addChatMessageData_incoming(context, fingerPrint, ge.getG_id(), ge.getG_name(),
                    msgBody, 0, true, true);

            // 删除已被服务器通知为“被踢出(自己)”的本地群列表数据
            Const.getIMClientManager().getGroupsProvider().remove(ge.getG_id());
        } else {
            Log.w(TAG, "来自userid=" + fromUserId + "的群聊系统MT49指令/通知虽收到，但目标群" + groupId
                    + "并不在我的群列表里，本条群消息将被忽略！！");
        }
    }

    /**
     * 群聊系统指令MT50的处理.
     *
     * @param context           上下文
     * @param fromUserId        发送方用户id
     * @param dataContentString 消息内容串
     * @param fingerPrint       消息指纹串
     */
    public static void processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(Context context,
                                                                                 String fromUserId,
                                                                                 String dataContentString,
                                                                                 String fingerPrint) {
        final MsgBody4Group msgBody = GMessageHelper
                .parseGroupChatMsg_SERVER$TO$B_Message(dataContentString);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        // 尝试查找目标群的群昵称
        GroupEntity ge = null;
        final String groupId = msgBody.getT();

        // 世界频道聊天消息的处理
        if (GroupEntity.isWorldChat(groupId)) {
            ge = GroupsProvider.getDefaultWordChatEntity();
        }
        // 普通群聊消息的处理
        else {
            ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupId);
        }

        // After storing the notice, a broadcast asks for this group's avatar cache to be reset,
        // because its member set changed.
        if (ge != null) {
            // 将此消息写入本地存储
            GChatDataHelper.addChatMessageData_incoming(context, fingerPrint, ge.getG_id(), ge.getG_name(),
                    msgBody, 0, true, true);

            // 此群里某群员已被移除，通知重置该群的群头像缓存
            BroadcastToolKits.resetGroupAvatarCache_SEND(context, ge.getG_id());
        } else {
            Log.w(TAG, "来自userid=" + fromUserId + "的群聊系统MT50指令/通知虽收到，但目标群" + groupId
                    + "并不在我的群列表里，本条群消息将被忽略！！");
        }
    }

    /**
     * 群聊系统指令MT51的处理.
     *
     * @param context           上下文
     * @param dataContentString 消息内容串
     */
    public static void processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(Context context,
                                                                                   String dataContentString) {
        final CMDBody4GroupNameChangedNotification obj = GMessageHelper
                .parseResponse4GroupSysCMD4GroupNameChanged(dataContentString);

        Log.d(TAG, obj != null ? obj.toString() : null);

        // The group id comes from the parsed notice. The lookup goes only to the groups provider,
        // so the world-chat id gets no special handling here.
        final String gid = obj.getGid();
        final GroupEntity ge = Const.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);
        // A blank new name (checked with isBlank and true) keeps the old name. The system line
        // uses the group name as it stands after this step, with the server's notification text as
        // its content.
        if (ge != null) {
            // 新群名不为空时才更新本地群名
            if (!FileSizeFormatter.isBlank(obj.getNnewGroupName(), true))
                ge.setG_name(obj.getNnewGroupName());

            // 本地生成群系统提示信息（显示在聊天记录中）
            String msg = obj.getNotificationContent();
            GChatDataHelper.addSystemInfoData(context, ge.getG_id(), ge.getG_name(), msg, 0, true, true);
        } else {
            // The notice is dropped when the group is not in the local list.
            Log.w(TAG, "来自gid=" + gid + "的群名被改通知，但ge==null，本条通知将被忽略！！");
        }
    }
}
