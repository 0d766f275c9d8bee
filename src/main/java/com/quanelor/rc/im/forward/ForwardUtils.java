/*
 * Forwards one existing chat message to a list of chosen recipients, resending it to each as a new
 * outgoing message. The recipient's type picks the one-to-one or group helpers, and the message
 * type picks text, image, file, short video or location handling. Image, file and video copies are
 * first saved locally under a freshly generated fingerprint, and their media is uploaded. Only the
 * upload's completion callback sends the actual message and marks the local copy as sent (status
 * 1). Text and location go out directly, and their async results go to a shared observer that only
 * logs.
 */
package com.quanelor.rc.im.forward;

import android.util.Log;

import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.rc.im.utils.DataUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.SendShortVideoHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.ChatContext;
import java8.util.stream.StreamSupport;

/**
 * Stateless holder of the static forwarding routine; its only shared state is the logging
 * observer.
 */
public class ForwardUtils {

  private static final String TAG = "ForwardUtils";

  /**
   * Handed to every text, location, file and video send, it logs the observable and its argument
   * joined by ":::::" and changes no message status.
   */
  private static final Observer OBSERVER = (o, arg) ->
      Logger2.log(TAG, o + ":::::" + arg);

  /**
   * Runs once per recipient in list order, and an empty list sends nothing. Every send is
   * asynchronous, so this returns before any upload or delivery finishes. A recipient type must
   * not be null, because a string switch throws NullPointerException on null.
   */
  public static void forward(List<ISelectUserProvider.Alarm> alarms, Message message) {
    StreamSupport.stream(alarms).forEach(item -> {
      switch (item.getType()) {
        case "user":
        // any type other than "group" is sent as a one-to-one chat
        default:
          // Types 1, 5, 6 and 8 get media handling; the default, though written first, still
          // catches every other type and sends the text as plain text.
          switch (message.getMsgType()) {
            default:
              MessageHelper.sendPlainTextMessageAsync(ChatContext.getTopActivity(), item.getId(), message.getText(), OBSERVER);
              break;
            case 1: {
              // A new fingerprint per recipient makes each forwarded copy a separate message, so
              // the status updates below, keyed by fingerprint, apply to this copy alone.
              Message m = ChatDataHelper.addChatMessageData_outgoing(AppContext.getContext(), item.getId(), MessageExt.createChatMsgEntity_OUTGO_IMAGE(message.getText(), Protocal.genFingerPrint()));
              // Status 0 keeps the copy pending until the upload and send callbacks set it to 1 or
              // to the failed state.
              m.setSendStatus(0);
              // Uploads the image named by the new entry's text, and the image message is sent
              // only from processOk.
              SendImageHelper.processImageUpload(ChatContext.getContext(), m.getText(), new Message.SendStatusSecondaryResult() {
                @Override
                public void processOk() {
                  Log.d(TAG, "processOk");
                  MessageHelper.sendImageMessageAsync(ChatContext.getTopActivity(), item.getId(), m.getText(), m.getFingerPrintOfProtocal(), new Observer() {
                    @Override
                    public void update(Observable observable, Object o) {
                      // Updates the stored record by fingerprint and the in-memory entry together,
                      // so both show status 1.
                      DataUtils.setMessageStatus(m.getFingerPrintOfProtocal(), 1);
                      m.setSendStatus(1);
                    }
                  });
                }

                @Override
                public void processFaild() {
                  Log.d(TAG, "processFaild");
                  // On upload failure both the stored record and the entry are marked failed, and
                  // no image message is sent.
                  DataUtils.setMessageStatus(m.getFingerPrintOfProtocal(), Message.SendStatus.sendFaild);
                  m.setSendStatus(Message.SendStatus.sendFaild);
                }

                @Override
                public void processing() {
                  Log.d(TAG, "processing");
                }
              }, false);
            }
            break;
            case 5:
              // The message text holds FileMeta JSON, and one fingerprint is shared by the local
              // entry and the later send so both refer to the same message.
              String fingerPrint = Protocal.genFingerPrint();
              FileMeta meta = FileMeta.fromJSON(message.getText());
              Message n = ChatDataHelper.addChatMessageData_outgoing(ChatContext.getContext(), item.getId(),
                  MessageExt.createChatMsgEntity_OUTGO_FILE(FileMeta.fromJSON(message.getText()), fingerPrint));
              // The file message is sent only when the upload observer fires, and the entry is set
              // to status 1 just before that send is queued.
              SendFileHelper.processBigFileUpload(AppContext.getContext(), meta.getFileName(), meta.getFilePath(),
                  meta.getFileMd5(), n, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                      n.setSendStatus(1);
                      MessageHelper.sendFileMessageAsync(ChatContext.getTopActivity(), item.getId(), meta, fingerPrint, OBSERVER);
                    }
                  });
              break;
            case 6:
              FileMeta meta1 = FileMeta.fromJSON(message.getText());
              String fingerPrint1 = Protocal.genFingerPrint();
              Message n1 = ChatDataHelper.addChatMessageData_outgoing(ChatContext.getContext(), item.getId(),
                  MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(FileMeta.fromJSON(message.getText()), fingerPrint1));
              // Follows the file case but uploads through the short video helper and then sends a
              // short video message.
              SendShortVideoHelper.processShortVideoUpload(ChatContext.getContext(), meta1.getFileName(), meta1.getFilePath(), meta1.getFileMd5(), n1, (o, arg) -> {
                n1.setSendStatus(1);
                MessageHelper.sendShortVideoMessageAsync(ChatContext.getTopActivity(), item.getId(), meta1, fingerPrint1, OBSERVER);
              });
              break;
            case 8:
              // The text is parsed as LocationMeta JSON and sent directly, with no local entry
              // created here.
              LocationMeta location = LocationMeta.fromJSON(message.getText());
              MessageHelper.sendLocationMessageAsync(ChatContext.getTopActivity(), item.getId(), location, OBSERVER);
              break;
          }
          break;
        // Group recipients go through the same steps using the group data and message helpers,
        // with the item id passed as the group target.
        case "group":
          switch (message.getMsgType()) {
            default:
              GMessageHelper.sendPlainTextMessageAsync(ChatContext.getTopActivity(), item.getId(), message.getText(), OBSERVER);
              break;
            case 1: {
              Message m = GChatDataHelper.addChatMessageData_outgoing(AppContext.getContext(), item.getId(), MessageExt.createChatMsgEntity_OUTGO_IMAGE(message.getText(), Protocal.genFingerPrint()));
              m.setSendStatus(0);
              // Unlike the one-to-one branch, the upload and the later send read the image path
              // from the original message's text instead of the new entry's.
              SendImageHelper.processImageUpload(ChatContext.getContext(), message.getText(), new Message.SendStatusSecondaryResult() {
                @Override
                public void processOk() {
                  GMessageHelper.sendImageMessageAsync(ChatContext.getTopActivity(), item.getId(), message.getText(), m.getFingerPrintOfProtocal(), new Observer() {
                    @Override
                    public void update(Observable observable, Object o) {
                      DataUtils.setMessageStatus(m.getFingerPrintOfProtocal(), 1);
                      m.setSendStatus(1);
                    }
                  });
                }

                @Override
                public void processFaild() {
                  DataUtils.setMessageStatus(m.getFingerPrintOfProtocal(), Message.SendStatus.sendFaild);
                  m.setSendStatus(Message.SendStatus.sendFaild);
                }

                @Override
                public void processing() {

                }
              }, false);
            }
            break;
            case 5:
              String fingerPrint = Protocal.genFingerPrint();
              FileMeta meta = FileMeta.fromJSON(message.getText());
              // The local entry goes into group chat data and shares its fingerprint with the file
              // send below.
              Message n = GChatDataHelper.addChatMessageData_outgoing(ChatContext.getContext(), item.getId(),
                  MessageExt.createChatMsgEntity_OUTGO_FILE(FileMeta.fromJSON(message.getText()), fingerPrint));
              SendFileHelper.processBigFileUpload(AppContext.getContext(), meta.getFileName(), meta.getFilePath(),
                  meta.getFileMd5(), n, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                      n.setSendStatus(1);
                      GMessageHelper.sendFileMessageAsync(ChatContext.getTopActivity(), item.getId(), meta, fingerPrint, OBSERVER);
                    }
                  });
              break;
            case 6:
              FileMeta meta1 = FileMeta.fromJSON(message.getText());
              String fingerPrint1 = Protocal.genFingerPrint();
              Message n1 = GChatDataHelper.addChatMessageData_outgoing(ChatContext.getContext(), item.getId(),
                  MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(FileMeta.fromJSON(message.getText()), fingerPrint1));
              // The group short video is sent only after its upload observer fires, and the entry
              // is marked status 1 first.
              SendShortVideoHelper.processShortVideoUpload(ChatContext.getContext(), meta1.getFileName(), meta1.getFilePath(), meta1.getFileMd5(), n1, (o, arg) -> {
                n1.setSendStatus(1);
                GMessageHelper.sendShortVideoMessageAsync(ChatContext.getTopActivity(), item.getId(), meta1, fingerPrint1, OBSERVER);
              });
              break;
            case 8:
              // As in the one-to-one branch, a group location is parsed from JSON and sent at once
              // without a local entry.
              LocationMeta location = LocationMeta.fromJSON(message.getText());
              GMessageHelper.sendLocationMessageAsync(ChatContext.getTopActivity(), item.getId(), location, OBSERVER);
              break;
          }
          break;
      }
    });
  }
}
