/*
 * Sends guest (temporary) chat messages of each type to the server in the background and reports
 * success. Every public send method funnels into sendMessageAsync, which skips empty content and
 * refuses to send to anyone already on the friend roster. Otherwise it runs an AsyncTask that
 * wraps the content in a MsgBody4Guest, serializes it with Gson and passes it to SendDataHelper.
 * On result code 0 the per-type observer runs on the UI thread and then a local alarm is logged.
 * The text, location and contact observers also store the outgoing Message, while the others only
 * forward to the caller's observer.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.AlarmsProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

public class TMessageHelper
{
    private final static String TAG = "TMessageHelper";


    public static MsgBody4Guest constructTempChatMsgDTO(int messageType, String typeu, String fingerPrint, String tempChatUserName, String msgContent) {
        // Thin wrapper over MsgBody4Guest.constructGuestChatMsgBody that passes the arguments
        // through in the same order.
        return MsgBody4Guest.constructGuestChatMsgBody(messageType,typeu,fingerPrint,tempChatUserName,msgContent);
    }

    private static MsgBody4Guest constructTempChatMsgDTOForSend(Context context, int messageType, String friendUID, String msgContent) {
        // Fills the second and third slots with the logged-in user's id and name from
        // UserInfoData, so every outgoing body carries this user as sender; the context is not
        // read.
        return constructTempChatMsgDTO(messageType, UserInfoData.getUserId(), UserInfoData.getUserName(), friendUID,msgContent);
    }


    /**
     * Parses a JSON body from the server into MsgBody4Guest with a fresh Gson; malformed JSON
     * makes Gson throw JsonSyntaxException.
     */
    public static MsgBody4Guest parseTempChatMsg_SERVER$TO$B_Message(String dataContentFromServer) {
        System.out.println("!!!!!!收到服务端发过来的临时聊天信息："+dataContentFromServer);

        Gson gson = new Gson();
        return gson.fromJson(dataContentFromServer, MsgBody4Guest.class);
    }

    public static int sendChatMessage(Context contxt, int type, String toUid, String mgStr, String fingerprint) {
        // Always asks for a failure toast and returns the code from SendDataHelper, where
        // sendMessageAsync treats only 0 as success.
        return sendTempChatMsg_A$TO$SERVER_Message(contxt,type, toUid, mgStr, true, fingerprint);
    }

    public static void sendContactMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final ContactMeta contactMeta, final Observer sucessObsExtra) {

        // Contact, location and text sends create their own fingerprint here, so one value
        // identifies both the network message and the locally stored Message built from it.
        final String msgFp = Protocal.genFingerPrint();

        sendMessageAsync(context, 7 // 名片
                , tempChatUIDForInit
                , tempChatUserName
                , new Gson().toJson(contactMeta)
                , msgFp
                , new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // The contact-card Message is created and stored only after the server
                        // send returned 0, so a failed send leaves no local entry.
                        final Message msg = MessageExt.createChatMsgEntity_OUTGO_CONTACT(contactMeta, msgFp);
                        TChatDataHelper.addChatMessageData_outgoing(context ,tempChatUIDForInit, msg);
                        if(sucessObsExtra != null) {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    /**
     * Unlike text, location and contact, this method takes the fingerprint from the caller and
     * stores no Message on success; it only forwards to sucessObsExtra.
     */
    public static void sendFileMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final FileMeta fileMeta, String msgFp, final Observer sucessObsExtra) {
        sendMessageAsync(context, 5 // 文件
                , tempChatUIDForInit
                , tempChatUserName
                , new Gson().toJson(fileMeta)
                , msgFp
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if (sucessObsExtra != null)
                        {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    /**
     * Sends fileRemoteTwoPath as raw content rather than as JSON, and like the file variant it
     * uses the caller's fingerprint and stores nothing locally.
     */
    public static void sendImageMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final String fileRemoteTwoPath, String msgFp, final Observer sucessObsExtra) {
        sendMessageAsync(context, 1 // 图片
                , tempChatUIDForInit
                , tempChatUserName
                , fileRemoteTwoPath
                , msgFp
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if (sucessObsExtra != null)
                        {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    public static void sendLocationMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final LocationMeta locationMeta, final Observer sucessObsExtra) {

        final String msgFp = Protocal.genFingerPrint();

        sendMessageAsync(context, 8 // 位置
                , tempChatUIDForInit
                , tempChatUserName
                , new Gson().toJson(locationMeta)
                , msgFp
                , new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        final Message msg = MessageExt.createChatMsgEntity_OUTGO_LOCATION(locationMeta, msgFp);
                        TChatDataHelper.addChatMessageData_outgoing(context ,tempChatUIDForInit, msg);
                        if(sucessObsExtra != null) {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    private static void sendMessageAsync(final Activity context, final int messageType, final String tempChatFriendUID, final String tempChatFriendName, final String msg, final String msgFp, final Observer sucessObsExtra) {
        // Null or empty content ends the call silently, with no send, no toast and no observer
        // call.
        if (msg != null && msg.length() > 0) {
            //* 如果发现对方是好友时，将无法进行聊天
            if (Const.getIMClientManager().getFriendsListProvider().isUserInRoster(tempChatFriendUID)) {
                // A user on the friend roster is not messaged through guest chat. The toast names
                // that user, or says "He/She" when no name was given.
                WidgetUtils.showToastLong(context, MessageFormat.format(
                        context.getString(R.string.temp_chat_has_already_be_friend), tempChatFriendName == null ? "He/She" : tempChatFriendName), WidgetUtils.ToastType.WARN);
            } else {
                // The send runs off the UI thread in doInBackground, and onPostExecute then runs
                // on the UI thread, so the observers and toasts there may touch the UI.
                new AsyncTask<Object, Integer, Integer>() {

                    private Observer sucessObs = null;

                    @Override
                    protected Integer doInBackground(Object... params) {

                        if (params != null) {
                            // The observer arrives as params[0] through execute(sucessObsExtra),
                            // which always passes exactly one argument.
                            this.sucessObs = (Observer) params[0];
                        }

                        int code = sendChatMessage(context, messageType, tempChatFriendUID, msg, msgFp);
                        return code;
                    }

                    @Override
                    protected void onPostExecute(Integer code) {
                        // Only code 0 counts as success; any other value is logged and shown as a
                        // send-error toast.
                        if (code == 0)
                        {
                            if (sucessObs != null) {
                                // The observer runs before the alarm, so for text, location and
                                // contact the stored Message exists before the alarm entry is
                                // added.
                                sucessObs.update(null, null);
                            }

                            // The alarm receives the same content string that was sent, e.g. the
                            // JSON of a location rather than display text.
                            AlarmsProvider.addATempChatMsgAlarmForLocal(context, messageType, tempChatFriendUID, tempChatFriendName, null, msg);
                        } else {
                            Log.e(TMessageHelper.TAG, "网络发送数据失败，错误码：code=" + code);
                            WidgetUtils.showToast(context, context.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                        }
                    }
                }.execute(sucessObsExtra);
            }
        }
    }

    public static void sendPlainTextMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final String message, final Observer sucessObsExtra) {

        final String msgFp = Protocal.genFingerPrint();

        sendMessageAsync(context, 0 // 文本
                , tempChatUIDForInit
                , tempChatUserName
                , message
                , msgFp
                , new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        final Message msg = MessageExt.createChatMsgEntity_OUTGO_TEXT(message, msgFp);
                        TChatDataHelper.addChatMessageData_outgoing(context ,tempChatUIDForInit, msg);

                        if(sucessObsExtra != null) {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    public static void sendRevokeMessageAsync(Activity context, final String msgFp, final String tempChatUIDForInit, String tempChatUserName, final RevokedMeta rvMeta,final Observer sucessObsExtra) {

        // Revoke (type 91) sends the serialized RevokedMeta under the caller-supplied msgFp and
        // stores nothing locally.
        sendMessageAsync(context, 91 // 撤回
                , tempChatUIDForInit
                , tempChatUserName
                , new Gson().toJson(rvMeta)
                , msgFp
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if(sucessObsExtra != null)
                        {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    public static void sendShortVideoMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final FileMeta shortVideoMeta, final String msgFp,final Observer sucessObsExtra)
    {
        // The serialized FileMeta is sent under the caller's fingerprint, and on success the call
        // only forwards to sucessObsExtra.
        sendMessageAsync(context, 6 // 短视频
                , tempChatUIDForInit
                , tempChatUserName
                , new Gson().toJson(shortVideoMeta)
                , msgFp
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if(sucessObsExtra != null)
                        {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    private static int sendTempChatMsg_A$TO$SERVER_Message(Context aContext, int msgType,String aToUserID, String aMessageContentStr, boolean showFailToast, String msgFp) {
        // Builds the body with this user as sender, then sends it through the overload below.
        MsgBody4Guest tempChatMsgDTO = constructTempChatMsgDTOForSend(aContext,msgType,aToUserID, aMessageContentStr );
        return sendTempChatMsg_A$TO$SERVER_Message(aContext, tempChatMsgDTO,  showFailToast, msgFp);
    }

    public static void sendVoiceMessageAsync(Activity context, final String tempChatUIDForInit, String tempChatUserName, final String fileRemoteTwoPath, String msgFp,final Observer sucessObsExtra)
    {
        // Voice sends the given remote path string as-is under the caller's fingerprint.
        sendMessageAsync(context, 2 // 语音
                , tempChatUIDForInit
                , tempChatUserName
                , fileRemoteTwoPath
                , msgFp
                ,new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if (sucessObsExtra != null)
                        {
                            sucessObsExtra.update(null, null);
                        }
                    }
                });
    }

    private static int sendTempChatMsg_A$TO$SERVER_Message(Context aContext, MsgBody4Guest aMsgBody, boolean showFailToast, String msgFp) {
        String content = new Gson().toJson(aMsgBody);
        // The whole body is serialized as JSON and handed to SendDataHelper.sendMessageImpl with
        // receiver "0" and the fixed value 42. The peer id passed as friendUID travels inside the
        // body.
        return SendDataHelper.sendMessageImpl(aContext, "0", content, showFailToast, msgFp, 42);
    }
}
