/*
 * Builds, sends and parses the app's IM messages: friend requests and their replies, chat content
 * of several kinds, and audio/video call signalling. The friend-request and call methods serialize
 * with Gson where needed and call SendDataHelper.sendMessageImpl synchronously, returning its
 * integer code unchanged. The chat-content methods wrap each kind in a type code and an Observer,
 * then go through sendMessageAsync. sendMessageAsync builds a MsgBody4Friend on a background IO
 * task, sends it through sendChatMessage, and on code 0 adds a local chat alarm. Its Observer is
 * told the outcome as a Boolean. The parse methods either map JSON to RosterElementEntity or
 * return the server text as it is.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.x52im.rainbowchat.im.dto.MsgBody4Friend;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.Logger2;

/**
 * 各种消息（聊天消息、音视频聊天、加好友等）的发送与解析逻辑封装。
 *
 */
public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * Prints the offline notice to standard output and returns the client id unchanged; there is
     * no parsing and no shared state.
     */
    public static String pareseRecieveOfflineNotivication(String fromClientID) {
        System.out.println("!!!!!!!!!!!!《《收到用户" + fromClientID + "的下线通知！");
        return fromClientID;
    }

    /**
     * Online counterpart of the method above: prints and returns the id as given.
     */
    public static String pareseRecieveOnlineNotivication(String fromClientID) {
        System.out.println("!!!!!!!!!!!!》》收到用户" + fromClientID + "的上线通知！");
        return fromClientID;
    }



    // 此方法用来解析服务端转发过来的加好友请求
    public static RosterElementEntity parseAddFriendRequestInfo_server$to$b(String messageContentFromServer) {
        System.out.println("!!!!!!收到服务端转发的加好友请求：" + messageContentFromServer);

        // Gson maps the JSON onto RosterElementEntity fields. Malformed JSON makes Gson throw
        // JsonSyntaxException, which is not caught here and so reaches the caller.
        Gson gson = new Gson();
        RosterElementEntity entity = gson.fromJson(messageContentFromServer, RosterElementEntity.class);
        return entity;
    }


    /**
     * The error text needs no decoding, so it is passed back exactly as received.
     */
    public static String parseAddFriendRequestResponse_for$error_server$to$a(String messageContentFromServer) {
        return messageContentFromServer;
    }


    // 此方法用来解析服务端发来的"对方拒绝了己方的加好友请求"信息
    public static RosterElementEntity parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String messageContentFromServer) {
        System.out.println("!!!!!!收到服务端发过来的好加友被拒信息：" + messageContentFromServer);

        // Same Gson mapping as the add-friend request parser; the two differ only in the text they
        // print.
        Gson gson = new Gson();
        RosterElementEntity entity = gson.fromJson(messageContentFromServer, RosterElementEntity.class);
        return entity;
    }


    // 此方法用来解析服务端发来的新好友信息
    public static RosterElementEntity parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String messageContentFromServer) {
        System.out.println("!!!!!!收到服务端发过来的新好友信息：" + messageContentFromServer);

        // A third copy of the same RosterElementEntity mapping, used here for the new friend's
        // data.
        Gson gson = new Gson();
        RosterElementEntity entity = gson.fromJson(messageContentFromServer, RosterElementEntity.class);
        return entity;
    }


    /**
     * Serializes the request body to JSON and sends it to the fixed target "0" with code 5 rather
     * than to a friend uid. The call blocks on the calling thread, and its result is returned
     * unchanged.
     */
    public static int sendAddFriendRequestToServerMessage(Context context, CMDBody4AddFriendRequest rb) {
        Gson gson = new Gson();
        String messageContent = gson.toJson(rb);
        return SendDataHelper.sendMessageImpl(context
                , "0"
                , messageContent, true, 5);
    }

    /**
     * Same pattern as the add-friend send, with code 8, for the agree reply.
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context context, CMDBody4ProcessFriendRequest agreeMessage) {
        Gson gson = new Gson();
        String messageContent = gson.toJson(agreeMessage);
        return SendDataHelper.sendMessageImpl(context
                , "0"
                , messageContent, true, 8);
    }

    /**
     * Same pattern again with code 9; only the code separates the reject reply from the agree
     * reply.
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context context, CMDBody4ProcessFriendRequest rejectMessage) {
        Gson gson = new Gson();
        String messageContent = gson.toJson(rejectMessage);
        return SendDataHelper.sendMessageImpl(context
                , "0"
                , messageContent, true, 9);
    }

    /**
     * Fills the request from the logged-in user id, the target uid and the note, then delegates to
     * the overload above. Both paths therefore send the same JSON shape.
     */
    public static int sendAddFriendRequestToServerMessage(Context context, final String user_uid, final String posting) {
        CMDBody4AddFriendRequest rb = new CMDBody4AddFriendRequest();
        rb.setLocalUserUid(UserInfoData.getUserId());    // 好友请求需要带上自己的ID
        rb.setFriendUserUid(user_uid);
        rb.setDesc(posting);
        return sendAddFriendRequestToServerMessage(context, rb);
    }

    /**
     * Runs synchronously and returns the send code; sendMessageAsync calls it only from its
     * background task. The number 3 goes to sendMessageImpl together with the caller's
     * fingerprint.
     */
    public static int sendChatMessage(Context context, String friend_uid, MsgBody4Friend content, String fingerPrintOfProtocal) {
        Gson gson = new Gson();
        String messageContent = gson.toJson(content);
        // 使用传入的指纹码发送，以便与本地记录的消息对应
        return SendDataHelper.sendMessageImpl(context
                , friend_uid
                , messageContent, true, fingerPrintOfProtocal, 3);
    }

    /**
     * The fingerprint is generated once and used for both the network message and the local
     * outgoing entity, so they share one id. The wrapper adds the local record whenever the task
     * reports back, with arg true or false. It then forwards (o, arg), so sucessObsExtra also sees
     * the Boolean outcome.
     */
    public static void sendPlainTextMessageAsync(final Activity activity, final String friend_uid, final String content, Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();

        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friend_uid, MessageExt.createChatMsgEntity_OUTGO_TEXT(content, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(o, arg);
            }
        };

        sendMessageAsync(activity, 0, friend_uid, content, fingerPrint, sucessObs);
    }

    /**
     * The caller supplies the fingerprint, and no local record is added here. The wrapper forwards
     * (o, arg) unchanged, so the extra observer gets the outcome.
     */
    public static void sendImageMessageAsync(final Activity activity, final String friend_uid, final String content, String fingerPrint, Observer sucessObsExtra) {
        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(o, arg);
            }
        };

        sendMessageAsync(activity, 1, friend_uid, content, fingerPrint, sucessObs);
    }


    /**
     * Voice is type 2 and the text is the caller's content string. The wrapper calls the extra
     * observer with (null, null), so the outcome flag does not reach it.
     */
    public static void sendVoiceMessageAsync(final Activity activity, final String friend_uid, final String content, String fingerPrint,final Observer sucessObsExtra) {
        sendMessageAsync(activity, 2, friend_uid, content, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * The FileMeta is serialized to JSON and sent as the text with type 5. As with voice, the
     * extra observer receives (null, null).
     */
    public static void sendFileMessageAsync(final Activity activity, final String friend_uid, final FileMeta fileMeta, String fingerPrint,final Observer sucessObsExtra) {
        sendMessageAsync(activity, 5, friend_uid, new Gson().toJson(fileMeta), fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Same as the file send but with type 6; the FileMeta JSON is the text.
     */
    public static void sendShortVideoMessageAsync(final Activity activity, final String friend_uid, final FileMeta fileMeta, String fingerPrint,final Observer sucessObsExtra) {
        sendMessageAsync(activity, 6, friend_uid, new Gson().toJson(fileMeta), fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Type 8. The network message carries the LocationMeta as JSON, while the local record is
     * built from the object itself with the fingerprint generated here.
     */
    public static void sendLocationMessageAsync(final Activity activity, final String friend_uid, final LocationMeta content,final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();

        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friend_uid, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 8, friend_uid, new Gson().toJson(content), fingerPrint, sucessObs);
    }

    /**
     * Type 7. Same structure as the location send: the fingerprint is generated here, JSON goes to
     * the network, and the object goes into the local record.
     */
    public static void sendContactMessageAsync(final Activity activity, final String friend_uid, final ContactMeta content,final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();

        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friend_uid, MessageExt.createChatMsgEntity_OUTGO_CONTACT(content, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 7, friend_uid, new Gson().toJson(content), fingerPrint, sucessObs);
    }

    /**
     * 发送"礼物"类型的聊天消息。
     *
     * @param context                访问context对象，主要用于本地保存和通知等
     * @param friend_uid             要把消息发送给谁？
     * @param modelIdentifyInProtocal 礼物的标识
     * @param sucessObsExtra         附加observer观察者（本方法发送成功后调用者想要的其它附加处理可以放在此OB中）
     */
    public static void sendGift$For$SendMessageAsync(Activity context, final String friend_uid, final String modelIdentifyInProtocal, final Observer sucessObsExtra) {
        // The gift identifier string itself is the message text, sent with type 3. The local
        // record is built from the same identifier and fingerprint.
        final String fingerPrint = Protocal.genFingerPrint();

        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(context, friend_uid, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$SEND(modelIdentifyInProtocal, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(context, 3, friend_uid, modelIdentifyInProtocal, fingerPrint, sucessObs);
    }

    /**
     * 发送"索要礼物"类型的聊天消息。
     *
     * @param context                访问context对象，主要用于本地保存和通知等
     * @param friend_uid             要把消息发送给谁？
     * @param modelIdentifyInProtocal 礼物的标识
     * @param sucessObsExtra         附加observer观察者（本方法发送成功后调用者想要的其它附加处理可以放在此OB中）
     */
    public static void sendGift$For$GetMessageAsync(Activity context, final String friend_uid, final String modelIdentifyInProtocal, final Observer sucessObsExtra) {
        // Identical to the gift send except for type 4 and the local entity factory used.
        final String fingerPrint = Protocal.genFingerPrint();

        Observer sucessObs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(context, friend_uid, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$GET(modelIdentifyInProtocal, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(context, 4, friend_uid, modelIdentifyInProtocal, fingerPrint, sucessObs);
    }

    /**
     * Null or empty text ends the method at once: no task starts, no toast shows and sucessObs is
     * never called. The type codes 0 to 8 passed in by the senders above are the same values
     * ReSendHelper switches on.
     */
    private static void sendMessageAsync(Activity activity, int messageContentType, final String friend_uid, final String text, String fingerPring, final Observer sucessObs) {
        if (text != null && text.length() > 0) {
            Log.d(TAG, "message != null && message.length() > 0");

            // The blocking send runs on an IO thread from blankj ThreadUtils, and its Integer
            // result is handed to onSuccess.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
                @Override
                public Integer doInBackground() throws Throwable {
                    // 构造消息内容对象
                    MsgBody4Friend baseChatMessageContentContent = MsgBody4Friend.constructFriendChatMsgBody(UserInfoData.getUserId()
                            , friend_uid, text, messageContentType);
                    return sendChatMessage(activity
                            , friend_uid
                            , baseChatMessageContentContent
                            , fingerPring);
                }

                @Override
                public void onSuccess(Integer code) {
                    // Only code 0 counts as delivered. The friend's base data is then fetched
                    // asynchronously, and its first and second values, with
                    // QuoteView.getRealMessage(text), feed the local chat alarm. A lookup error is
                    // only logged.
                    if (code == 0) {
                        ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(friend_uid).subscribe(triple -> {
                                    AlarmsProvider.addChatMsgAlarmForLocal(
                                                            activity,
                                                            friend_uid, triple.getFirst(),
                                                            triple.getSecond(),
                                                            QuoteView.getRealMessage(text),
                                                            messageContentType
                                                    );
                                }
                                , throwable -> Logger2.error(TAG, throwable.toString()));
                    } else {
                        // Any non-zero code is logged with its value, and a send-error toast is
                        // shown.
                        Logger2.error(TAG, "网络发送数据失败，错误码：code=" + code);
                        WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                    }

                    // Reached after both branches, so the observer always hears the result, as
                    // true only for code 0.
                    if (sucessObs != null)
                        sucessObs.update(null, (code == 0));
                }

                // On cancel there is no toast and no observer call.
                @Override
                public void onCancel() {

                }

                // An exception thrown inside doInBackground lands here; it is logged, the error
                // toast is shown and the observer gets false.
                @Override
                public void onFail(Throwable throwable) {
                    Logger2.error(TAG, "网络发送数据失败：" + throwable);
                    WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                    if (sucessObs != null)
                        sucessObs.update(null, false);
                }
            });
        }
    }

    /**
     * The call-signalling sends pass the caller's content raw, with no Gson step, and return the
     * send code as is. Each method uses its own code: 17, 20, 19, 18, 15, 14 and 16.
     */
    public static int sendVideoAndVoiceRequest$Requestting_from$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 17);
    }

    /**
     * Each call-signalling parser, like this one, returns the server text unchanged.
     */
    public static String pareseVideoAndVoiceRequest$Requestting_from$a(String messageContentFromServer) {
        return messageContentFromServer;
    }

    public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 20);
    }

    public static String pareseVideoAndVoiceRequest$Reject_to$a(String messageContentFromServer) {
        return messageContentFromServer;
    }

    public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 19);
    }

    public static String pareseVideoAndVoiceRequest$Accept_to$a(String messageContentFromServer) {
        return messageContentFromServer;
    }

    public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 18);
    }

    public static String pareseVideoAndVoiceRequest$Abort_from$a(String messageContentFromServer) {
        return messageContentFromServer;
    }


    /**
     * Same raw pass-through as the other signals, with code 15.
     */
    public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 15);
    }

    public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String messageContentFromServer) {
        return messageContentFromServer;
    }


    /**
     * Code 14; the content is forwarded untouched.
     */
    public static int sendVideoAndVoice$EndChatting_from$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 14);
    }

    public static String pareseVideoAndVoice$EndChatting_from$a(String messageContentFromServer) {
        return messageContentFromServer;
    }


    /**
     * Code 16, the last of the signalling codes.
     */
    public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context context, String friend_uid, String content) {
        return SendDataHelper.sendMessageImpl(context, friend_uid, content, true, 16);
    }

    public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String messageContentFromServer) {
        return messageContentFromServer;
    }
}
