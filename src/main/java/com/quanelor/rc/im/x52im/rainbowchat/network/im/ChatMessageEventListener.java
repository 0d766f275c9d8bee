/*
 * Routes incoming IM traffic to the chat, friend, group, alarm and call-signalling code.
 * onRecieveMessage branches on the integer typeu and hands the parsed payload to helpers,
 * providers or registered Observers. onReceiveEvent wraps a media-layer event in an Android
 * Message and posts it to the main thread, where handleMessage routes the accept codes 1 and 2. UI
 * code registers Observers through the setters, and they are read when an event arrives, so a null
 * Observer usually just leads to a log line. addMessagesObserver is static, so every instance and
 * the static add*_incoming helpers share it.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.x52im.rainbowchat.im.dto.MsgBodyRoot;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.utils.CustomVibrateUtils;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.dto.SystemInfoEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv.IVideoActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.async.QueryOfflineChatMsgAsync;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.ArrayList;
import java.util.Observer;

import kotlin.Triple;

import unnamed.BeanTypeConverter;
import unnamed.FileSizeFormatter;
import unnamed.AppContext;
import unnamed.ImInitHelper;
import com.blankj.utilcode.util.GsonUtils;
import net.renvovan.mobileimsdk.android.event.IMMessageListener;
import com.vc.core.ReceiveEventListener;

/**
 * Implements both listener interfaces, so one object can serve the text IM channel and the media
 * event callback at once.
 */
public class ChatMessageEventListener implements IMMessageListener, ReceiveEventListener {
    private static final String TAG = ChatMessageEventListener.class.getSimpleName();

    /**
     * Set once by the constructor and used for helper calls, string resources, prompts and the
     * offline-message query.
     */
    private Context context = null;

    /**
     * Static, so the UI that registers it through any instance also receives messages added
     * through the static helpers, which need no instance.
     */
    private static Observer addMessagesObserver;

    /**
     * Receives the caller's uid when a video call request arrives (typeu 17).
     */
    private Observer viodeoChatRequestObserver = null;

    /**
     * First choice for an incoming real-time voice request (typeu 31); when it is null the request
     * goes to realTimeVoiceChatRequestForNotIntChatUIObserver instead.
     */
    private Observer realTimeVoiceChatRequestObserver = null;

    /**
     * Fallback for typeu 31, used only while realTimeVoiceChatRequestObserver is null.
     */
    private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = null;

    /**
     * Told the outcome of an outgoing video call: 1 when the partner accepts (event code 1 or
     * typeu 19) and 0 when the partner rejects (typeu 20).
     */
    private Observer videoCallOutObserver = null;

    /**
     * Receives the caller's uid when an incoming video request is cancelled (typeu 18).
     */
    private Observer videoCallComeObserver = null;

    /**
     * Told the outcome of an outgoing voice call: 1 on accept (event code 2) and 0 on reject
     * (typeu 34).
     */
    private Observer realTimeVoiceCallOutObserver = null;

    /**
     * Receives the caller's uid when an incoming voice request is cancelled (typeu 32).
     */
    private Observer realTimeVoiceCallComeObserver = null;

    /**
     * Stored and handed out only through its getter and setter in this class.
     */
    private Observer receivedGiftObserverForGiftToolsUI = null;

    private Observer receivedGiftObserverForCommonUI = null;


    public ChatMessageEventListener(Context context) {
        this.context = context;
    }


    /**
     * Runs on the main thread, because onReceiveEvent posts it to the main handler, and simply
     * forwards to handleMessage.
     */
    private void dispatchMessage(Message message) {
        handleMessage(message);
    }

    /**
     * Static entry point that adds an incoming chat message through ChatDataHelper, passing the
     * shared addMessagesObserver so the registered UI is refreshed.
     */
    public static void addChatMessageData_incoming(Context ctx, String fingerPrintOfProtocal, RosterElementEntity friend,
                                                   String message, long currentShowTimeStamp, boolean checkIsDuplicated, boolean autoShowReceivedMessage
    ,int aimsg) {
        ChatDataHelper.addChatMessageData_incoming(ctx, fingerPrintOfProtocal, friend, message
                , currentShowTimeStamp, checkIsDuplicated, autoShowReceivedMessage, aimsg,addMessagesObserver);
    }

    /**
     * Same as the chat variant, but it calls the ChatDataHelper overload that takes the extra
     * constant 10 before the observer. The typeu 43 robot branch calls it.
     */
    public static void addRobotMessageData_incoming(Context ctx, String fingerPrintOfProtocal, RosterElementEntity friend,
                                                   String message, long currentShowTimeStamp, boolean checkIsDuplicated, boolean autoShowReceivedMessage
            ,int aimsg) {
        ChatDataHelper.addChatMessageData_incoming(ctx, fingerPrintOfProtocal, friend, message
                , currentShowTimeStamp, checkIsDuplicated, autoShowReceivedMessage, aimsg,10,addMessagesObserver);
    }

    /**
     * Called from the user-data subscription in the typeu 3 branch. It fills friend from
     * msgBody.getF() and from userData (first element as nickname, second as avatar file name).
     * When getTy() is 90 the body is a JSON system notice, and a "recall" notice replaces the
     * matching local message. Any other type is added as an incoming chat message with type 4 and
     * auto-show on.
     */
    private void handleOneToOneMessage(RosterElementEntity friend, MsgBodyRoot msgBody, String fingerPrintOfProtocal, String from_user_uid, Triple<String, String, Bitmap> userData) throws Throwable {
        friend.setUser_uid(msgBody.getF());
        friend.setNickname(userData.getFirst());
        friend.setUserAvatarFileName(userData.getSecond());
        if (friend != null) {
            if (msgBody.getTy() == 90) {
                // The type-90 body is JSON and is parsed with Gson into SystemInfoEntity. Only the
                // "recall" type is acted on below, and other notice types are dropped.
                SystemInfoEntity systemInfoEntity = GsonUtils.fromJson(msgBody.getM(), SystemInfoEntity.class);
                if ("recall".equals(systemInfoEntity.getType())) {
                    String recallFpt = systemInfoEntity.getRecall().getFingerPrint();
                    // The body text is replaced with the fingerprint of the recalled message.
                    msgBody.setM(systemInfoEntity.getRecall().getFingerPrint());
                    // Loads the locally held message list of the conversation keyed by getF().
                    ArrayList<com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message> chatList = Const.getIMClientManager().getMessagesProvider().getMessages(AppContext.getContext(), msgBody.getF()).getDataList();
                    // Scans from newest to oldest and stops at the first entry whose fingerprint
                    // matches, so at most one message is replaced.
                    for (int i = chatList.size() - 1; i >= 0; i--) {
                        if (recallFpt.equals(chatList.get(i).getFingerPrintOfProtocal())) {
                            // The matched entry is converted to a Message before its text and type
                            // are changed.
                            com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message converMessage = BeanTypeConverter.convert(chatList.get(i), com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message.class);
                            // The notice text is the sender's nickname followed by the Chinese
                            // phrase for "recalled a message". Type 90 then marks it as a system
                            // notice.
                            converMessage.setText(friend.getNickname() + "撤回了一条消息");
                            converMessage.setMsgType(90);
                            // Replaces the stored message under the same fingerprint and sender
                            // id, so the bubble turns into the recall notice in place.
                            Const.getIMClientManager().getMessagesProvider().replaceChattingMessage(converMessage.getFingerPrintOfProtocal(), converMessage.getSenderId(), converMessage, true);
                            // Adds a second type-90 text ("you recalled a message") as an outgoing
                            // message that reuses the recalled fingerprint.
                            com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message systemMessage = MessageExt.createChatMsgEntity_OUTGO_TEXT("你撤回了一条消息", converMessage.getFingerPrintOfProtocal());
                            systemMessage.setMsgType(90);
                            ChatDataHelper.addChatMessageData_outgoing(AppContext.getContext(), systemMessage.getFingerPrintOfProtocal(), systemMessage);
                            // The message box preview is refreshed only when the recalled message
                            // was the newest one. With 5 messages a match at index 4 updates the
                            // alarm, while a match at index 2 leaves the preview untouched.
                            if (i == (chatList.size() - 1)) {
                                // 更新消息盒子的显示内容
                                ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(msgBody.getF()).subscribe(new CustomOneNextObserver<Triple<String, String, Bitmap>>() {
                                    @Override
                                    public void onNext(Triple<String, String, Bitmap> stringStringBitmapTriple) {
                                        super.onNext(stringStringBitmapTriple);
                                        // Writes the cleaned notice text
                                        // (QuoteView.getRealMessage) into the chat alarm with type
                                        // 90, using the freshly fetched nickname and avatar.
                                        AlarmsProvider.addChatMsgAlarmForLocal(AppContext.getContext(), msgBody.getF(), stringStringBitmapTriple.getFirst(), stringStringBitmapTriple.getSecond(), QuoteView.getRealMessage(converMessage.getText()), 90);
                                    }
                                });
                            }
                            // Stops the scan after the first match.
                            break;
                        }

                    }
                }
            } else {
                // 将聊天消息展现在聊天页面UI中
                ChatDataHelper.addChatMessageData_incoming(context, fingerPrintOfProtocal, friend, msgBody, 4, 0L, true, true, addMessagesObserver);
            }
        } else {
            // Logs that the sender is not a known friend and drops the message.
            Log.w(TAG, "来自userid=" + from_user_uid + "的一对一聊天消息虽收到，但此此人不在好友列表中，本条消息处将被忽略！");
        }
    }

    /**
     * Shared accept path for a voice call. A null uid returns silently. Otherwise the
     * outgoing-call observer gets 1, the value that typeu 34 replaces with 0 for a rejection.
     */
    private void processRealTimeVoiceInteractProtocal_forAccept(String partnerUid) {
        if (partnerUid == null) return;

        // 提示界面上层通话
        if (realTimeVoiceCallOutObserver != null) {
            realTimeVoiceCallOutObserver.update(null, 1);
        } else {
            Log.d(TAG, "收到了来自" + partnerUid + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
        }
    }

    /**
     * 基于IM协议对视频聊天同意请求的封装实现。
     *
     */
    private void processVideoChatRequest_forAccept(String partnerUid) {
        // A null uid returns without logging. This is reached from event code 1 and from typeu 19.
        if (partnerUid == null) return;

        // 提示界面上层通话
        if (videoCallOutObserver != null) {
            // 1 means accepted, and the typeu 20 branch sends 0 for a rejection.
            videoCallOutObserver.update(null, 1);
        } else {
            Log.d(TAG, "收到了来自" + partnerUid + "的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
        }
    }

    /**
     * Returns the static observer, so every instance returns the same object.
     */
    public Observer getAddMessagesObserver() {
        return addMessagesObserver;
    }

    public Observer getRealTimeVoiceCallComeObserver() {
        return realTimeVoiceCallComeObserver;
    }

    public Observer getRealTimeVoiceCallOutObserver() {
        return realTimeVoiceCallOutObserver;
    }

    public Observer getRealTimeVoiceChatRequestForNotIntChatUIObserver() {
        return realTimeVoiceChatRequestForNotIntChatUIObserver;
    }

    public Observer getRealTimeVoiceChatRequestObserver() {
        return realTimeVoiceChatRequestObserver;
    }

    public Observer getReceivedGiftObserverForCommonUI() {
        return receivedGiftObserverForCommonUI;
    }

    public Observer getReceivedGiftObserverForGiftToolsUI() {
        return receivedGiftObserverForGiftToolsUI;
    }

    public Observer getVideoCallComeObserver() {
        return videoCallComeObserver;
    }

    public Observer getVideoCallOutObserver() {
        return videoCallOutObserver;
    }

    public Observer getViodeoChatRequestObserver() {
        return viodeoChatRequestObserver;
    }

    /**
     * Reads fromAccount from the bundle with a default of 0 and branches on what: 1 is a video
     * accept and 2 is a voice accept. Other codes are ignored. An account of 12345 becomes the uid
     * string "12345".
     */
    public void handleMessage(Message message) {
        long fromUserId = message.getData().getLong("fromAccount", 0);
        switch (message.what) {
            case 1: {
                System.out.println("NTMD:2\u540c\u610f\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                Log.d(TAG, "《VV》《VEDEO》收到来自" + fromUserId + "的实时视频聊天\"同意\"指令。。。");

                // 0 is the getLong default, so it is treated as an absent sender and only logged
                // as an error.
                if (fromUserId != 0)
                    processVideoChatRequest_forAccept(String.valueOf(fromUserId));
                else
                    Log.e(TAG, "《VV》《VEDEO》收到来自" + fromUserId + "的实时视频聊天\"同意\"指令，可是fromAccount=0！");
                break;
            }
            case 2: {
                Log.d(TAG, "《VV》《VOICE》收到来自" + fromUserId + "的实时语音聊天\"同意\"指令。。。");

                if (fromUserId != 0)
                    processRealTimeVoiceInteractProtocal_forAccept(String.valueOf(fromUserId));
                else
                    Log.e(TAG, "《VV》《VOICE》收到来自" + fromUserId + "的实时语音聊天\"同意\"指令，可是fromAccount=0！");

                break;
            }
            default:
                break;
        }
    }

    /**
     * Server error responses are logged only; no observer or UI is notified.
     */
    @Override
    public void onErrorResponse(int resultCode, String message) {
        Log.e(TAG, "收到了服务端返回的错误信息：errorCode=" + resultCode + ", errorMsg=" + message);
    }

    /**
     * Packs the event code into what, and the sender account and raw payload into a Bundle under
     * "fromAccount" and "detail". handleMessage reads only fromAccount.
     */
    public void onReceiveEvent(int who, long fromAccount, byte[] dataContent) {
        Message msg = new Message();
        msg.what = who;
        Bundle data = new Bundle();
        data.putLong("fromAccount", fromAccount);
        data.putByteArray("detail", dataContent);
        msg.setData(data);

        // Handing the message to the main looper means observers and activities are always touched
        // on the UI thread, whatever thread delivered the event.
        ThreadUtils.getMainHandler().post(() -> dispatchMessage(msg));
    }

    /**
     * Runs every packet through a typeu chain. Each branch parses the message with the helper for
     * that type and then updates providers, prompts, activities or observers. Unknown types are
     * logged as errors.
     */
    @Override
    public void onRecieveMessage(String fingerPrintOfProtocal, String from_user_uid, String message
            , int typeu) {
        try {
            Log.d(TAG, "[typeu=" + typeu + "] IM通道收到来自对象" + from_user_uid + "的数据dataContent=" + message + "，fingerPrintOfProtocal=" + fingerPrintOfProtocal);

            // Runs before any branch, on every packet.
            ImInitHelper.init();

            // 收到了他人"上线通知"
            if (typeu == 1) {
                // The uid is parsed from the notice and the friend is marked online only if
                // present in the friends list. The offline-message query still runs either way.
                String fromUserUid = MessageHelper.pareseRecieveOnlineNotivication(message);
                RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fromUserUid);
                if (friendInfo != null)
                    friendInfo.online();
                // 从服务器拉取用户所有离线消息
                new QueryOfflineChatMsgAsync(context).execute(new String[]{fromUserUid});
            }
            // 收到了他人"离线通知"
            else if (typeu == 2) {
                // Marks a listed friend offline. An unknown uid is ignored.
                String fromUserUid = MessageHelper.pareseRecieveOfflineNotivication(message);
                RosterElementEntity friendInfo = Const.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fromUserUid);
                if (friendInfo != null)
                    friendInfo.offline();
            }
            else if (typeu == 45) {//【群聊】收到服务器发过来的群聊消息（类似MT03）
                // Vibrates before handing the group message to ChatMessageEventProcessor.
                CustomVibrateUtils.imNotificationVibrate();
                ChatMessageEventProcessor.processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(context, message, fingerPrintOfProtocal);
            } else if (typeu == 46) {//【群聊】你收到了群加入邀请（你非被直接拉指定群的、而为收到管理员的“请求加入群”）
                ChatMessageEventProcessor.processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(context, message);
            } else if (typeu == 47) {//【群聊】有新成员加入了群[仅提示]
                ChatMessageEventProcessor.processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(context, from_user_uid, message, fingerPrintOfProtocal);
            } else if (typeu == 48) {//【群聊】群解散了[仅提示]
                ChatMessageEventProcessor.processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(context, from_user_uid, message, fingerPrintOfProtocal);
            } else if (typeu == 49) {//【群聊】收到被踢出群消息时[仅提示]
                ChatMessageEventProcessor.processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(context, from_user_uid, message, fingerPrintOfProtocal);
            } else if (typeu == 50) {//【群聊】有群成员被踢出时[仅提示]
                ChatMessageEventProcessor.processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(context, from_user_uid, message, fingerPrintOfProtocal);
            } else if (typeu == 51) {//【群聊】有人修改了群名称时[仅提示]
                ChatMessageEventProcessor.processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(context, message);
            }
            else if (typeu == 6) {//【加好友】出错了（from=服务器，to=a）
                // An add-friend error from the server is only logged.
                Log.e(TAG, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(message));
            } else if (typeu == 7) {//【加好友】收到了他人要求加你为好友的请求
                // ** 此时是：b收到了来自a请求加好友的at=7消息（此条消息的内容中，包含了a的详细信息）
                RosterElementEntity friendI = MessageHelper.parseAddFriendRequestInfo_server$to$b(message);
                // The requester's details come in the message itself and are parsed before the
                // alarm is built.
                Log.d(TAG, "收到了来自" + friendI.getNickname() + "(" + friendI.getUser_uid() + ")的加好友请求！！！");
                //启用alarm形式
                long lastTimeStamp = FileSizeFormatter.parseLong(friendI.getEx10());
                // The request is merged into the add-friend alarm, timestamped by parsing
                // getEx10() as a long.
                Const.getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(friendI.getUser_uid(), friendI.getNickname()
                        , lastTimeStamp, 1, true, true);
            } else if (typeu == 10) {//【加好友】"共谐"成功（from=server，to= a）
                // ** 此时是：服务器反馈给a的共谐成功的消息（此条消息的内容中，包含了a的好友b的详细信息（主要是uid））
                RosterElementEntity myFriendInfo = MessageHelper.parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(message);
                // After the server confirms the friendship, the friend is stored, a sound prompt
                // plays and a message box entry is added with the new friend's avatar.
                String uid = myFriendInfo.getUser_uid();
                String nickName = myFriendInfo.getNickname();
                Log.d(TAG, "新好友" + myFriendInfo.getNickname() + "(" + myFriendInfo.getUser_uid() + ")已成功添加在好友列表中，可以聊天了！");

                //刷新好友列表数据
                Const.getIMClientManager().getFriendsListProvider().putFriend(myFriendInfo);
                //声音提示主界面有新数据到来了
                PromtHelper.newFriendAddSucessPromt(context);

                // 新好友成功添加则也直接在消息盒子中新增一条信息
                Const.getIMClientManager().getAlarmsProvider()
                        .addChatMsgAlarmForAddSuccess(context, uid, nickName,
                                myFriendInfo.getUserAvatarFileName());
            } else if (typeu == 12) {//【加好友】请求被拒绝（from: server, to:a）
                // On a rejected request, the user is prompted at once and a rejection alarm is
                // recorded.
                RosterElementEntity myFriendInfo = MessageHelper.parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(message);
                String uid = myFriendInfo.getUser_uid();
                String nickName = myFriendInfo.getNickname();
                Log.d(TAG, nickName + "(" + uid + ")" + "拒绝了你的加好友请求哦！");

                //发出UI界面提醒给用户（此UI立即显示）
                PromtHelper.tixintPromt(context);
                //记录在消息盒子中
                Const.getIMClientManager().getAlarmsProvider().addAddFriendBeRejectAlarm(uid, nickName);
            }
            //############# video related start ###########################
            //对方发视频聊天结束指令
            else if (typeu == 14) {
                // When the partner ends the call, any open call activity shows the partner-left
                // hint and finishes. With none open the event is only logged.
                String fromUserUid = MessageHelper.pareseVideoAndVoice$EndChatting_from$a(message);

                IVideoActivity vca = Const.getIMClientManager().getCurrentVideoChattingActivity();
                if (vca != null) {
                    vca.showHint(context.getString(R.string.partnet_exit_talk), true);
                    vca.finish();
                } else
                    Log.d(TAG, "收到了来自" + fromUserUid + "的视频聊天：结束本次音视频聊天指令.");
            }
            //对方发切换至“纯语音聊天”模式指令
            else if (typeu == 15) {

                // Forwards the partner's switch to voice-only mode to the open call activity, if
                // any.
                String fromUserUid = MessageHelper.pareseVideoAndVoice$SwitchToVoiceOnly_from$a(message);

                IVideoActivity vca = Const.getIMClientManager().getCurrentVideoChattingActivity();
                if (vca != null)
                    vca.switchToVoiceOnly(true);
                else
                    Log.d(TAG, "收到了来自" + fromUserUid + "的视频聊天：切换到纯音频聊天模式.");
            }
            //对方发切换回“音视频聊天”模式指令
            else if (typeu == 16) {
                // Forwards the partner's switch back to voice and video to the open call activity,
                // if any.
                String fromUserUid = MessageHelper.pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(message);

                IVideoActivity vca = Const.getIMClientManager().getCurrentVideoChattingActivity();
                if (vca != null)
                    vca.switchToVoiceAndVideo(true);
                else
                    Log.d(TAG, "收到了来自" + fromUserUid + "的视频聊天：切换回音视频聊天模式.");
            }
            //对方同意受邀进行视频聊天
            else if (typeu == 19) {
                // A typeu 19 accept takes the same path as event code 1.
                String fromUserUid = MessageHelper.pareseVideoAndVoiceRequest$Accept_to$a(message);

                processVideoChatRequest_forAccept(fromUserUid);
            }
            //对方拒绝视频聊天邀请
            else if (typeu == 20) {
                System.out.println("NTMD:\u6536\u5230\u62d2\u7edd\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                String fromUserUid = MessageHelper.pareseVideoAndVoiceRequest$Reject_to$a(message);

                //提示界面上层通话
                if (videoCallOutObserver != null) {
                    // 0 means the partner rejected the outgoing video call.
                    videoCallOutObserver.update(null, 0);
                } else {
                    Log.d(TAG, "收到了来自" + fromUserUid + "的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
                }
            }
            //对方发起视频的请求处理
            else if (typeu == 17) {
                // The parsed uid goes to viodeoChatRequestObserver. A null uid is logged as a
                // warning.
                String fromUserUid = MessageHelper.pareseVideoAndVoiceRequest$Requestting_from$a(message);

                if (fromUserUid != null) {
                    if (viodeoChatRequestObserver != null) {
                        viodeoChatRequestObserver.update(null, fromUserUid);
                    } else {
                        Const.getIMClientManager().getFriendsListProvider()
                                .getFriendInfoByUid(fromUserUid);
                    }
                } else
                    Log.w(TAG, "收到了好友的视频聊天请求，但传过来的UID=" + fromUserUid + ",这中间肯定出错了！");
            }
            //对方取消视频聊天的请求处理
            else if (typeu == 18) {
                // The abort is passed on as the caller's uid, so the incoming-call UI can match it
                // to the ringing call.
                String fromUserUid = MessageHelper.pareseVideoAndVoiceRequest$Abort_from$a(message);

                if (videoCallComeObserver != null) {
                    videoCallComeObserver.update(null, fromUserUid);
                } else {
                    Log.d(TAG, "收到了来自" + fromUserUid + "的取消视频聊天请求，但videoCallOutObserver==null，无法通知上层界面!");
                }
            }
            //############# video related end ###############################

            //############# realtime voice related start ###########################
            //对方发实时语音聊天结束指令
            else if (typeu == 35) {
                // A voice call end is handled through the same current video-chatting activity as
                // a video call end.
                String fromUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoice$EndChatting_from$a(message);

                IVideoActivity rtvca = Const.getIMClientManager().getCurrentVideoChattingActivity();
                if (rtvca != null) {
                    rtvca.showHint(context.getString(R.string.partnet_exit_talk), true);
                    rtvca.finish();
                } else
                    Log.d(TAG, "收到了来自" + fromUserUid + "的实时语音聊天：结束本次实时语音聊天指令.");
            }
            //对方拒绝语音聊天邀请
            else if (typeu == 34) {
                // 0 tells the outgoing voice call UI that the partner rejected.
                String fromUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Reject_to$a(message);

                //提示界面上层通话
                if (realTimeVoiceCallOutObserver != null) {
                    realTimeVoiceCallOutObserver.update(null, 0);
                } else {
                    Log.d(TAG, "收到了来自" + fromUserUid + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
                }
            }
            //对方发起实时语音的请求处理
            else if (typeu == 31) {
                // The in-chat observer takes priority over the observer used outside the chat
                // screen, and only one of them is notified.
                String fromUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Requestting_from$a(message);
                if (fromUserUid != null) {
                    if (realTimeVoiceChatRequestObserver != null) {
                        realTimeVoiceChatRequestObserver.update(null, fromUserUid);
                    } else if (realTimeVoiceChatRequestForNotIntChatUIObserver != null) {
                        realTimeVoiceChatRequestForNotIntChatUIObserver.update(null, fromUserUid);
                    } else {
                        Const.getIMClientManager().getFriendsListProvider()
                                .getFriendInfoByUid(fromUserUid);
                    }
                } else
                    Log.w(TAG, "收到了好友的实时语音聊天请求，但传过来的UID=" + fromUserUid + ",这中间肯定出错了！");
            }
            //对方取消语音聊天的请求处理
            else if (typeu == 32) {
                // The cancelled caller's uid is passed to the incoming voice call UI.
                String fromUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Abort_from$a(message);

                if (realTimeVoiceCallComeObserver != null) {
                    realTimeVoiceCallComeObserver.update(null, fromUserUid);

                } else {
                    Log.d(TAG, "收到了来自" + fromUserUid + "的取消实时语音聊天请求，但realTimeVoiceCallComeObserver==null，无法通知上层界面!");
                }
            }
            //############# realtime voice related end ###############################
            // 一对一聊天
            else if (typeu == 3) {
                // Vibrates, parses the body, then loads the sender's base data for getF() and
                // handles the message in the subscription callback with a new RosterElementEntity.
                // Failures delivered to the error callback are logged there instead of reaching
                // the catch below.
                CustomVibrateUtils.imNotificationVibrate();
                RosterElementEntity friend = new RosterElementEntity();
                MsgBodyRoot msgBody = MsgBodyRoot.parseFromSender(message);
                var senderData = ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(msgBody.getF());
                senderData.subscribe(userData -> {
                    handleOneToOneMessage(friend, msgBody, fingerPrintOfProtocal, from_user_uid, userData);
                }, throwable -> Log.w(TAG, throwable));
            } else if (typeu == 43) {
                // The guest body is handled by getCy(). 0 goes to the temporary chat helper. 3 is
                // shown as a robot message named "机器人" with an empty avatar, using getM2() as its
                // fingerprint and getT() parsed as its timestamp, with no duplicate check and no
                // auto-show. Other values are dropped.
                MsgBody4Guest msgBody = TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(message);
                if (msgBody.getCy() == 0) {
                    TChatDataHelper.addChatMessageData_incoming(context, msgBody, 0, true, true);
                } else if (msgBody.getCy() == 3) {
                    RosterElementEntity friend = new RosterElementEntity();
                    friend.setNickname("机器人");
                    friend.setUser_uid(msgBody.getF());
                    friend.setUserAvatarFileName("");
                    ChatMessageEventListener.addRobotMessageData_incoming(context, msgBody.getM2(), friend, msgBody.getM(), FileSizeFormatter.parseLong(msgBody.getT()), false, false, 0);
                }
            } else
                Log.e(TAG, "【非法】来自" + from_user_uid + "的未定义typeu=" + typeu + "数据包，无法继续处理，请核实协议定义！！！");
        } catch (Exception e) {
            // Any exception from one packet is logged, and the listener keeps handling the
            // following packets.
            Log.w(TAG, e);
        }
    }

    /**
     * Writes the static field, so a call through any instance replaces the observer for every
     * instance and for the static helpers.
     */
    public void setAddMessagesObserver(Observer addMessagesObserver) {
        ChatMessageEventListener.addMessagesObserver = addMessagesObserver;
    }

    /**
     * Passing null detaches the observer, and typeu 32 then only logs.
     */
    public void setRealTimeVoiceCallComeObserver(Observer realTimeVoiceCallComeObserver) {
        this.realTimeVoiceCallComeObserver = realTimeVoiceCallComeObserver;
    }

    /**
     * Passing null detaches it, and voice accept and reject events then only log.
     */
    public void setRealTimeVoiceCallOutObserver(Observer realTimeVoiceCallOutObserver) {
        this.realTimeVoiceCallOutObserver = realTimeVoiceCallOutObserver;
    }

    /**
     * Consulted for typeu 31 only while the in-chat voice request observer is null.
     */
    public void setRealTimeVoiceChatRequestForNotIntChatUIObserver(Observer realTimeVoiceChatRequestForNotIntChatUIObserver) {
        this.realTimeVoiceChatRequestForNotIntChatUIObserver = realTimeVoiceChatRequestForNotIntChatUIObserver;
    }

    /**
     * When set, this one wins over the fallback observer for incoming voice requests.
     */
    public void setRealTimeVoiceChatRequestObserver(Observer realTimeVoiceChatRequestObserver) {
        this.realTimeVoiceChatRequestObserver = realTimeVoiceChatRequestObserver;
    }

    public void setReceivedGiftObserverForCommonUI(Observer receivedGiftObserverForCommonUI) {
        this.receivedGiftObserverForCommonUI = receivedGiftObserverForCommonUI;
    }

    public void setReceivedGiftObserverForGiftToolsUI(Observer receivedGiftObserverForGiftToolsUI) {
        this.receivedGiftObserverForGiftToolsUI = receivedGiftObserverForGiftToolsUI;
    }

    /**
     * Passing null makes typeu 18 cancellations only log.
     */
    public void setVideoCallComeObserver(Observer videoCallComeObserver) {
        this.videoCallComeObserver = videoCallComeObserver;
    }

    /**
     * Passing null makes accept and reject results for outgoing video calls only log.
     */
    public void setVideoCallOutObserver(Observer videoCallOutObserver) {
        this.videoCallOutObserver = videoCallOutObserver;
    }

    /**
     * Receives the requester's uid for typeu 17.
     */
    public void setViodeoChatRequestObserver(Observer viodeoChatRequestObserver) {
        this.viodeoChatRequestObserver = viodeoChatRequestObserver;
    }
}
