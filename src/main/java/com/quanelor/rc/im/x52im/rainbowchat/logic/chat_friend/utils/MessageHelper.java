/*
 * Wraps the IM SDK send path for one-to-one chat and friend commands. Most send methods serialize
 * a body with Gson, hand it to SendDataHelper.sendMessageImpl with a numeric type code, and return
 * that call's int result. The async chat senders all go through sendMessageAsync, which builds a
 * MsgBody4Friend on an IO thread and sends it as type 3. On the result it either adds a local
 * alarm or shows an error toast, then calls the caller's Observer. Recall has its own twin of that
 * flow, and the parse methods only log and deserialize or return their input unchanged.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.x52im.rainbowchat.im.dto.MsgBody4Friend;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomOneNextObserver;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.dto.SystemInfoEntity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.Observable;
import java.util.Observer;

import kotlin.Triple;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.AppContext;
import unnamed.Logger2;
import com.blankj.utilcode.util.GsonUtils;

/**
 * Has only static methods and one constant, so callers never create it and no state carries over
 * between sends.
 */
public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * 发送聊天消息（类型3）。
     *
     * @param to_user_uid 消息接收者
     * @param fingerPrint 消息的指纹信息
     */
    public static int sendChatMessage(Context context, String to_user_uid, MsgBody4Friend mb, String fingerPrint) {
        // send it
        return SendDataHelper.sendMessageImpl(context, to_user_uid, new Gson().toJson(mb), true, fingerPrint, 3);
    }

    /**
     * Addressed to "0" instead of a user uid, as are the agree and reject senders below; type code
     * 5 marks the add-friend request, and sendMessageImpl's code is returned unchanged.
     */
    public static int sendAddFriendRequestToServerMessage(Context appContext, CMDBody4AddFriendRequest mb) {
        String message = new Gson().toJson(mb);
        return SendDataHelper.sendMessageImpl(appContext, "0", message, true, 5);
    }

    /**
     * Fills the body with the logged-in user's uid from UserInfoData, the target uid and the
     * verification text, then delegates to the overload above, so both entry points send the same
     * JSON shape.
     */
    public static int sendAddFriendRequestToServerMessage(Context appContext, String uidA, String desc) {

        // * * * 开始构造CMDBody4AddFriendRequest对象
        CMDBody4AddFriendRequest mb = new CMDBody4AddFriendRequest();
        // 当前登陆的用户UID
        mb.setLocalUserUid(UserInfoData.getUserId());
        // 好友用户UID
        mb.setFriendUserUid(uidA);
        // 验证描述
        mb.setDesc(desc);

        return sendAddFriendRequestToServerMessage(appContext, mb);
    }

    /**
     * B发给服务器：同意好友请求。
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context appContext, CMDBody4ProcessFriendRequest mb) {
        // Serializes the caller's body as-is and sends it to "0" with type code 8.
        String message = new Gson().toJson(mb);
        return SendDataHelper.sendMessageImpl(appContext, "0", message, true, 8);
    }

    /**
     * B发给服务器：拒绝好友请求。
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context appContext, CMDBody4ProcessFriendRequest mb) {
        // Same as the agree path except for type code 9; the caller builds the whole body.
        String message = new Gson().toJson(mb);
        return SendDataHelper.sendMessageImpl(appContext, "0", message, true, 9);
    }

    /**
     * 解析服务端转发过来的“当前用户上线通知”消息。
     *
     * @param userUid 当前上线的用户uid
     * @return 当前上线的用户uid
     */
    public static String pareseRecieveOnlineNotivication(String userUid) {
        // Only logs to stdout and returns the uid unchanged; no parsing happens here.
        System.out.println("!!!!!!!!!!!!》》收到用户" + userUid + "的上线通知！");
        return userUid;
    }

    /**
     * 解析服务端转发过来的“当前用户下线通知”消息。
     *
     * @param userUid 当前下线的用户uid
     * @return 当前下线的用户uid
     */
    public static String pareseRecieveOfflineNotivication(String userUid) {
        // Mirror of the online notice: logs and hands back the same uid.
        System.out.println("!!!!!!!!!!!!《《收到用户" + userUid + "的下线通知！");
        return userUid;
    }

    public static RosterElementEntity parseAddFriendRequestInfo_server$to$b(String josnString) {
        System.out.println("!!!!!!收到服务端转发的加好友请求：" + josnString);
        // Gson maps the JSON fields onto RosterElementEntity; a null string yields null and
        // malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(josnString, RosterElementEntity.class);
    }

    public static RosterElementEntity parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String josnString) {
        System.out.println("!!!!!!收到服务端发过来的好加友被拒信息：" + josnString);
        // Same deserialization as the add-friend parser above; only the log line differs.
        return new Gson().fromJson(josnString, RosterElementEntity.class);
    }

    public static RosterElementEntity parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String josnString) {
        System.out.println("!!!!!!收到服务端发过来的新好友信息：" + josnString);
        // Same deserialization again, into RosterElementEntity.
        return new Gson().fromJson(josnString, RosterElementEntity.class);
    }

    public static void sendPlainTextMessageAsync(final Activity fp, final String to_user_uid, String message, final Observer sucessObsExtra) {
        // The fingerprint is made here, not inside sendMessageAsync, so one value goes both on the
        // wire and into the saved chat record.
        final String fingerPrint = Protocal.genFingerPrint();
        // sendMessageAsync calls this wrapper on success and on failure (arg false), and it saves
        // the outgoing text record without checking arg; the caller's observer then gets o and arg
        // as passed, so it can read the Boolean result.
        sendMessageAsync(fp, 0, to_user_uid, message, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                //保存到离线聊天记录
                ChatDataHelper.addChatMessageData_outgoing(fp, to_user_uid,
                        MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPrint));

                if (sucessObsExtra != null) {
                    sucessObsExtra.update(o, arg);
                }
            }
        });
    }

    public static void sendShortVideoMessageAsync(final Activity fp, String to_user_uid, FileMeta imMessage, String fingerPrint, final Observer sucessObsExtra) {
        // Unlike the plain-text path, nothing is saved locally, and the caller's observer receives
        // null for both arguments, so the success flag from sendMessageAsync is not passed on.
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        // The FileMeta goes out as its Gson JSON under message type 6, with the fingerprint the
        // caller supplies.
        sendMessageAsync(fp, 6, to_user_uid, new Gson().toJson(imMessage), fingerPrint, o);
    }

    public static void sendRevokeMessageAsync(final Activity fp, String fingerPrint, String to_user_uid, RevokedMeta cmeta4Revoke, final Observer sucessObsExtra) {
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        // Type 91 carries the RevokedMeta as JSON under the caller's fingerprint; the callback
        // again gets nulls.
        sendMessageAsync(fp, 91, to_user_uid, new Gson().toJson(cmeta4Revoke), fingerPrint, o);
    }

    public static void sendVoiceMessageAsync(final Activity activity, String to_user_uid, String moreParams, String fingerPrint, final Observer sucessObsExtra) {
        // moreParams is sent verbatim as the body text with message type 2.
        sendMessageAsync(activity, 2, to_user_uid, moreParams, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        });
    }

    public static void sendImageMessageAsync(final Activity activity, String to_user_uid, String message, String fingerPrint, Observer sucessExtraObj) {
        // Image sends keep the caller's o and arg, so the callback still sees the Boolean result;
        // no record is saved here.
        sendMessageAsync(activity, 1, to_user_uid, message, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessExtraObj != null) {
                    sucessExtraObj.update(o, arg);
                }
            }
        });
    }

    public static void sendFileMessageAsync(final Activity activity, String to_user_uid, FileMeta imMessage, String fingerPrint, final Observer sucessObsExtra) {
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        // Type 5 with the FileMeta as JSON; same null-argument callback as the short-video path.
        sendMessageAsync(activity, 5, to_user_uid, new Gson().toJson(imMessage), fingerPrint, o);
    }

    public static void sendLocationMessageAsync(final Activity fp, final String to_user_uid, LocationMeta imMessage, final Observer sucessObsExtra) {
        // One fresh fingerprint is shared by the send and the saved LOCATION record.
        final String fingerPrint = Protocal.genFingerPrint();
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                //保存到离线聊天记录
                ChatDataHelper.addChatMessageData_outgoing(fp, to_user_uid,
                        MessageExt.createChatMsgEntity_OUTGO_LOCATION(imMessage, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };
        // Type 8 carries the LocationMeta JSON.
        sendMessageAsync(fp, 8, to_user_uid, new Gson().toJson(imMessage), fingerPrint, o);
    }

    public static void sendContactMessageAsync(final Activity fp, final String to_user_uid, ContactMeta imMessage, final Observer sucessObsExtra) {
        // Same pattern as location: the fingerprint generated here is also the key of the saved
        // CONTACT record.
        final String fingerPrint = Protocal.genFingerPrint();
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                //保存到离线聊天记录
                ChatDataHelper.addChatMessageData_outgoing(fp, to_user_uid,
                        MessageExt.createChatMsgEntity_OUTGO_CONTACT(imMessage, fingerPrint));

                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };
        // Type 7 carries the ContactMeta JSON.
        sendMessageAsync(fp, 7, to_user_uid, new Gson().toJson(imMessage), fingerPrint, o);
    }

    /**
     * 发送礼物消息（送出）到网络。
     */
    public static void sendGift$For$SendMessageAsync(final Activity fp, final String to_user_uid, String giftIdent, final Observer sucessObsExtra) {
        // Generated per call, so resending the same gift produces a new record with a different
        // fingerprint.
        final String fingerPrint = Protocal.genFingerPrint();
        // giftIdent goes out as the raw body text with type 3 and is also the content of the saved
        // record.
        sendMessageAsync(fp, 3, to_user_uid, giftIdent, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                //保存到离线聊天记录
                ChatDataHelper.addChatMessageData_outgoing(fp, to_user_uid,
                        MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$SEND(giftIdent, fingerPrint));

                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        });
    }

    /**
     * 发送礼物消息（索取）到网络。
     */
    public static void sendGift$For$GetMessageAsync(final Activity fp, final String to_user_uid, String giftIdent, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        // Same flow as the send-gift path, but with message type 4 and a GET record.
        sendMessageAsync(fp, 4, to_user_uid, giftIdent, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                //保存到离线聊天记录
                ChatDataHelper.addChatMessageData_outgoing(fp, to_user_uid,
                        MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$GET(giftIdent, fingerPrint));

                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        });
    }

    /**
     * 在后台线程发送消息到网络，成功后设置本地消息提醒，失败时提示用户。
     */
    private static void sendMessageAsync(final Activity fp, final int messageType, final String to_user_uid, String message, String fingerPrint, final Observer sucessObs) {
        // Null or empty text returns here without starting a task or calling sucessObs, so the
        // caller's callback never fires in this case.
        if (message == null || message.length() <= 0) {
            return;
        }

        Log.d(TAG, "message != null && message.length() > 0");
        final String finalMessage = message;
        // doInBackground runs on an IO pool thread, and ThreadUtils delivers onSuccess, onFail and
        // onCancel on the main thread, which is why the toasts and observer calls sit in those
        // callbacks.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {

            @Override
            public Integer doInBackground() throws Throwable {
                // Wraps the text in a friend-chat body with the current user as sender and
                // messageType as its inner type; the outer packet is always type 3, via
                // sendChatMessage.
                MsgBody4Friend mb = MsgBody4Friend.constructFriendChatMsgBody(UserInfoData.getUserId(), to_user_uid,
                        finalMessage, messageType);
                // 调用SDK的方法真正开始发送消息
                return MessageHelper.sendChatMessage(fp, to_user_uid, mb, fingerPrint);
            }

            @Override
            public void onSuccess(Integer code) {
                // A return code of 0 counts as sent; any other value is logged and shown to the
                // user as a send error.
                if (code == 0) {
                    // Looks up the receiver's base data asynchronously, then records a local chat
                    // alarm from the triple's first two values and the text after
                    // QuoteView.getRealMessage.
                    ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(to_user_uid)
                            .subscribe(new CustomOneNextObserver<Triple<String, String, Bitmap>>() {
                        @Override
                        public void onNext(Triple<String, String, Bitmap> triple) {
                            super.onNext(triple);
                            AlarmsProvider.addChatMsgAlarmForLocal(fp, to_user_uid, triple.getFirst(), triple.getSecond(),
                                    QuoteView.getRealMessage(finalMessage), messageType);
                        }
                    });
                } else {
                    // 发送失败的情况下，提示用户
                    Logger2.error(TAG, "网络发送数据失败，错误码：code=" + code);
                    WidgetUtils.showToast(fp, fp.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                }

                // Called for both outcomes with arg set to code == 0, e.g. code 0 gives true and
                // any non-zero code gives false.
                if (sucessObs != null) {
                    sucessObs.update(null, code == 0);
                }
            }

            // Cancellation is silent: no toast and no observer call.
            @Override
            public void onCancel() {

            }

            // An exception thrown in doInBackground lands here, and the observer gets false just
            // as for a non-zero code.
            @Override
            public void onFail(Throwable t) {
                // 发送异常的情况下，提示用户
                Logger2.error(TAG, "网络发送数据失败：" + t);
                WidgetUtils.showToast(fp, fp.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                if (sucessObs != null) {
                    sucessObs.update(null, false);
                }
            }
        });

    }

    /**
     * 发送撤回消息，成功后替换本地聊天中的原消息。
     */
    public static void sendRecallMessageAsync(String to_user_uid, String message, Message replaceChattingMessage, String fingerPring,
                                              boolean updataAlarm, Observer sucessObsExtra) {
        // Replaces the local chat message keyed by fingerPring with replaceChattingMessage
        // whenever the send reports back, including a false result, before the caller's observer
        // sees the same o and arg.
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Const.getIMClientManager().getMessagesProvider().replaceChattingMessage(fingerPring,
                        to_user_uid, replaceChattingMessage, true);

                if (sucessObsExtra != null)
                    sucessObsExtra.update(o, arg);
            }
        };

        // Message type 90 marks the recall body built by the private overload.
        sendRecallMessageAsync(90, to_user_uid, message, fingerPring, updataAlarm, o);
    }

    private static void sendRecallMessageAsync(int messageType, String to_user_uid, String message, String fingerPring,
                                               boolean updataAlarm, Observer sucessObs) {
        // Same early return as sendMessageAsync: nothing is sent and no observer is called for
        // null or empty text.
        if (message == null || message.length() <= 0) {
            return;
        }

        // Uses AppContext instead of an Activity for the send, toasts and alarms, so this path
        // needs no screen reference.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {

            @Override
            public Integer doInBackground() throws Throwable {
                // The recall is wrapped as a SystemInfoEntity of type "recall" holding the text
                // and the fingerprint of the message being recalled, and its JSON becomes the chat
                // body.
                SystemInfoEntity systemInfoEntity = new SystemInfoEntity();
                systemInfoEntity.setType("recall");
                SystemInfoEntity.Recall recall = new SystemInfoEntity.Recall();
                recall.setContent(message);
                recall.setFingerPrint(fingerPring);
                systemInfoEntity.setRecall(recall);

                MsgBody4Friend mb = MsgBody4Friend.constructFriendChatMsgBody(UserInfoData.getUserId(), to_user_uid,
                        GsonUtils.toJson(systemInfoEntity), messageType);

                // The outgoing packet gets a new fingerprint from Protocal.genFingerPrint;
                // fingerPring travels only inside the recall payload.
                Log.d(TAG, systemInfoEntity.toString());
                // 调用SDK的方法真正开始发送消息
                return MessageHelper.sendChatMessage(AppContext.getContext(), to_user_uid, mb, Protocal.genFingerPrint());
            }

            @Override
            public void onSuccess(Integer code) {
                if (code == 0) {
                    // With updataAlarm false, a successful recall adds no alarm and only the
                    // observer is told.
                    if (updataAlarm) {
                        ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(to_user_uid)
                                .subscribe(new CustomOneNextObserver<Triple<String, String, Bitmap>>() {
                            @Override
                            public void onNext(Triple<String, String, Bitmap> triple) {
                                super.onNext(triple);
                                // The alarm text is a fixed recall notice, not the recalled
                                // content.
                                AlarmsProvider.addChatMsgAlarmForLocal(AppContext.getContext(), to_user_uid, triple.getFirst(),
                                        triple.getSecond(), QuoteView.getRealMessage("你撤回了一条消息"), messageType);
                            }
                        });
                    }
                } else {
                    // 发送失败的情况下，提示用户
                    Logger2.error(TAG, "网络发送数据失败，错误码：code=" + code);
                    WidgetUtils.showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                }

                // As in sendMessageAsync, arg is true only for code 0.
                if (sucessObs != null) {
                    sucessObs.update(null, code == 0);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // 发送异常的情况下，提示用户
                Logger2.error(TAG, "网络发送数据失败：" + t);
                // Failures through an exception get the same toast and a false result as a
                // non-zero code.
                WidgetUtils.showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                if (sucessObs != null) {
                    sucessObs.update(null, false);
                }
            }
        });

    }

    /**
     * Returns content unchanged.
     */
    public static String parseAddFriendRequestResponse_for$error_server$to$a(String content) {
        return content;
    }

    /**
     * The call-control senders pass msgContet straight through without JSON encoding and return
     * sendMessageImpl's code; this one uses type code 15.
     */
    public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 15);
    }

    /**
     * Returns the message unchanged, as each pareseVideoAndVoice method below does.
     */
    public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 16.
     */
    public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 16);
    }

    public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 14.
     */
    public static int sendVideoAndVoice$EndChatting_from$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 14);
    }

    public static String pareseVideoAndVoice$EndChatting_from$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 17.
     */
    public static int sendVideoAndVoiceRequest$Requestting_from$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 17);
    }

    public static String pareseVideoAndVoiceRequest$Requestting_from$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 18.
     */
    public static int sendVideoAndVoiceRequest$Abort_from$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 18);
    }

    public static String pareseVideoAndVoiceRequest$Abort_from$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 19.
     */
    public static int sendVideoAndVoiceRequest$Accept_to$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 19);
    }

    public static String pareseVideoAndVoiceRequest$Accept_to$a(String message) {
        return message;
    }

    /**
     * Same raw send, with type code 20.
     */
    public static int sendVideoAndVoiceRequest$Reject_to$a(Context fp, String toUserId, String msgContet) {
        return SendDataHelper.sendMessageImpl(fp, toUserId, msgContet, true
                , 20);
    }

    public static String pareseVideoAndVoiceRequest$Reject_to$a(String message) {
        return message;
    }
}
